package com.meltavel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.meltavel.activity.R;
import com.meltavel.activity.login.LoginActivity;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.activity.pay.PayActivity;
import com.meltavel.base.Config;
import com.meltavel.util.SharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fee payment (PayActivity, and the screens PayActivityBackup opens) and housing-fund applications. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void server() {
        StartApp.server("start");
        StartApp.server("reset");
    }

    /** Stores a login of {@code auId} (and its house / role) as the app keeps it. */
    static void user(String auId, String phone, String houId, String role) {
        SharedUtil.setUser(RuntimeEnvironment.getApplication(), "au_id", auId);
        SharedUtil.setUser(RuntimeEnvironment.getApplication(), "au_name", phone);
        SharedUtil.setUser(RuntimeEnvironment.getApplication(), "au_password", "123456");
        SharedUtil.setUser(RuntimeEnvironment.getApplication(), "hou_id", houId);
        SharedUtil.setUser(RuntimeEnvironment.getApplication(), "role_code", role);
    }

    /** The program from LogoActivity with a stored login, on its home screen. */
    static Activity home(String auId, String phone) {
        user(auId, phone, "", "");
        Activity home = StartApp.launch();
        assertTrue(home instanceof MainActivity);
        return home;
    }

    static void tapGrid(Activity home, String title) {
        GridView grid = home.findViewById(R.id.gridview);
        int at = StartApp.rows(home, R.id.gridview).indexOf(title);
        Config.LAST_CLICK_TIME = 0;
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
    }

    /** Lets replies arrive without following started screens. */
    static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static List<String> dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return StartApp.texts(d.getWindow().getDecorView());
    }

    static void dialogTap(String text) {
        Config.LAST_CLICK_TIME = 0;
        StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    static List<String> screen(Activity activity) {
        return StartApp.texts(activity.getWindow().getDecorView());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The page a web view was given, as the stand-in serves it. */
    static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String loaded(Activity activity, int webView) {
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    // ------------------------------------------------------------------ 1 the web pay page

    @Test
    public void ownerPaysThePropertyFeeOnTheWebPayPage() throws Exception {
        Activity home = home("U1001", "13800000002");
        tapGrid(home, "物业缴费");
        Activity pay = StartApp.settle(home, 1500);
        assertTrue(pay instanceof PayActivity);
        String url = loaded(pay, R.id.wv_web);
        assertEquals("https://www.pay-service.example/wyqs/wyjf?hzapid=3101040001010101&phonenum=13800000002", url);
        String page = page(url);
        assertTrue(page, page.contains("房户编号：3101040001010101") && page.contains("应缴金额：¥840.00"));
    }

    @Test
    public void aVisitorMustLogInAndAManagerIsToldToWait() {
        Activity visitor = StartApp.launch();
        tapGrid(visitor, "物业缴费");
        assertEquals(LoginActivity.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());

        Activity home = home("U1002", "13800000003");
        tapGrid(home, "物业缴费");
        assertEquals("该功能正在建设中，敬请期待", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    /** The scan (CommonScanActivity) and the house binding (SecSetAddressActivity) hand over the house. */
    @Test
    public void scanAndHouseBindingPayForTheHouseTheyHandOver() {
        user("U1003", "13800000004", "H0102", "APP002");
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("hou_id", "H0201").putExtra("scancode", 1);
        Activity pay = Robolectric.buildActivity(PayActivity.class, scan).setup().get();
        idle(1000);
        assertTrue(loaded(pay, R.id.wv_web).contains("hzapid=3101150002051202&"));

        Intent bound = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("default_num", 1).putExtra("hou_id", "H0103");
        pay = Robolectric.buildActivity(PayActivity.class, bound).setup().get();
        idle(1000);
        assertTrue(loaded(pay, R.id.wv_web).contains("hzapid=3101040001020201&"));
    }

    @Test
    public void aHouseTheServerDoesNotKnowEndsThePage() {
        user("U1001", "13800000002", "H0101", "APP002");
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("hou_id", "H9999").putExtra("scancode", 1);
        Activity pay = Robolectric.buildActivity(PayActivity.class, scan).setup().get();
        idle(1000);
        assertEquals(null, loaded(pay, R.id.wv_web));
        assertTrue(dialog().contains("网络异常"));
        dialogTap("确定");
        assertTrue(pay.isFinishing());
    }
}
