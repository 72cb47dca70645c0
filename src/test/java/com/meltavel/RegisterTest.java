/*
 * Walks a visitor through the registration screens: registerOne reaches step one through the login
 * screen's register link, stepOne fills and sends that step, and sendCode submits the SMS code on
 * step two. Every test then checks two things: the screen the app settles on and the rows the
 * server holds, read with StartApp.row. The owner path goes on through the community search and
 * two house pickers, while a manager's phone gets a dialog to choose the registration type
 * instead. The failure tests confirm that nothing is stored or sent when a check refuses the
 * input.
 */
package com.meltavel;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.meltavel.activity.R;
import com.meltavel.activity.login.LoginActivity;
import com.meltavel.activity.login.RegisterOneActivity;
import com.meltavel.activity.login.RegisterTwoActivity;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.activity.sect.SecSelectListActivity;
import com.meltavel.activity.sect.SecSetAddressActivity;
import com.meltavel.activity.sect.SelectHouseRoomActivity;
import com.meltavel.common.fragment.EditFargmentView;
import com.meltavel.util.SharedUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.meltavel.StartApp.code;
import static com.meltavel.StartApp.dialog;
import static com.meltavel.StartApp.dialogTap;
import static com.meltavel.StartApp.pause;
import static com.meltavel.StartApp.row;
import static com.meltavel.StartApp.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register from the login screen's link, as an owner with a house or as a community manager. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Built by StartApp.freshServer() for every test. The tests rely on seeded users such as
     * 13800000002 already existing and on the phones they register not existing yet.
     */
    @Rule
    public final TestRule server = StartApp.freshServer();

    /**
     * Runs pause() before the shared StartApp.tap; click() does the same for views found by id,
     * and every user action in this class goes through one of the two.
     */
    private static void tap(Activity a, String text) {
        pause();
        StartApp.tap(a, text);
    }

    private static void click(Activity a, int id) {
        pause();
        // performClick calls the view's listener directly, so this works for buttons like bt_code
        // that are found by id rather than by their text.
        a.findViewById(id).performClick();
    }

    /** From the start as a visitor: the pay row asks for a login; its register link opens step one. */
    private static Activity registerOne() {
        // A visitor is not logged in, so tapping the pay row leads to LoginActivity rather than to
        // payments; settle hands back the screen the app ends up on.
        Activity home = StartApp.launch();
        tap(home, "物业缴费");
        Activity login = StartApp.settle(home, 1000);
        assertTrue(login instanceof LoginActivity);
        tap(login, "免费注册");
        Activity one = StartApp.settle(login, 1000);
        assertTrue(one instanceof RegisterOneActivity);
        return one;
    }

    private static EditText field(Activity a, int fragmentId) {
        // Step one's inputs are EditFargmentView fragments, so the EditText is reached through the
        // fragment manager; the cast fails on any screen other than RegisterOneActivity.
        return ((EditFargmentView) ((RegisterOneActivity) a).getSupportFragmentManager().findFragmentById(fragmentId)).getEditText();
    }

    /** Step one filled and sent: returns the screen it settles on. */
    private static Activity stepOne(Activity one, String phone) {
        field(one, R.id.et_name).setText(phone);
        field(one, R.id.et_pwd).setText("abc123");
        ((CheckBox) one.findViewById(R.id.cb_ht)).setChecked(true);
        // Gives the check that runs while the phone is typed (seen in
        // aRegisteredPhoneIsMarkedWhileTypingAndRefusedOnSubmit) time to answer before the code
        // button is pressed.
        StartApp.settle(one, 600);
        click(one, R.id.bt_code);
        // This is RegisterTwoActivity when step one is accepted, and the same step-one screen when
        // it is refused.
        return StartApp.settle(one, 1000);
    }

    private static void sendCode(Activity two, String code) {
        ((EditText) two.findViewById(R.id.et_code)).setText(code);
        // No settle here; each caller settles on its own, because the screen that follows differs
        // per test.
        click(two, R.id.bt_next);
    }

    /** Taps a row of {@code caller} that opens a picker, picks {@code row} there and hands the result back. */
    private static void pick(Activity caller, int rowId, String row) {
        click(caller, rowId);
        Intent started = shadowOf(caller).getNextStartedActivity(); // taken off the queue settle() follows
        // Robolectric records started activities without running them, so the picker is built by
        // hand from the captured intent.
        Activity picker = Robolectric.buildActivity(SelectHouseRoomActivity.class, started).setup().get();
        StartApp.settle(picker, 1000);
        tap(picker, row);
        // The picker finishes itself once a row is chosen, so its result intent is set by this
        // point.
        assertTrue(picker.isFinishing());
        // Delivers the picker's choice to the caller's onActivityResult; without this the address
        // screen never learns the house or room.
        shadowOf(caller).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void ownerRegistersWithAHouseAndLandsOnTheHomeScreen() {
        Activity two = stepOne(registerOne(), "13900000021");
        assertTrue(two instanceof RegisterTwoActivity);
        assertTrue(screen(two).contains("13900000021"));
        // code(phone) reads the code the server issued for this phone when step one asked for it.
        sendCode(two, code("13900000021"));
        Activity sects = StartApp.settle(two, 1000);
        assertTrue(sects instanceof SecSelectListActivity);

        ((EditText) sects.findViewById(R.id.edt_sec_select_list__query)).setText("锦绣");
        click(sects, R.id.btn_search);
        StartApp.settle(sects, 1000);
        pause();
        StartApp.find(sects.getWindow().getDecorView(), "锦绣苑").performClick(); // the name, not the row, takes the tap
        Activity address = StartApp.settle(sects, 300);
        assertTrue(address instanceof SecSetAddressActivity);

        pick(address, R.id.ll_sec_set_address_house_number, "锦绣路200弄5号");
        pick(address, R.id.ll_sec_set_address_room_number, "锦绣路200弄5号1203室");
        assertTrue(screen(address).contains("1203"));
        tap(address, "保存");
        Activity home = StartApp.settle(address, 2000);

        assertTrue(home instanceof MainActivity);
        // The saved role code decides the home screen; the owner path ends as APP002, while the
        // manager test below expects APP003.
        assertEquals("APP002", SharedUtil.getRoleCode(home));
        assertTrue(screen(home).contains("锦绣苑"));
        JSONObject user = row("users", "au_name", "13900000021");
        assertEquals("abc123", user.getString("au_password"));
        JSONObject role = row("user_roles", "au_id", user.getString("au_id"));
        // The stored role carries exactly one house id, the one the room picker handed back.
        assertEquals("[\"30020102\"]", role.getJSONArray("hou_ids").toJSONString());
    }

    @Test
    public void listedManagerChoosesTheManagerTypeAndIsLoggedIn() {
        Activity two = stepOne(registerOne(), "13900000031");
        sendCode(two, code("13900000031"));
        StartApp.settle(two, 1000);
        // Unlike the owner path, which goes straight to the community list, this phone gets a
        // dialog that asks for the registration type.
        assertTrue(dialog().contains("请选择注册类型"));
        pause();
        dialogTap("小区经理");
        Activity home = StartApp.settle(two, 2000);

        assertTrue(home instanceof MainActivity);
        assertEquals("APP003", SharedUtil.getRoleCode(home));
        JSONObject user = row("users", "au_name", "13900000031");
        JSONObject role = row("user_roles", "au_id", user.getString("au_id"));
        assertEquals("APP003", role.getString("role_code"));
        assertEquals("[\"3003\"]", role.getJSONArray("sect_ids").toJSONString());
    }

    @Test
    public void aRegisteredPhoneIsMarkedWhileTypingAndRefusedOnSubmit() {
        Activity one = registerOne();
        field(one, R.id.et_name).setText("13800000002");
        StartApp.settle(one, 1000);
        // The typing check alone marks the field, without a tap on any button.
        assertEquals("用户已存在", String.valueOf(field(one, R.id.et_name).getError()));
        // Submitting anyway leaves the app on step one, with a dialog from the server.
        Activity still = stepOne(one, "13800000002");
        assertTrue(still instanceof RegisterOneActivity);
        assertTrue(dialog().contains("该手机号已注册"));
    }

    @Test
    public void aWrongCodeIsRefusedAndNoUserIsStored() {
        Activity two = stepOne(registerOne(), "13900000022");
        // Always sends a code other than the real one: if the issued code is 000000 it sends
        // 111111, and otherwise it sends 000000.
        sendCode(two, "000000".equals(code("13900000022")) ? "111111" : "000000");
        Activity still = StartApp.settle(two, 1000);
        assertTrue(still instanceof RegisterTwoActivity);
        assertTrue(dialog().contains("验证码错误"));
        // A refused code must leave no user row behind.
        assertNull(row("users", "au_name", "13900000022"));
    }

    @Test
    public void aShortPasswordIsCaughtBeforeAnyRequest() {
        Activity one = registerOne();
        field(one, R.id.et_name).setText("13900000023");
        field(one, R.id.et_pwd).setText("abc");
        ((CheckBox) one.findViewById(R.id.cb_ht)).setChecked(true);
        StartApp.settle(one, 600);
        click(one, R.id.bt_code);
        // "abc" is 3 characters, under the 6 the form requires, so the screen refuses it with a
        // toast.
        assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());
        assertTrue(one instanceof RegisterOneActivity);
        // No sms_codes row mentions the phone, which shows the local check stopped the request
        // before it reached the server.
        assertFalse(StartApp.server("rows", "sms_codes").contains("13900000023"));
    }
}
