/*
 * Test support that KotlinTest builds on, plus a test that renders the screen the app starts on.
 * launch starts the server, prepares Retrofit to post to the main thread, builds WellComeActivity
 * and follows the activities it opens. server forwards any call by reflection to a static method
 * of StubServer. settle, await and idle move the paused main looper forward in 100 ms steps with
 * short real sleeps, so request threads can finish between steps.
 */
package com.rentefen.app.meltavel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentefen.app.meltavel.ui.WellComeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the web-view version: launches WellComeActivity under Robolectric with the stand-in
 * server, follows the screens it opens until they settle, prints the activity and the texts on
 * screen and writes a PNG of it. Run with {@code mvn -q -f kotlin test -Dtest=StartKotlin}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartKotlin {

    /** Starts the stand-in server and the program at WellComeActivity; returns the screen it settles on. */
    public static Activity launch() {
        server("start");
        androidHost();
        // 3000 ms gives settle 30 steps to pass the welcome screen and any checks it triggers.
        return settle(Robolectric.buildActivity(WellComeActivity.class).setup().get(), 3000);
    }

    /**
     * Retrofit hands its callbacks to the main thread when it finds itself on Android, which it
     * tells from the VM's name; the JVM that hosts Robolectric has another name, so it is shown
     * the device's while Retrofit looks (OkHttp, which reads the same name, keeps the JVM's).
     */
    private static void androidHost() {
        String vm = System.getProperty("java.vm.name");
        // This must run before the name changes, so OkHttp settles its platform while it still
        // sees the JVM's name.
        okhttp3.internal.platform.Platform.Companion.get();
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Initialising the class now runs its static platform detection while the name reads
            // Dalvik; the finally block puts the real name back.
            Class.forName("retrofit2.Platform", true, StartKotlin.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Calls the stand-in server (stubs/server) in the system class loader, as StartApp does. */
    public static String server(String method, String... args) {
        try {
            // Loading through the system class loader keeps the server's statics in one class
            // outside the test's own class loader.
            Class<?> server = Class.forName("com.meltavel.stub.StubServer", true, ClassLoader.getSystemClassLoader());
            Class<?>[] types = new Class<?>[args.length];
            // Every parameter is typed String, so only methods whose parameters are all strings
            // can be found; any other signature fails as NoSuchMethodException.
            java.util.Arrays.fill(types, String.class);
            return (String) server.getMethod(method, types).invoke(null, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for up to {@code millis} of app time and starts each activity opened. */
    public static Activity settle(Activity activity, long millis) {
        // Each 100 ms step can start one newly opened activity, which then becomes the one
        // watched, so a chain of opened screens is followed; a limit of 0 returns the input
        // unchanged.
        for (long t = 0; t < millis; t += 100) {
            idle();
            // getNextStartedActivity removes the intent, so implicit intents with no component are
            // consumed here and dropped.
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
        return activity;
    }

    /** Idles the main looper while request threads work, until {@code done} or 10 s. */
    public static void await(BooleanSupplier done) {
        // At most 100 steps, 10 s of looper time; on timeout it returns silently and the caller's
        // assertions decide.
        for (int i = 0; i < 100; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            // Looper time passes instantly, so the real sleep gives background threads time to
            // answer.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The texts of the visible TextViews under {@code view}. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE is skipped together with all its children; empty texts are
        // left out.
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

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero size, which a root that was never laid out would give.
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
}
