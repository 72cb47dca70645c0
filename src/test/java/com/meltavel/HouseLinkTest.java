/*
 * Drives the house-linking, missing-address and floor-area verification screens end to end under
 * Robolectric. Each test logs in a seeded user through the StartApp helpers and walks from the
 * home screen to the screen under test. It then types and taps as a user would, and checks
 * dialogs, toasts, started activities, locally stored user values and the rows that
 * StartApp.server reports. Navigation helpers chain together: a login gives the home activity,
 * which leads to the add screen, which leads to the search or the pickers. Results of finished
 * child screens are handed back by hand, because Robolectric does not deliver them itself.
 */
package com.meltavel;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.activity.center.SelectActivity;
import com.meltavel.activity.login.HouAddActivity;
import com.meltavel.activity.login.HouVerifyCheckActivity;
import com.meltavel.activity.login.HouVerifyRegisterActivity;
import com.meltavel.activity.login.HouVerifyRegisterCsmActivity;
import com.meltavel.activity.login.LoginActivity;
import com.meltavel.activity.login.RegisterAddrActivity;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.activity.sect.AcctMyActivity;
import com.meltavel.data.App_user;
import com.meltavel.data.Au_addr;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.layout.relative.CustomEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.meltavel.StartApp.click;
import static com.meltavel.StartApp.dialog;
import static com.meltavel.StartApp.dialogTap;
import static com.meltavel.StartApp.home;
import static com.meltavel.StartApp.idle;
import static com.meltavel.StartApp.press;
import static com.meltavel.StartApp.screen;
import static com.meltavel.StartApp.storeLogin;
import static com.meltavel.StartApp.tap;
import static com.meltavel.StartApp.tapGrid;
import static com.meltavel.StartApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Link a house (HouAdd), report a missing address (RegisterAddr), verify by floor area (HouVerify*). */
@RunWith(RobolectricTestRunner.class)
public class HouseLinkTest {

    @Rule
    public final TestRule server = StartApp.freshServer();

    /** The housing-office user on the home screen. */
    private static Activity office() {
        // Logs in as user 11005 and returns the home activity; the role-row assertions in the
        // HouAdd tests expect this au_id.
        return home("11005", "13800000005");
    }

    /** Opens 个人中心 and its row 注册为业主用户. */
    private static Activity houAdd(Activity home) {
        tap(home, "个人中心");
        // The personal-centre page has to settle before its row can be found and pressed.
        StartApp.settle(home, 1000);
        press(home, "注册为业主用户");
        // The second settle returns the activity that the press started, so it can be checked and
        // returned.
        Activity add = StartApp.settle(home, 1000);
        // Stops the test here if the press opened another screen, rather than letting later view
        // lookups fail on the wrong activity.
        assertTrue(add instanceof HouAddActivity);
        return add;
    }

    private static Activity houAdd() {
        // Logs in again for each call; tests that need a second trip to the add screen use the
        // overload with one home activity instead.
        return houAdd(office());
    }

    /** Searches 徐汇区 for an address. */
    private static void search(Activity add, String addr) {
        ((Spinner) add.findViewById(R.id.sp_one)).setSelection(2); // 徐汇区
        // The query goes into the CustomEditText's inner EditText, and the search starts from a
        // click on its RelativeLayout, not from the text change.
        CustomEditText et = add.findViewById(R.id.et_one);
        et.getEditText().setText(addr);
        click(et.getRelativeLayout());
        // Waits for the search reply before callers read the list rows.
        idle(1000);
    }

    /** Searches 徐汇区 for an address, taps the one row found and saves. */
    private static void searchAndSave(Activity add, String addr, String found) {
        search(add, addr);
        // List.of(found) requires exactly one row, so the address text must be specific enough to
        // match a single house.
        assertEquals(List.of(found), StartApp.rows(add, R.id.listview));
        tap(add, found);
        tap(add, "新增房屋");
        // Gives the save request time to reply, so the success or error dialog is showing when the
        // caller checks it.
        idle(1000);
    }

    /** Opens the picker from {@code view}, taps {@code pick} and hands the result back to {@code from}. */
    private static void pick(Activity from, int view, String pick) {
        click(from.findViewById(view));
        Activity select = StartApp.settle(from, 1000);
        // The click must have opened SelectActivity; the picker rows are then tapped on that
        // activity, not on from.
        assertTrue(select instanceof SelectActivity);
        tap(select, pick);
        // The picker has to finish itself after the tap; otherwise there is no result code or data
        // to forward.
        assertTrue(select.isFinishing());
        // Passes the picker's original intent, result code and result intent to from, as
        // onActivityResult would receive them.
        shadowOf(from).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle(600);
    }

    // ------------------------------------------------------------------ HouAdd

    // A broad search is paged by ten; a new search after more pages starts again from its first page
    @Test
    public void searchByDistrictAndAddressThenLinkTheHouse() {
        // Seeds ten extra rooms in one unit, i = 101 to 110; for example i = 101 gives hou_id
        // "300103101" and the address ending "3号101室". With the seeded houses this is more than
        // one page of matches.
        for (int i = 101; i <= 110; i++) {
            StartApp.server("add", "houses", "{\"hou_id\":\"300103" + i + "\",\"unit_id\":\"300103\",\"sect_id\":\"3001\","
                    + "\"hou_no\":\"" + i + "\",\"hou_addr\":\"漕溪北路100弄3号" + i + "室\"}");
        }
        Activity add = houAdd();
        search(add, "漕溪北路");
        // Room 110 is not on the first page, so its absence shows that only one page was loaded.
        assertFalse(StartApp.rows(add, R.id.listview).contains("漕溪北路100弄3号110室"));
        // Scrolling to the end loads the next page, and room 110 then appears.
        StartApp.scrollToEnd(add.findViewById(R.id.listview));
        assertTrue(StartApp.rows(add, R.id.listview).contains("漕溪北路100弄3号110室"));
        // searchAndSave asserts a single row, which shows that the new query replaced the pages
        // loaded for the earlier one.
        searchAndSave(add, "100弄2号", "漕溪北路100弄2号201室");
        assertTrue(dialog().contains("亲，房屋已新增成功"));
        String roles = StartApp.server("rows", "user_roles");
        // The link is stored as an owner role row (APP002) for user 11005 holding house 30010201;
        // the row text is printed if this fails.
        assertTrue(roles, roles.contains("\"au_id\":\"11005\",\"role_code\":\"APP002\",\"role_name\":\"业主\",\"hou_ids\":[\"30010201\"]"));
        dialogTap("确定");
        assertTrue(add.isFinishing());
        // After the dialog is confirmed, the add screen finishes with RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void pickSectUnitAndRoomStepByStepThenLinkTheHouse() {
        Activity add = houAdd();
        // Switches to the step-by-step mode, in which the sect, unit and room pickers are filled
        // in that order.
        tap(add, "按小区名称查询");
        idle(600);
        pick(add, R.id.tv_sect, "锦绣苑");
        pick(add, R.id.tv_unit, "锦绣路200弄5号");
        pick(add, R.id.tv_hou, "锦绣路200弄5号1202室");
        // The room field shows only the room number, 1202, although the picker row showed the full
        // address.
        assertEquals("1202", ((TextView) add.findViewById(R.id.tv_hou)).getText().toString());
        tap(add, "新增房屋");
        idle(1000);
        assertTrue(dialog().contains("亲，房屋已新增成功"));
        assertTrue(StartApp.server("rows", "user_roles").contains("\"au_id\":\"11005\",\"role_code\":\"APP002\",\"role_name\":\"业主\",\"hou_ids\":[\"30020101\"]"));
    }

    @Test
    public void searchWithoutDistrictOrSaveWithoutHouseIsRefused() {
        Activity add = houAdd();
        CustomEditText et = add.findViewById(R.id.et_one);
        et.getEditText().setText("100弄");
        // The search fires with the district spinner untouched, which brings up the district toast
        // instead of results.
        click(et.getRelativeLayout());
        idle(600);
        assertEquals("亲~请选择区县！", ShadowToast.getTextOfLatestToast());
        tap(add, "新增房屋");
        // Saving with no house chosen is refused with a dialog before any request, so no owner
        // role row for 11005 appears.
        assertTrue(dialog().contains("请选择分户"));
        assertFalse(StartApp.server("rows", "user_roles").contains("\"au_id\":\"11005\",\"role_code\":\"APP002\""));
    }

    @Test
    public void linkingAHouseTheUserAlreadyHasShowsTheServersError() {
        Activity home = office();
        // Keeps one home activity so that the second trip reuses the same session and opens a new
        // add screen from it.
        Activity add = houAdd(home);
        searchAndSave(add, "100弄1号101", "漕溪北路100弄1号101室");
        dialogTap("确定");
        add = houAdd(home);
        searchAndSave(add, "100弄1号101", "漕溪北路100弄1号101室");
        // The second link of the same house shows the server's refusal, and the add screen stays
        // open.
        assertTrue(dialog().contains("该房屋已关联到您的账号"));
        assertFalse(add.isFinishing());
    }

    // ------------------------------------------------------------------ RegisterAddr

    private static Activity registerAddr() {
        Activity add = houAdd();
        // The "can't find the house" link on the add screen opens the address report screen.
        tap(add, "找不到房屋");
        Activity report = StartApp.settle(add, 800);
        assertTrue(report instanceof RegisterAddrActivity);
        return report;
    }

    private static void district(Activity report, String name) {
        // tv_one opens the district list; each idle lets the list show, then the pick apply,
        // before the next step.
        click(report.findViewById(R.id.tv_one));
        idle(300);
        tap(report, name);
        idle(300);
    }

    @Test
    public void reportAnAddressNotInTheList() {
        Activity report = registerAddr();
        district(report, "徐汇区");
        type(report, R.id.et_one, "漕溪北路100弄5号401室");
        tap(report, "提交");
        idle(1000);
        assertTrue(dialog().contains("信息正在审核中，审核完成后将有短信提示您！"));
        String rows = StartApp.server("rows", "fail_addrs");
        // The report is stored with the typed address, the user's login name as au_name and
        // ah_status "0"; the row text is printed if this fails.
        assertTrue(rows, rows.contains("\"ah_addr\":\"漕溪北路100弄5号401室\",\"hpb_id\":\"310104000000\",\"au_name\":\"13800000005\",\"ah_status\":\"0\""));
        dialogTap("确定");
        // Confirming the review notice leads to LoginActivity.
        assertTrue(StartApp.settle(report, 600) instanceof LoginActivity);
    }

    @Test
    public void reportNeedsADistrictAndIsRefusedWhileTheSameAddressIsPending() {
        Activity report = registerAddr();
        type(report, R.id.et_one, "漕溪北路100弄9号302室");
        tap(report, "提交");
        // Without a district the submit is refused with a dialog, and the screen stays open for
        // the district to be chosen.
        assertTrue(dialog().contains("请选择区县"));
        dialogTap("确定");
        district(report, "徐汇区");
        tap(report, "提交");
        idle(1000);
        // Once the district is chosen, the same address is refused because a report for it is
        // already pending.
        assertTrue(dialog().contains("该地址已提交，正在审核中"));
        // split with limit -1 keeps trailing empty pieces, so pieces minus one counts occurrences;
        // one match gives 2 − 1 = 1, which shows that the refused submit added no second row.
        assertEquals(1, StartApp.server("rows", "fail_addrs").split("漕溪北路100弄9号302室", -1).length - 1);
    }

    // ------------------------------------------------------------------ HouVerify*

    /** The unverified owner opens 我的维修资金 in 小区信息 and follows the prompt to verify. */
    private static Activity verifyCheck() {
        // User 11006 owns a house that is not yet verified, so the fund row in the community info
        // prompts for verification first.
        Activity home = home("11006", "13800000007");
        tapGrid(home, "小区信息");
        Activity sect = StartApp.settle(home, 1000);
        press(sect, "我的维修资金");
        assertTrue(dialog().contains("您的房屋信息尚未验证，验证后才能使用该功能，是否前往验证？"));
        dialogTap("前往验证");
        Activity verify = StartApp.settle(sect, 600);
        assertTrue(verify instanceof HouVerifyCheckActivity);
        // The verify screen lists the address of the owner's house, the same house id 30010201
        // that is checked below.
        assertTrue(screen(verify).contains("漕溪北路100弄2号201室"));
        return verify;
    }

    @Test
    public void unverifiedOwnerVerifiesTheHouseByFloorArea() {
        Activity verify = verifyCheck();
        // 75 is the registered floor area of this house, so the check passes.
        type(verify, R.id.et_area, "75");
        tap(verify, "完成确认");
        idle(1000);
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(AcctMyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(verify.isFinishing());
        // The binding flag is saved locally as "1", and the users table shows the same value in
        // the row asserted next.
        assertEquals("1", SharedUtil.getUser(verify, "au_is_binding"));
        assertTrue(StartApp.server("rows", "users").contains("\"au_id\":\"11006\",\"au_name\":\"13800000007\",\"au_phone\":\"13800000007\",\"au_password\":\"123456\",\"au_nick\":\"孙女士\",\"au_sex\":\"2\",\"au_email\":\"\",\"au_is_binding\":\"1\""));
        // The check is recorded with the entered area and result "1".
        assertTrue(StartApp.server("rows", "hou_checks").contains("\"au_id\":\"11006\",\"hou_id\":\"30010201\",\"hou_area\":\"75\",\"result\":\"1\""));
    }

    @Test
    public void aWrongOrTooShortFloorAreaIsNotAccepted() {
        Activity verify = verifyCheck();
        type(verify, R.id.et_area, "8");
        // A single digit leaves the confirm button disabled, so nothing is sent.
        assertFalse(verify.findViewById(R.id.btn_verify_yes).isEnabled());
        // Two digits enable the button, but 80 differs from the registered 75, so the server
        // refuses it.
        type(verify, R.id.et_area, "80");
        tap(verify, "完成确认");
        idle(1000);
        assertTrue(dialog().contains("房屋建筑面积与登记信息不符，请核对后重新输入"));
        assertFalse(verify.isFinishing());
        // After the refusal the screen stays open and the local binding flag stays "0".
        assertEquals("0", SharedUtil.getUser(verify, "au_is_binding"));
    }

    private static Intent verifyIntent(Class<?> screen, String houId, String sectName, String houAddr) {
        // Only hou_id is set on the Au_addr; the sect name and address travel as separate string
        // extras for the screen to show.
        Au_addr addr = new Au_addr();
        addr.setHou_id(houId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("Au_addr", addr);
        intent.putExtra("sect_name", sectName);
        intent.putExtra("hou_addr", houAddr);
        return intent;
    }

    /** Nothing opens it in the code: started directly (manifest), as a manager adding a house. */
    @Test
    public void managerVerifiesAndAddsAHouseAsOwner() {
        // The manager's login must be stored before the screen is built, since the role row
        // asserted below is written for 11002.
        storeLogin("11002", "13800000003");
        Activity verify = Robolectric.buildActivity(HouVerifyRegisterCsmActivity.class,
                verifyIntent(HouVerifyRegisterCsmActivity.class, "30020101", "锦绣苑", "锦绣路200弄5号1202室")).setup().get();
        // A decimal area, 110.2, is accepted for house 30020101.
        type(verify, R.id.et_area, "110.2");
        tap(verify, "完成确认");
        idle(1000);
        assertTrue(verify.isFinishing());
        // On success the screen finishes with RESULT_OK, and the manager gets an owner role for
        // the verified house.
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertTrue(StartApp.server("rows", "user_roles").contains("\"au_id\":\"11002\",\"role_code\":\"APP002\",\"role_name\":\"业主\",\"hou_ids\":[\"30020101\"]"));
    }

    /** Nothing opens it in the code: started directly (manifest), as the old registration's last step. */
    @Test
    public void newUserRegistersWithAVerifiedHouseAndLandsHome() {
        // A new user with no stored login; the name and password travel in the App_user extra.
        App_user user = new App_user();
        user.setAu_name("13800000008");
        user.setAu_password("123456");
        Intent intent = verifyIntent(HouVerifyRegisterActivity.class, "30030101", "静安新城", "共和新路300弄3号601室");
        intent.putExtra("App_user", user);
        Activity verify = Robolectric.buildActivity(HouVerifyRegisterActivity.class, intent).setup().get();
        type(verify, R.id.et_area, "68.8");
        tap(verify, "完成确认");
        // The longer wait covers the verification and the start of MainActivity.
        Activity home = StartApp.settle(verify, 2000);
        assertTrue(home instanceof MainActivity);
        assertEquals("13800000008", SharedUtil.getUser(home, "au_name"));
        // The new user's name and verified house are saved locally, and the users table gains a
        // row with that name.
        assertEquals("30030101", SharedUtil.getUser(home, "hou_id"));
        assertTrue(StartApp.server("rows", "users").contains("\"au_name\":\"13800000008\""));
    }
}
