/*
 * Robolectric tests of the start-up path from the logo screen. A stored login, no login or a
 * stopped server decides where the app ends: on the home screen, a role chooser, a login-failed
 * dialog or the login screen. Each test stores its login state before launching, then checks the
 * resulting activity and its texts against data the server holds, with the server rule applied
 * around every test.
 */
package com.meltavel;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;

import com.meltavel.activity.R;
import com.meltavel.activity.login.LoginActivity;
import com.meltavel.activity.login.LogoActivity;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.util.SharedUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.meltavel.StartApp.screen;
import static com.meltavel.StartApp.storeLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** From LogoActivity to the home screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WayInTest {

    @Rule
    public final TestRule server = StartApp.freshServer();

    @Test
    public void storedLoginWithOneRoleLandsOnTheOwnerGrid() {
        // A user with one role skips the chooser and lands on home with the owner's grid items.
        storeLogin("11001", "13800000002", "123456");
        Activity home = StartApp.launch();
        assertTrue(home instanceof MainActivity);
        assertTrue(screen(home).contains("阳光花园"));
        assertTrue(StartApp.rows(home, R.id.gridview).contains("办理须知"));
    }

    @Test
    public void storedLoginWithTwoRolesShowsTheChooserAndThePickLogsIn() {
        // This user has two roles, so launch stops on LogoActivity, which shows the choices.
        storeLogin("11003", "13800000004", "123456");
        Activity logo = StartApp.launch();
        assertTrue(logo instanceof LogoActivity);
        assertTrue(screen(logo).contains("业主"));
        // Picking the manager role logs in with it and stores its role code.
        StartApp.tap(logo, "小区经理");
        Activity home = StartApp.settle(logo, 3000);
        assertTrue(home instanceof MainActivity);
        assertEquals("APP003", SharedUtil.getRoleCode(home));
        assertTrue(StartApp.rows(home, R.id.gridview).contains("物业信息上报"));
    }

    @Test
    public void wrongStoredPasswordShowsTheLoginFailedDialog() {
        // A wrong stored password keeps the app on LogoActivity with a failed-login dialog.
        storeLogin("11001", "13800000002", "wrong");
        Activity logo = StartApp.launch();
        assertTrue(logo instanceof LogoActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = StartApp.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.contains("登录失败"));
        assertTrue(texts.contains("用户名或密码错误"));
    }

    @Test
    public void visitorLandsOnTheVisitorGrid() {
        Activity home = StartApp.launch();
        assertTrue(home instanceof MainActivity);
        assertTrue(StartApp.rows(home, R.id.gridview).contains("物业缴费"));
        // Owner-only items are absent for a visitor.
        assertFalse(StartApp.rows(home, R.id.gridview).contains("办理须知"));
    }

    @Test
    public void aVisitorWhoseFunctionsDoNotArriveIsSentToTheLogin() {
        // With the server stopped, the visitor's functions can't load, and within 4 s LogoActivity
        // must move to LoginActivity; finally restarts the server.
        StartApp.server("stop");
        try {
            Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
            assertTrue(StartApp.settle(logo, 4000) instanceof LoginActivity);
        } finally {
            StartApp.server("start");
        }
    }

    @Test
    public void homeShowsTheServersBannersNoticeAndNews() {
        Activity home = StartApp.launch();
        List<String> texts = StartApp.rows(home, R.id.listview);
        assertTrue(texts.contains("5号楼电梯年度检修通知"));
        assertTrue(texts.contains("本市推进住宅小区综合治理三年行动"));
        assertTrue(texts.contains("老旧小区加装电梯提速"));
        LinearLayout dots = home.findViewById(R.id.linearlayout);
        // Three indicator dots are expected under the banners.
        assertEquals(3, dots.getChildCount());
    }
}
