package com.meltavel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.activity.R;
import com.meltavel.activity.center.CenterFragment;
import com.meltavel.activity.center.UserInfoActivity;
import com.meltavel.activity.center.UserInfoEditActivity;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.base.Config;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.layout.linear.TwoTextEditView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre: profile, avatar, password, about, houses, communities, coupons, points, messages, vote right. */
@RunWith(RobolectricTestRunner.class)
public class CenterTest {

    @Before
    public void server() {
        StartApp.server("start");
        StartApp.server("reset");
    }

    /** The seeded user on the home screen after a stored login. */
    static Activity home(String auId, String phone) {
        SharedUtil.setUser(RuntimeEnvironment.getApplication(), "au_id", auId);
        SharedUtil.setUser(RuntimeEnvironment.getApplication(), "au_name", phone);
        SharedUtil.setUser(RuntimeEnvironment.getApplication(), "au_password", "123456");
        Activity home = StartApp.launch();
        assertTrue(home instanceof MainActivity);
        return home;
    }

    static Activity owner() {
        return home("2001", "13800000012");
    }

    /** Taps the view showing {@code text}, or the nearest parent that takes taps. */
    static void press(Activity activity, String text) {
        press(activity.getWindow().getDecorView(), text);
    }

    /** The same, in the latest dialog. */
    static void pressInDialog(String text) {
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static void press(View root, String text) {
        Config.LAST_CLICK_TIME = 0;
        View view = StartApp.find(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View
                && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            StartApp.tap((Activity) root.getContext(), text);
        }
    }

    static void click(View view) {
        Config.LAST_CLICK_TIME = 0;
        view.performClick();
    }

    static List<String> screen(Activity activity) {
        return StartApp.texts(activity.getWindow().getDecorView());
    }

    static List<String> dialog() {
        return StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Lets replies arrive without following the screens started. */
    static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Hands the result of {@code child} back to {@code parent} and brings the parent to the front. */
    static void back(Activity parent, Activity child) {
        android.app.Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(parent);
        system.callActivityOnStop(parent);
        system.callActivityOnRestart(parent);
        system.callActivityOnStart(parent);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        system.callActivityOnResume(parent);
        idle(1000);
    }

    static JSONObject row(String table, String key, String value) {
        for (Object o : JSON.parseArray(StartApp.server("rows", table))) {
            if (value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** 个人中心, then its row or block showing {@code text}: the screen it opens. */
    static Activity centre(Activity home, String text) {
        press(home, "个人中心");
        StartApp.settle(home, 1000);
        press(home, text);
        return StartApp.settle(home, 2000);
    }

    // ------------------------------------------------------------------ jobs 2, 3: personal info

    @Test
    public void profileFieldsAreEditedAndSavedAndTheCentreShowsTheNewNick() {
        Activity home = owner();
        Activity info = centre(home, "138****0012");
        assertTrue(screen(info).containsAll(List.of("周业主", "男", "45", "教师", "园艺", "爱种花", "12")));
        click(info.findViewById(R.id.et_select));
        Activity edit = StartApp.settle(info, 500);
        assertTrue(edit instanceof UserInfoEditActivity);
        ((EditText) edit.findViewById(R.id.et_select)).setText("周老师");
        press(edit, "保存");
        back(info, edit);
        click(info.findViewById(R.id.tv_sex));
        press(info, "女");
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());
        press(info, "保存");
        idle(1500);
        assertTrue(dialog().contains("保存成功！"));
        JSONObject user = row("users", "au_id", "2001");
        assertEquals("周老师", user.getString("au_nick"));
        assertEquals("2", user.getString("au_sex"));
        assertFalse(SharedUtil.getUser(info, "session_id").isEmpty());
        assertEquals("UR2101", SharedUtil.getUser(info, "ur_id"));
        info.finish();
        back(home, info);
        assertTrue(screen(home).contains("周老师"));
    }

    static Fragment centreFragment(Activity home) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof CenterFragment) {
                return f;
            }
        }
        return null;
    }

    /** A small picture file, as the gallery would hand it over. */
    static Uri picture(String name) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    // ------------------------------------------------------------------ job 4: avatar

    @Test
    public void aGalleryPictureBecomesTheAvatarTheCentreShows() throws Exception {
        Activity home = owner();
        Activity info = centre(home, "138****0012");
        click(info.findViewById(R.id.iv_header));
        pressInDialog("从相册选择");
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture("face.png")));
        idle(1500);
        String url = row("users", "au_id", "2001").getString("url");
        assertTrue(url, url.startsWith("https://www.property-service.example/wyweb/upload/"));
        assertEquals(url, SharedUtil.getUser(info, "url"));
        info.finish();
        back(home, info);
        ImageView shown = centreFragment(home).getView().findViewById(R.id.iv_header);
        assertTrue(shown.getDrawable() instanceof BitmapDrawable); // the picture sent, served back
        assertEquals(8, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    // ------------------------------------------------------------------ jobs 5, 6: password, about

    @Test
    public void thePasswordIsChangedAndTheNewOneLogsIn() {
        Activity pwd = centre(owner(), "重置密码");
        ((TwoTextEditView) pwd.findViewById(R.id.layout_old)).getEditText().setText("123456");
        ((TwoTextEditView) pwd.findViewById(R.id.layout_new)).getEditText().setText("abc789");
        ((TwoTextEditView) pwd.findViewById(R.id.layout_affirm)).getEditText().setText("abc789");
        press(pwd, "确定");
        idle(1500);
        assertTrue(dialog().contains("密码修改成功"));
        assertEquals("abc789", row("users", "au_id", "2001").getString("au_password"));
        assertTrue(StartApp.launch() instanceof MainActivity);
    }

    @Test
    public void aboutShowsTheVersion() {
        Activity about = centre(owner(), "关于我们");
        assertTrue(screen(about).contains("版本号：2.7.76"));
    }
}
