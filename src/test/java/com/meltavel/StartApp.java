package com.meltavel;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.activity.R;
import com.meltavel.activity.login.LogoActivity;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.base.Config;
import com.meltavel.common.fragment.HeaderImageFragment;
import com.meltavel.util.SharedUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches LogoActivity under Robolectric (the app's host here), follows the screens it
 * opens until they settle, prints the activity and the texts on screen and writes a PNG of it.
 * Run with {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Starts the stand-in server and the program at LogoActivity; returns the screen it settles on. */
    public static Activity launch() {
        server("start");
        return settle(Robolectric.buildActivity(LogoActivity.class).setup().get(), 4000);
    }

    /**
     * Calls the stand-in server (stubs/server) through the system class loader, so that one
     * server serves every Robolectric sandbox: "start", "reset", or "rows" with a table name.
     */
    public static String server(String method, String... args) {
        try {
            Class<?> server = Class.forName("com.meltavel.stub.StubServer", true, ClassLoader.getSystemClassLoader());
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            return (String) server.getMethod(method, types).invoke(null, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper for up to {@code millis} of app time while request threads work, and
     * starts each activity that the current one opens, as the system would.
     */
    public static Activity settle(Activity activity, long millis) {
        for (long t = 0; t < millis; t += 100) {
            step();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    activity = Robolectric.buildActivity(cls, next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        calm();
        return activity;
    }

    /** The texts of the visible TextViews under {@code view}. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts of every row of the list or grid {@code id}, shown on screen or not. */
    public static List<String> rows(Activity activity, int id) {
        return rows(activity.getWindow().getDecorView(), id);
    }

    /** The texts of every row of the list or grid {@code id} under {@code root}. */
    public static List<String> rows(View root, int id) {
        AdapterView<?> list = root.findViewById(id);
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(StartApp.texts(list.getAdapter().getView(i, null, (ViewGroup) list)));
        }
        return texts;
    }

    /** Taps the list row or view that shows {@code text}. */
    public static void tap(Activity activity, String text) {
        // The app drops a tap within 500 ms of real time after the last one; a test's taps are
        // each a user's separate tap.
        com.meltavel.base.Config.LAST_CLICK_TIME = 0;
        View view = find(activity.getWindow().getDecorView(), text);
        for (ViewParent p = view.getParent(); p instanceof View; view = (View) p, p = p.getParent()) {
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        find(activity.getWindow().getDecorView(), text).performClick();
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("texts: " + texts(root));
        System.out.println("screen: " + png);
    }

    // ------------------------------------------------------------------ helpers the test classes share

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A rule that starts the stand-in server (once) and resets its data to the seeds before each test. */
    public static TestRule freshServer() {
        return new ExternalResource() {
            @Override
            protected void before() {
                server("start");
                server("reset");
            }
        };
    }

    /** Stores a login as the app keeps it, with the seeded password. */
    public static void storeLogin(String auId, String name) {
        storeLogin(auId, name, "123456");
    }

    public static void storeLogin(String auId, String name, String password) {
        SharedUtil.setUser(app(), "au_id", auId);
        SharedUtil.setUser(app(), "au_name", name);
        SharedUtil.setUser(app(), "au_password", password);
    }

    public static Activity home(String auId, String phone) {
        return home(auId, phone, null);
    }

    /** The program from LogoActivity on its home screen, for a stored login ({@code auId} null: a visitor) and {@code role} if asked. */
    public static Activity home(String auId, String phone, String role) {
        if (auId != null) {
            storeLogin(auId, phone);
        }
        Activity home = launch();
        if (role != null) {
            tap(home, role);
            home = settle(home, 3000);
        }
        assertTrue(home instanceof MainActivity);
        return home;
    }

    /** Taps the home grid's tile {@code title}. */
    public static void tapGrid(Activity home, String title) {
        GridView grid = home.findViewById(R.id.gridview);
        int at = rows(home, R.id.gridview).indexOf(title);
        Config.LAST_CLICK_TIME = 0;
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
    }

    /** Taps the home banner of activity {@code actid}; returns its picture's URL. */
    public static String tapBanner(Activity home, String actid) throws Exception {
        HeaderImageFragment header = (HeaderImageFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_image);
        Field list = HeaderImageFragment.class.getDeclaredField("mList");
        Field pages = HeaderImageFragment.class.getDeclaredField("mImageView");
        list.setAccessible(true);
        pages.setAccessible(true);
        List<?> banners = (List<?>) list.get(header);
        for (int i = 0; i < banners.size(); i++) {
            JSONObject banner = JSON.parseObject(JSON.toJSONString(banners.get(i)));
            if (actid.equals(banner.getString("actid"))) {
                click(((View[]) pages.get(header))[i]);
                return banner.getString("file_path");
            }
        }
        throw new AssertionError("no banner " + actid);
    }

    /** Taps the view showing {@code text} under {@code root}, or its nearest parent short of a list that takes taps; false if none. */
    public static boolean press(View root, String text) {
        Config.LAST_CLICK_TIME = 0;
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View
                && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view != null && view.hasOnClickListeners() && view.performClick();
    }

    /** Taps what shows {@code text}: the view or parent that takes taps, else its list row. */
    public static void press(Activity activity, String text) {
        if (!press(activity.getWindow().getDecorView(), text)) {
            tap(activity, text);
        }
    }

    /** A user's tap on {@code view}. */
    public static void click(View view) {
        Config.LAST_CLICK_TIME = 0;
        view.performClick();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts on the screen of {@code activity}. */
    public static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the latest dialog, which must be showing. */
    public static List<String> dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return texts(d.getWindow().getDecorView());
    }

    /** The shown dialog (newest first) whose texts include {@code text}, or null. */
    public static Dialog dialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    /** Taps the view showing {@code text} in {@code dialog}. */
    public static void tapInDialog(Dialog dialog, String text) {
        click(find(dialog.getWindow().getDecorView(), text));
    }

    /** Taps the view showing {@code text} in the latest dialog. */
    public static void dialogTap(String text) {
        tapInDialog(ShadowDialog.getLatestDialog(), text);
    }

    /** The stand-in's rows of {@code table}. */
    public static List<JSONObject> rows(String table) {
        return JSON.parseArray(server("rows", table), JSONObject.class);
    }

    /** The stand-in's row of {@code table} whose {@code key} is {@code value}, or null. */
    public static JSONObject row(String table, String key, String value) {
        for (JSONObject o : rows(table)) {
            if (value.equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    /** The SMS code the stand-in sent to {@code phone}. */
    public static String code(String phone) {
        JSONObject sent = row("sms_codes", "au_phone", phone);
        assertNotNull("no code sent to " + phone, sent);
        return sent.getString("code");
    }

    /** A page as a web view fetches it from the stand-in. */
    public static String page(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Lets {@code millis} of app time pass while request threads work, without following started screens. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            step();
        }
    }

    /** The user scrolls a list to its end. */
    public static void scrollToEnd(AbsListView list) {
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        l.onScroll(list, 0, list.getCount(), list.getCount());
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle(1500);
    }

    /** Idles until {@code done} holds, {@code millis} of app time at most. */
    public static void await(BooleanSupplier done, long millis) {
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 100) {
            step();
        }
    }

    /** A user's pause between two taps (the app drops a tap within 500 ms of the last one). */
    public static void pause() {
        sleep(550);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** 100 ms of app time on the main looper, and 50 ms of real time for the request threads. */
    private static void step() {
        calm();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        sleep(50);
    }

    /**
     * Robolectric's clock stands still while the looper runs, so the timed scroll of a
     * pull-to-refresh header (ultra-ptr, when a list on screen refreshes) would post itself
     * forever: the headers of every window get no animation time.
     */
    private static void calm() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            calm(root);
        }
    }

    private static void calm(View view) {
        if (view instanceof PtrFrameLayout) {
            ((PtrFrameLayout) view).setDurationToClose(0);
            ((PtrFrameLayout) view).setDurationToCloseHeader(0);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            calm(((ViewGroup) view).getChildAt(i));
        }
    }
}
