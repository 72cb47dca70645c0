/*
 * Runs the login-side screens under Robolectric, with a fresh test server for each test. Each test
 * builds LoginActivity, FindPWDActivity, RegisterThreeActivity or the launch screen, then fills
 * fields through helpers that reach into fragments and compound views. It taps by visible text,
 * follows the screens that open, and checks local storage, any error, toast or dialog, and the
 * server's rows as JSON. Where a screen answers a startActivityForResult, the started intent is
 * kept and the result is passed back to the caller by hand.
 */
package com.meltavel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.activity.login.FindPWDActivity;
import com.meltavel.activity.login.LoginActivity;
import com.meltavel.activity.login.PhoneVerifyActivity;
import com.meltavel.activity.login.ProtocolActivity;
import com.meltavel.activity.login.RegisterOneActivity;
import com.meltavel.activity.login.RegisterThreeActivity;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.base.Config;
import com.meltavel.common.fragment.EditFargmentView;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.layout.linear.TwoTextEditView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.meltavel.StartApp.click;
import static com.meltavel.StartApp.code;
import static com.meltavel.StartApp.dialog;
import static com.meltavel.StartApp.dialogTap;
import static com.meltavel.StartApp.dialogWith;
import static com.meltavel.StartApp.press;
import static com.meltavel.StartApp.screen;
import static com.meltavel.StartApp.sleep;
import static com.meltavel.StartApp.storeLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, read the agreement, reset the password, old register step 3, become a community manager. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final TestRule server = StartApp.freshServer();

    @Before
    public void setUp() {
        // Config.LAST_CLICK_TIME is static, so a value left by an earlier test in the same class
        // loader would carry over; each test starts it at zero.
        Config.LAST_CLICK_TIME = 0;
    }

    private static EditText edit(Activity login, int id) {
        // The login fields are fragments, each found by its container id in the support fragment
        // manager, with its EditText taken from there. The cast fails if that id holds another
        // fragment type.
        return ((EditFargmentView) ((LoginActivity) login).getSupportFragmentManager().findFragmentById(id)).getEditText();
    }

    private static EditText field(Activity activity, int id) {
        // These fields are TwoTextEditView compound views; the text goes into the EditText inside
        // them.
        return ((TwoTextEditView) activity.findViewById(id)).getEditText();
    }

    /** Taps {@code text} and lets the reply arrive, following the screens it opens. */
    private static Activity tap(Activity activity, String text) {
        // This class's own tap presses the text, then returns the activity that settle ends on,
        // with 3000 as its budget. When nothing new opens, the same activity comes back.
        press(activity, text);
        return StartApp.settle(activity, 3000);
    }

    private static Activity login(String name, String password) {
        // Builds a fresh login screen and fills both fields without submitting.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        edit(login, R.id.et_name).setText(name);
        edit(login, R.id.et_pwd).setText(password);
        return login;
    }

    private static String rows(String table) {
        return StartApp.server("rows", table);
    }

    @Test
    public void manualLoginFromTheFailedStoredLoginOpensTheOwnersHome() {
        // The login is stored with old as its extra value; the launch is expected to fail with it
        // and offer 手动登录 in a dialog.
        storeLogin("11001", "13800000002", "old");
        Activity logo = StartApp.launch();
        dialogTap("手动登录");
        Activity login = StartApp.settle(logo, 500);
        assertTrue(login instanceof LoginActivity);
        // The name field comes prefilled from the stored login, so only the password is typed.
        assertEquals("13800000002", edit(login, R.id.et_name).getText().toString());
        edit(login, R.id.et_pwd).setText("123456");
        Activity home = tap(login, "登录");
        assertTrue(home instanceof MainActivity);
        assertEquals("11001", SharedUtil.getUser(home, "au_id"));
        assertTrue(StartApp.rows(home, R.id.gridview).contains("办理须知"));
        assertTrue(rows("sessions").contains("\"ur_id\":\"UR2001\""));
    }

    @Test
    public void visitorPayingLogsInAndPicksARole() {
        Activity home = StartApp.launch();
        press(home, "物业缴费");
        Activity login = StartApp.settle(home, 500);
        assertTrue(login instanceof LoginActivity);
        edit(login, R.id.et_name).setText("13800000004");
        edit(login, R.id.et_pwd).setText("123456");
        // For this user, login stays on the same screen and shows a role chooser, and the role is
        // picked by its name.
        Activity same = tap(login, "登录");
        assertTrue(screen(same).contains("业主"));
        Activity manager = tap(same, "小区经理");
        assertTrue(manager instanceof MainActivity);
        assertEquals("APP003", SharedUtil.getRoleCode(manager));
        assertTrue(StartApp.rows(manager, R.id.gridview).contains("物业信息上报"));
    }

    @Test
    public void theAgreementBoxGatesTheButtonAndAnInvalidPhoneSendsNothing() {
        // A seven-digit name is not a valid phone, so the login below is refused before anything
        // reaches the server.
        Activity login = login("1380000", "123456");
        View button = login.findViewById(R.id.btn_login);
        ((CheckBox) login.findViewById(R.id.cb_ht)).setChecked(false);
        // With the agreement unchecked the login button is disabled; checking it enables the
        // button again.
        assertFalse(button.isEnabled());
        ((CheckBox) login.findViewById(R.id.cb_ht)).setChecked(true);
        assertTrue(button.isEnabled());
        tap(login, "登录");
        assertEquals("请输入有效的用户名", edit(login, R.id.et_name).getError().toString());
        // An empty JSON array for sessions shows that no login reached the server.
        assertEquals("[]", rows("sessions"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        Activity login = login("13800000002", "654321");
        // The refused login stays on LoginActivity and shows the server's message.
        assertTrue(tap(login, "登录") instanceof LoginActivity);
        assertTrue(dialog().contains("用户名或密码错误"));
    }

    @Test
    public void backWithBackAppOpensTheHomeScreen() {
        // The back_app extra changes Back: instead of only closing, the login screen starts
        // MainActivity and then finishes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("back_app", "back_application");
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void theAgreementOpensFromLoginAndRegister() {
        Activity login = login("", "");
        Activity protocol = tap(login, "《上海物业用户协议》");
        assertTrue(protocol instanceof ProtocolActivity);
        assertTrue(screen(protocol).contains(protocol.getString(R.string.argreement)));
        // The protocol screen opened on top, but the test keeps tapping on the login activity,
        // which is still alive.
        Activity register = tap(login, "免费注册");
        assertTrue(register instanceof RegisterOneActivity);
        assertTrue(tap(register, "《上海物业用户协议》") instanceof ProtocolActivity);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndFillsTheLoginForm() {
        Activity login = login("", "");
        press(login, "忘记密码？");
        Intent asked = shadowOf(login).getNextStartedActivity();
        // The started intent is kept and the screen is built from it, so the result it sets can be
        // handed back to login as the answer to that request.
        Activity find = Robolectric.buildActivity(FindPWDActivity.class, asked).setup().get();
        field(find, R.id.layout_phone).setText("13800000002");
        // Asking for a code stays on this screen and starts a countdown: the code button is
        // disabled and its text ends in 秒后重新获取.
        Activity same = tap(find, "获取验证码");
        TextView codeButton = find.findViewById(R.id.btn_code);
        assertFalse(codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().endsWith("秒后重新获取"));
        // code() reads the code the server holds for this phone.
        String code = code("13800000002");
        field(find, R.id.layout_code).setText(code);
        field(find, R.id.layout_pwd).setText("abc123");
        field(find, R.id.layout_affirm).setText("abc123");
        tap(same, "找回密码");
        assertTrue(dialog().contains("亲，您的密码已修改成功"));
        dialogTap("确定");
        assertTrue(find.isFinishing());
        // Passing the finished screen's result to login fills its form with the phone and the new
        // password.
        shadowOf(login).receiveResult(asked, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        assertEquals("13800000002", edit(login, R.id.et_name).getText().toString());
        assertEquals("abc123", edit(login, R.id.et_pwd).getText().toString());
        assertTrue(rows("users").contains("\"au_password\":\"abc123\""));
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndAnInvalidPhoneGetsNoCode() {
        Activity find = Robolectric.buildActivity(FindPWDActivity.class).setup().get();
        // A snapshot of the codes table, which an invalid phone must leave unchanged.
        String before = rows("sms_codes");
        field(find, R.id.layout_phone).setText("1380000");
        tap(find, "获取验证码");
        assertEquals("亲，请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(before, rows("sms_codes"));
        field(find, R.id.layout_phone).setText("13800000002");
        tap(find, "获取验证码");
        String code = code("13800000002");
        // Picks a code that differs from the real one: if the issued code is 999999 it types
        // 111111, otherwise 999999.
        field(find, R.id.layout_code).setText("999999".equals(code) ? "111111" : "999999");
        field(find, R.id.layout_pwd).setText("abc123");
        field(find, R.id.layout_affirm).setText("abc123");
        tap(find, "找回密码");
        assertTrue(dialog().contains("验证码错误"));
        // The password was not changed on the server.
        assertFalse(rows("users").contains("abc123"));
    }

    @Test
    public void registerStepThreeRegistersACommunityManager() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterThreeActivity.class)
                .putExtra("au_phone", "13800000008").putExtra("flag", "1");
        // The screen starts from the phone and flag extras set above; completing it here is
        // expected to give a manager role.
        Activity three = Robolectric.buildActivity(RegisterThreeActivity.class, intent).setup().get();
        ((EditText) three.findViewById(R.id.et_password)).setText("abc123");
        ((EditText) three.findViewById(R.id.et_affirm)).setText("abc123");
        ((CheckBox) three.findViewById(R.id.sw)).setChecked(true);
        // The agreement switch is checked before 完成注册, and the tap then follows through to the
        // home screen.
        Activity home = tap(three, "完成注册");
        assertTrue(home instanceof MainActivity);
        assertEquals("APP003", SharedUtil.getRoleCode(home));
        assertEquals("13800000008", SharedUtil.getUser(home, "au_name"));
        assertTrue(rows("users").contains("\"au_name\":\"13800000008\""));
    }

    @Test
    public void anOwnerBecomesACommunityManagerFromTheUserCentre() {
        storeLogin("11001", "13800000002");
        Activity home = StartApp.launch();
        Activity centre = tap(home, "个人中心");
        Activity verify = tap(centre, "注册为小区经理");
        assertTrue(verify instanceof PhoneVerifyActivity);
        assertEquals("13800000002", ((EditText) verify.findViewById(R.id.et_phone)).getText().toString());
        click(verify, R.id.btn_submit);
        // The screen keeps its spinner under the reply's dialog until that is confirmed, and
        // Robolectric's idling never ends under a running spinner: wait for the server, then run
        // the main looper's tasks one by one until the dialog is up.
        for (int i = 0; i < 300 && !rows("user_roles").contains("\"au_id\":\"11001\",\"role_code\":\"APP003\""); i++) {
            sleep(10);
        }
        for (int i = 0; i < 300 && dialogWith("您已成为小区经理用户") == null; i++) {
            sleep(5);
            // Up to 300 rounds, each running a single main-looper task, so the dialog's show is
            // reached without idling the whole queue.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(dialog().contains("您已成为小区经理用户"));
        dialogTap("确定");
        assertTrue(verify.isFinishing());
        // The new role row has no houses and one community id.
        assertTrue(rows("user_roles").contains("\"au_id\":\"11001\",\"role_code\":\"APP003\",\"role_name\":\"小区经理\",\"hou_ids\":[],\"sect_ids\":[\"3001\"]"));
    }
}
