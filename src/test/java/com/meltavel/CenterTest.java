/*
 * Robolectric tests that drive the user-centre screens through their real views and then check two
 * things: what the screens show and which rows the test server stored. Each test logs in as a
 * seeded user through StartApp.home, reaches a screen from the centre or builds the activity
 * directly, presses visible texts, and waits with idle or settle for replies. The helpers here
 * cover what the shared StartApp ones do not: tapping inside dialogs and pop-up windows, tapping
 * list rows, and replaying a child activity's return to its parent. The last tests check that
 * refused input and server errors leave the stored rows unchanged.
 */
package com.meltavel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.meltavel.activity.R;
import com.meltavel.activity.center.CenterFragment;
import com.meltavel.activity.center.CouponShoppingActivity;
import com.meltavel.activity.center.IntegralRuleActivity;
import com.meltavel.activity.center.MessageInfoActivity;
import com.meltavel.activity.center.MyCouponFragment;
import com.meltavel.activity.center.MyHouseActivity;
import com.meltavel.activity.center.UserInfoEditActivity;
import com.meltavel.activity.center.VoteVerifyActivity;
import com.meltavel.activity.center.VoteVerifySuccessActivity;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.activity.sect.SecSelectListActivity;
import com.meltavel.base.Config;
import com.meltavel.common.activity.WebActivity;
import com.meltavel.data.Sect;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.layout.linear.TwoTextEditView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static com.meltavel.StartApp.click;
import static com.meltavel.StartApp.dialog;
import static com.meltavel.StartApp.home;
import static com.meltavel.StartApp.idle;
import static com.meltavel.StartApp.press;
import static com.meltavel.StartApp.row;
import static com.meltavel.StartApp.rows;
import static com.meltavel.StartApp.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre: profile, avatar, password, about, houses, communities, coupons, points, messages, vote right. */
@RunWith(RobolectricTestRunner.class)
public class CenterTest {

    /**
     * The rule wraps every test. The tests assume the seeded values are in place each time, such
     * as password 123456 and 300 points for user 2001, even after another test changed them.
     */
    @Rule
    public final TestRule server = StartApp.freshServer();

    /**
     * Logs in as user 2001 with phone 13800000012, the owner most tests assert on: nick 周业主, role
     * UR2101, houses 101 and 102 of 梧桐苑.
     */
    static Activity owner() {
        return home("2001", "13800000012");
    }

    /** Taps {@code text} in the latest dialog as press does. */
    static void pressInDialog(String text) {
        // Fails with the text as the message when nothing in the latest dialog's window shows it.
        assertTrue(text, press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** Taps row {@code i} of the list {@code id} of {@code root}. */
    static void tapRow(View root, int id, int i) {
        // Resets Config.LAST_CLICK_TIME before the tap, as tapInWindows also does, so the time of
        // an earlier tap does not affect this one.
        Config.LAST_CLICK_TIME = 0;
        AdapterView<?> list = root.findViewById(id);
        // Uses the laid-out child when the list has one at index i. Otherwise it has the adapter
        // build the row, so rows of a list that was never laid out, such as one in a hidden coupon
        // tab, can still be tapped.
        View row = list.getChildAt(i) != null ? list.getChildAt(i) : list.getAdapter().getView(i, null, list);
        // i is passed as both position and id.
        list.performItemClick(row, i, i);
    }

    /** Hands the result of {@code child} back to {@code parent} and brings the parent to the front. */
    static void back(Activity parent, Activity child) {
        // Replays the platform's order when a child returns. The parent is paused, stopped,
        // restarted and started. It then receives onActivityResult with the child's start intent,
        // result code and data, and only after that resumes, so code in onResume already sees the
        // result.
        android.app.Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(parent);
        system.callActivityOnStop(parent);
        system.callActivityOnRestart(parent);
        system.callActivityOnStart(parent);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        system.callActivityOnResume(parent);
        // Leaves time for requests the parent starts on resume to finish before the caller
        // asserts.
        idle(1000);
    }

    /** 个人中心, then its row or block showing {@code text}: the screen it opens. */
    static Activity centre(Activity home, String text) {
        // Switches home to the centre tab and waits, then presses the row or block. settle returns
        // the screen that the press opened.
        press(home, "个人中心");
        StartApp.settle(home, 1000);
        press(home, text);
        return StartApp.settle(home, 2000);
    }

    // ------------------------------------------------------------------ personal info

    @Test
    public void profileFieldsAreEditedAndSavedAndTheCentreShowsTheNewNick() {
        Activity home = owner();
        // The masked phone row 138****0012 opens the profile of user 2001; the first assertion
        // checks the seeded profile texts.
        Activity info = centre(home, "138****0012");
        assertTrue(screen(info).containsAll(List.of("周业主", "男", "45", "教师", "园艺", "爱种花", "12")));
        // Tapping the nick field opens UserInfoEditActivity. The edited nick comes back to the
        // profile only through back(info, edit).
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
        // Choosing 女 is stored as au_sex 2.
        assertEquals("2", user.getString("au_sex"));
        // The profile save keeps the saved login: the session id is still present and the role id
        // is still UR2101.
        assertFalse(SharedUtil.getUser(info, "session_id").isEmpty());
        assertEquals("UR2101", SharedUtil.getUser(info, "ur_id"));
        // The profile is finished before back so that its return reaches home, whose centre must
        // then show the new nick.
        info.finish();
        back(home, info);
        assertTrue(screen(home).contains("周老师"));
    }

    /**
     * Returns the first CenterFragment in home's support fragment manager, or null when the centre
     * has not been attached.
     */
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
        // Writes an 8×8 PNG into the app's cache directory and returns a file URI for it. The
        // avatar test later checks that the shown bitmap is 8 pixels wide, which shows this
        // picture made the round trip.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    // ------------------------------------------------------------------ avatar

    @Test
    public void aGalleryPictureBecomesTheAvatarTheCentreShows() throws Exception {
        Activity home = owner();
        Activity info = centre(home, "138****0012");
        click(info.findViewById(R.id.iv_header));
        pressInDialog("从相册选择");
        // 从相册选择 must start an ACTION_GET_CONTENT activity for result. The test answers it directly
        // with receiveResult, so no gallery runs.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture("face.png")));
        idle(1500);
        // The upload writes the new picture URL onto the user row, and the app keeps the same URL
        // in its saved user data.
        String url = row("users", "au_id", "2001").getString("url");
        assertTrue(url, url.startsWith("https://www.property-service.example/wyweb/upload/"));
        assertEquals(url, SharedUtil.getUser(info, "url"));
        info.finish();
        back(home, info);
        ImageView shown = centreFragment(home).getView().findViewById(R.id.iv_header);
        assertTrue(shown.getDrawable() instanceof BitmapDrawable); // the picture sent, served back
        assertEquals(8, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    // ------------------------------------------------------------------ password, about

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
        // After the change, the next launch must still reach MainActivity with the new password
        // stored.
        assertTrue(StartApp.launch() instanceof MainActivity);
    }

    @Test
    public void aboutShowsTheVersion() {
        Activity about = centre(owner(), "关于我们");
        assertTrue(screen(about).contains("版本号：2.7.76"));
    }

    // ------------------------------------------------------------------ houses

    static Activity houses(Intent intent) {
        // Builds MyHouseActivity directly through setup (create, start, resume), without the
        // navigation the other tests use.
        return Robolectric.buildActivity(MyHouseActivity.class, intent).setup().get();
    }

    /** Row {@code i} of the house list, as the list shows it. */
    static View houseRow(Activity houses, int id, int i) {
        AdapterView<?> list = houses.findViewById(id);
        // Always builds a fresh row from the adapter rather than taking a laid-out child, so rows
        // can be used before the list is laid out. Buttons on the row carry whatever listeners the
        // adapter sets.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void theHomeTitleOpensMyHousesWhereAnotherHouseBecomesTheDefault() {
        Activity home = owner();
        click(home.findViewById(R.id.tv_title));
        Activity houses = StartApp.settle(home, 1500);
        // Rows come as pairs of community name and address, one pair per house; here that is 101
        // and 102.
        assertEquals(List.of("梧桐苑", "梧桐路31弄1号101室", "梧桐苑", "梧桐路31弄1号102室"), StartApp.rows(houses, R.id.listview_my_house));
        StartApp.tap(houses, "梧桐路31弄1号102室");
        idle(1500);
        // Choosing house 102 finishes the list and saves its house id 31010102 and address id 7002
        // as the user's current ones.
        assertTrue(houses.isFinishing());
        assertEquals("31010102", SharedUtil.getUser(houses, "hou_id"));
        assertEquals("7002", SharedUtil.getUser(houses, "addr_id"));
        back(home, houses);
        assertTrue(screen(home).contains("梧桐苑"));
        // The server moves the chosen house to the front of role UR2101's hou_ids.
        assertTrue(row("user_roles", "ur_id", "UR2101").getJSONArray("hou_ids").get(0).equals("31010102"));
        StartApp.launch(); // the next login opens the new default
        assertEquals("31010102", SharedUtil.getUser(home, "hou_id"));
    }

    @Test
    public void theSeededOwnerSeesHisHousesFromTheHomeTitle() {
        Activity home = home("11001", "13800000002");
        click(home.findViewById(R.id.tv_title));
        Activity houses = StartApp.settle(home, 1500);
        assertEquals(List.of("阳光花园", "漕溪北路100弄1号101室"), StartApp.rows(houses, R.id.listview_my_house));
    }

    @Test
    public void managedHousesAreDeletedAndAddOpensTheCommunityPicker() {
        // Only logs in. The two house lists are built straight after, so the second still holds
        // the pre-delete rows when its own delete is tried.
        owner();
        Activity houses = houses(new Intent(RuntimeEnvironment.getApplication(), MyHouseActivity.class));
        Activity stale = houses(new Intent(RuntimeEnvironment.getApplication(), MyHouseActivity.class));
        idle(1500);
        List<String> rows = StartApp.rows(houses, R.id.listview_my_house2);
        assertTrue(rows.toString(), rows.containsAll(List.of("梧桐路31弄1号101室", "88.60㎡", "梧桐路31弄1号102室", "删除")));
        // Row 1 is house 102. Deleting it leaves one row and leaves hou_ids with only 31010101.
        click(houseRow(houses, R.id.listview_my_house2, 1).findViewById(R.id.txt_delete));
        pressInDialog("删除");
        idle(1500);
        assertEquals(1, ((AdapterView<?>) houses.findViewById(R.id.listview_my_house2)).getAdapter().getCount());
        assertEquals(List.of("31010101"), row("user_roles", "ur_id", "UR2101").getJSONArray("hou_ids"));
        // a second screen still shows the deleted house: the refusal keeps its rows
        click(houseRow(stale, R.id.listview_my_house2, 1).findViewById(R.id.txt_delete));
        pressInDialog("删除");
        idle(1500);
        assertTrue(dialog().contains("该房屋未关联到您的账号"));
        // After the refusal the stale screen still has 2 rows.
        assertEquals(2, ((AdapterView<?>) stale.findViewById(R.id.listview_my_house2)).getAdapter().getCount());
        click(houses.findViewById(R.id.add_new_house));
        Intent add = shadowOf(houses).getNextStartedActivity();
        assertEquals(SecSelectListActivity.class.getName(), add.getComponent().getClassName());
        // The community picker is started with 2 in the int extra named after the picker class.
        assertEquals(2, add.getIntExtra("SecSelectListActivity", 0));
    }

    // ------------------------------------------------------------------ communities, picker

    @Test
    public void myCommunitiesSetTheDefaultAndSwitchIntoAnother() {
        // User 11003 logs in with the role 业主. Each community row shows its name, address and 是 or
        // 否 for default. The default row has 进入 and the other row has 设为默认.
        Activity sects = centre(home("11003", "13800000004", "业主"), "我的小区");
        idle(1000);
        assertEquals(List.of("锦绣苑", "上海市浦东新区锦绣路200弄", "是", "阳光花园", "上海市徐汇区漕溪北路100弄", "否", "设为默认", "进入"),
                StartApp.rows(sects, R.id.listview));
        click(houseRow(sects, R.id.listview, 1).findViewById(R.id.bt_select));
        pressInDialog("设置");
        idle(1500);
        // Making 阳光花园 the default moves role UR2002 to sect 3001 and puts its house 30010102 first
        // in hou_ids.
        assertEquals("3001", row("user_roles", "ur_id", "UR2002").getString("sect_id"));
        assertEquals("30010102", row("user_roles", "ur_id", "UR2002").getJSONArray("hou_ids").get(0));
        // The list reorders, so the new default comes first and the old one now offers 设为默认.
        assertEquals(List.of("阳光花园", "上海市徐汇区漕溪北路100弄", "是", "进入", "锦绣苑", "上海市浦东新区锦绣路200弄", "否", "设为默认"),
                StartApp.rows(sects, R.id.listview));
        // 进入 on the default row saves sect 3001 as the current community and starts MainActivity.
        click(houseRow(sects, R.id.listview, 0).findViewById(R.id.bt_in));
        assertEquals("3001", SharedUtil.getSectId(sects));
        assertEquals(MainActivity.class.getName(), shadowOf(sects).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCommunityPickerSearchesAsTheUserTypes() {
        for (int i = 1; i <= 8; i++) { // more than a page: the search after the next page starts from its first page
            // Each added community gets id 390i, name 新苑i and address 上海市新村路i号, for i from 1 to 8.
            StartApp.server("add", "sects", "{\"sect_id\":\"390" + i + "\",\"st_name_frst\":\"新苑" + i + "\",\"st_addr_frst\":\"上海市新村路" + i + "号\"}");
        }
        Activity add = centre(home("11005", "13800000005"), "注册为业主用户");
        // Switches the registration form to search by community name; the picker is then opened
        // from tv_sect.
        press(add, "按小区名称查询");
        idle(500);
        click(add.findViewById(R.id.tv_sect));
        Activity pick = StartApp.settle(add, 1500);
        assertTrue(StartApp.rows(pick, R.id.listview).containsAll(List.of("阳光花园", "锦绣苑", "梧桐苑")));
        // 新苑8 is not on the first loaded page and appears only after scrolling the list to its
        // end.
        assertFalse(StartApp.rows(pick, R.id.listview).contains("新苑8"));
        StartApp.scrollToEnd(pick.findViewById(R.id.listview));
        assertTrue(StartApp.rows(pick, R.id.listview).contains("新苑8"));
        ((EditText) pick.findViewById(R.id.et_select)).setText("锦绣");
        // Typing 锦绣 narrows the list to its single match.
        idle(1500);
        assertEquals(List.of("锦绣苑", "上海市浦东新区锦绣路200弄"), StartApp.rows(pick, R.id.listview));
        StartApp.tap(pick, "锦绣苑");
        // Tapping a row puts the chosen Sect into the result under the extra Sect; 锦绣苑 has sect id
        // 3002.
        assertEquals("3002", ((Sect) shadowOf(pick).getResultIntent().getSerializableExtra("Sect")).getSect_id());
    }

    // ------------------------------------------------------------------ coupons and points

    /** Taps the view showing {@code text} in the newest window that shows it (dialogs, pop-ups). */
    static void tapInWindows(Activity activity, String text) {
        // The shadow window manager lists views in the order the windows were added. The loop runs
        // from the end, so a pop-up is searched before the windows beneath it.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int w = windows.size() - 1; w >= 0; w--) {
            View view = StartApp.find(windows.get(w), text);
            if (view != null) {
                Config.LAST_CLICK_TIME = 0;
                View row = view;
                // Climbs to the view directly under an AdapterView, if there is one. A list row is
                // then tapped with performItemClick, because clicking the inner text would not
                // reach the list's item listener.
                while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                    row = (View) row.getParent();
                }
                if (row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int at = list.getPositionForView(row);
                    list.performItemClick(row, at, at);
                } else {
                    view.performClick();
                }
                return;
            }
        }
        // Fails only when no window shows the text.
        throw new AssertionError("no window shows " + text);
    }

    /** The coupon tabs 未使用, 已使用, 已过期 of 我的优惠券 (the third made by showing it). */
    static List<View> couponTabs(Activity coupons) {
        // Showing 已过期 creates the third tab's fragment. The MyCouponFragment views are collected
        // in the fragment manager's order, and the tests index them as 未使用, 已使用, 已过期.
        press(coupons, "已过期");
        idle(1500);
        List<View> tabs = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) coupons).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCouponFragment) {
                tabs.add(f.getView());
            }
        }
        return tabs;
    }

    @Test
    public void myCouponsAreListedByStatus() {
        List<View> tabs = couponTabs(centre(owner(), "我的优惠券"));
        assertTrue(rows(tabs.get(0), R.id.listview).containsAll(List.of("维修抵用券", "编号：QC0001", "有效期：2024.01.01~2099.12.31")));
        assertTrue(rows(tabs.get(1), R.id.listview).containsAll(List.of("家政服务券", "编号：QC0002", "使用日期：2024.04.10")));
        assertTrue(rows(tabs.get(2), R.id.listview).containsAll(List.of("管道疏通券", "编号：QC0003")));
        // The total of 15 row texts across the three tabs pins the lists down beyond the few texts
        // checked above.
        assertEquals(15, rows(tabs.get(0), R.id.listview).size() + rows(tabs.get(1), R.id.listview).size()
                + rows(tabs.get(2), R.id.listview).size()); // one coupon each
    }

    @Test
    public void anUnusedCouponIsSpentAtARepairFirm() {
        Activity coupons = centre(owner(), "我的优惠券");
        List<View> tabs = couponTabs(coupons);
        // Tapping the first unused coupon opens a dialog. Its textview_csp opens the list of firms
        // in a pop-up window, which tapInWindows reaches.
        tapRow(tabs.get(0), R.id.listview, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.textview_csp));
        idle(300);
        tapInWindows(coupons, "阳光维修服务部");
        pressInDialog("确定");
        idle(2000);
        JSONObject spent = row("coupons", "coupon_code", "QC0001");
        // Spending sets QC0001 to status 3 and records the chosen firm RU01. An unspent coupon
        // stays at status 2, as a later test checks.
        assertEquals("3", spent.getString("status"));
        assertEquals("RU01", spent.getString("ru_id"));
        assertTrue(dialog().contains("亲，优惠券已成功使用"));
        // The spent coupon leaves the 未使用 tab and shows up under 已使用.
        assertFalse(rows(tabs.get(0), R.id.listview).contains("编号：QC0001"));
        assertTrue(rows(tabs.get(1), R.id.listview).contains("编号：QC0001"));
    }

    @Test
    public void pointsBalanceHistoryAndRulesPage() {
        Activity points = centre(owner(), "我的积分");
        idle(1000);
        // The label and the balance are separate lines of one text, joined by a line break.
        assertTrue(screen(points).contains("积分：\n300"));
        // Texts starting with four digits, which are the dates, are filtered out, so the check
        // compares only each entry's reason and amount.
        assertEquals(List.of("评价维修服务", "+250", "完善个人资料", "+50", "注册成为业主用户", "+100"),
                rows(points.getWindow().getDecorView(), R.id.listview).stream().filter(t -> !t.matches("\\d{4}.*")).collect(java.util.stream.Collectors.toList()));
        press(points, "积分规则");
        Activity rules = StartApp.settle(points, 1000);
        assertTrue(rules instanceof WebActivity);
        // 积分规则 opens WebActivity, and its webview loads the rules page.
        assertEquals("http://www.property-service.example/html/integral/jifenguize.html",
                shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void pointsBuyCouponsInTheShopAndEachScreenShowsTheChange() {
        Activity points = centre(owner(), "我的积分");
        idle(1000);
        press(points, "积分商城");
        Activity shop = StartApp.settle(points, 2000);
        assertTrue(screen(shop).contains("我的积分：300"));
        List<String> onSale = StartApp.rows(shop, R.id.listview);
        assertTrue(onSale.containsAll(List.of("维修抵用券", "家政服务券")));
        assertFalse(onSale.contains("管道疏通券")); // its batch has ended
        tapRow(shop.getWindow().getDecorView(), R.id.listview, 0); // a row tap selects it
        idle(300);
        // The selected coupon costs 100 points. The exchange takes the balance from 300 to 200 and
        // leaves batch B2401 with stock 49.
        assertTrue(screen(shop).contains("合计所需积分：100"));
        press(shop, "兑换");
        idle(2000);
        assertTrue(dialog().contains("亲，优惠券已兑换成功"));
        assertEquals("200", row("users", "au_id", "2001").getString("integration"));
        assertEquals("49", row("coupon_batches", "batch_code", "B2401").getString("stock"));
        assertTrue(screen(shop).contains("我的积分：200"));
        shop.finish();
        back(points, shop);
        // After the shop returns through back, the points screen shows the new balance of 200.
        assertTrue(screen(points).contains("积分：\n200"));
        press(points, "兑换记录");
        Activity records = StartApp.settle(points, 2000);
        assertEquals(List.of("兑换维修抵用券×1", "-100", "兑换维修抵用券×1", "-100"),
                rows(records.getWindow().getDecorView(), R.id.listview).stream().filter(t -> !t.matches("\\d{4}.*")).collect(java.util.stream.Collectors.toList()));
    }

    // ------------------------------------------------------------------ messages, vote right, rules

    @Test
    public void myMessagesAndAMessagesPage() {
        Activity messages = centre(owner(), "我的消息");
        idle(1000);
        List<String> rows = StartApp.rows(messages, R.id.listview);
        // The first row is the shop notice. Tapping it opens the message page with mi_id MI002 in
        // the query.
        assertEquals("积分商城上新：家政服务券限时兑换。", rows.get(0));
        assertTrue(rows.contains("您的报修单（卫生间漏水）已完成，请对维修服务进行评价。"));
        StartApp.tap(messages, "积分商城上新：家政服务券限时兑换。");
        Activity page = StartApp.settle(messages, 1000);
        assertEquals("https://www.property-service.example/wyweb/html/message.html?mi_id=MI002",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theOwnerVerifiesTheVoteRightOfTheRightHouse() {
        owner();
        Activity houses = houses(new Intent(RuntimeEnvironment.getApplication(), MyHouseActivity.class));
        idle(1500);
        // Row 1 is house 102 at address 7002. Its tv_is_authentication opens VoteVerifyActivity
        // with that addr_id.
        click(houseRow(houses, R.id.listview_my_house2, 1).findViewById(R.id.tv_is_authentication));
        Activity verify = StartApp.settle(houses, 500);
        assertEquals("7002", verify.getIntent().getStringExtra("addr_id"));
        ((EditText) verify.findViewById(R.id.edt_verify_code)).setText("318826");
        press(verify, "验证");
        idle(1500);
        // The correct code 318826 marks address 7002 as authenticated (1), starts the success
        // screen and finishes the verify screen.
        assertEquals("1", row("au_addrs", "addr_id", "7002").getString("is_authentication"));
        assertEquals(VoteVerifySuccessActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void thePointsRuleRowOpensItsPageAndTheMessagePageStartsDirectly() {
        Activity rule = centre(owner(), "积分规则");
        assertTrue(rule instanceof IntegralRuleActivity);
        assertTrue(screen(rule).contains("积分规则"));
        // MessageInfoActivity is only checked to set up without any extras.
        assertTrue(Robolectric.buildActivity(MessageInfoActivity.class).setup().get() != null);
    }

    // ------------------------------------------------------------------ harmless mistakes and error replies

    static void type(Activity activity, int id, String text) {
        ((TwoTextEditView) activity.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void formsRefuseEmptyOrUnequalFieldsWithTheirOwnMessagesAndSendNothing() {
        Activity home = owner();
        Activity info = centre(home, "138****0012");
        ((TextView) info.findViewById(R.id.et_nick)).setText(" ");
        press(info, "保存");
        assertEquals("昵称不能为空！", ((TextView) info.findViewById(R.id.et_nick)).getError().toString());
        // Built without an addr_id extra; the empty-code error comes before any request.
        Activity verify = Robolectric.buildActivity(VoteVerifyActivity.class).setup().get();
        press(verify, "验证");
        assertEquals("验证码不能为空", ((EditText) verify.findViewById(R.id.edt_verify_code)).getError().toString());

        // User 11004 reaches the password screen through tv_action and the 重置密码 entry there, not
        // through the centre.
        Activity staff = home("11004", "13800000006");
        click(staff.findViewById(R.id.tv_action));
        Activity set = StartApp.settle(staff, 500);
        press(set, "重置密码");
        Activity pwd = StartApp.settle(set, 500);
        press(pwd, "确定");
        // An empty old password is rejected with a toast before the new fields are checked.
        assertEquals("亲，请输入旧密码", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.layout_old, "123456");
        type(pwd, R.id.layout_new, "abc789");
        type(pwd, R.id.layout_affirm, "abc788");
        press(pwd, "确定");
        assertEquals("亲，密码和确认新密码需要一致", ShadowToast.getTextOfLatestToast());
        // The wait gives any stray request time to land before the checks that the nick, address
        // 7002 and password of user 11004 are unchanged.
        idle(500);
        assertEquals("周业主", row("users", "au_id", "2001").getString("au_nick"));
        assertEquals("0", row("au_addrs", "addr_id", "7002").getString("is_authentication"));
        assertEquals("123456", row("users", "au_id", "11004").getString("au_password"));
    }

    @Test
    public void listsRefuseAFourthHouseAnEmptyExchangeAndASpendWithoutAFirm() {
        home("2002", "13800000013");
        Activity houses = houses(new Intent(RuntimeEnvironment.getApplication(), MyHouseActivity.class));
        idle(1500);
        click(houses.findViewById(R.id.tv_add));
        // User 2002's list is at the limit of three houses, so tv_add shows the limit notice and
        // starts no activity.
        assertTrue(dialog().contains("温馨提示：每位用户最多只能添加3套房屋"));
        assertEquals(null, shadowOf(houses).getNextStartedActivity());

        Activity coupons = centre(owner(), "我的优惠券");
        tapRow(couponTabs(coupons).get(0), R.id.listview, 0);
        pressInDialog("确定");
        // Pressing 确定 without picking a firm shows a toast, and QC0001 stays at status 2.
        assertEquals("亲，请选择一个企业才能使用优惠券", ShadowToast.getTextOfLatestToast());
        // A shop built directly with no coupon selected refuses to exchange.
        Activity shop = Robolectric.buildActivity(CouponShoppingActivity.class).setup().get();
        idle(1500);
        press(shop, "兑换");
        assertTrue(dialog().contains("亲，请选择优惠券"));
        idle(500);
        assertEquals("2", row("coupons", "coupon_code", "QC0001").getString("status"));
        assertEquals("300", row("users", "au_id", "2001").getString("integration"));
    }

    @Test
    public void serverRefusalsShowTheirMessageAndChangeNothing() {
        Activity home = owner();
        Activity pwd = centre(home, "重置密码");
        // The server rejects the wrong old password 654321 and keeps 123456.
        type(pwd, R.id.layout_old, "654321");
        type(pwd, R.id.layout_new, "abc789");
        type(pwd, R.id.layout_affirm, "abc789");
        press(pwd, "确定");
        idle(1500);
        assertTrue(dialog().contains("原密码错误"));
        assertEquals("123456", row("users", "au_id", "2001").getString("au_password"));

        Intent toVerify = new Intent(RuntimeEnvironment.getApplication(), VoteVerifyActivity.class).putExtra("addr_id", "7002");
        // The code 111111 sent for address 7002 is not the correct one.
        Activity verify = Robolectric.buildActivity(VoteVerifyActivity.class, toVerify).setup().get();
        ((EditText) verify.findViewById(R.id.edt_verify_code)).setText("111111");
        press(verify, "验证");
        idle(1500);
        assertTrue(dialog().contains("验证码错误，请重新输入"));
        // A rejected code clears the field, and the address stays unauthenticated.
        assertEquals("", ((EditText) verify.findViewById(R.id.edt_verify_code)).getText().toString());
        assertEquals("0", row("au_addrs", "addr_id", "7002").getString("is_authentication"));

        // User 2002 has 20 points, fewer than the first coupon costs, so the server answers 积分不足
        // and the balance stays 20.
        home("2002", "13800000013");
        Activity shop = Robolectric.buildActivity(CouponShoppingActivity.class).setup().get();
        idle(1500);
        tapRow(shop.getWindow().getDecorView(), R.id.listview, 0);
        idle(300);
        press(shop, "兑换");
        idle(1500);
        assertTrue(dialog().contains("积分不足"));
        assertEquals("20", row("users", "au_id", "2002").getString("integration"));

        Activity office = home("11005", "13800000005"); // no house: the list stays empty
        click(office.findViewById(R.id.tv_title));
        Activity none = StartApp.settle(office, 1500);
        // The list of the user's own houses ends with zero rows.
        assertEquals(0, ((AdapterView<?>) none.findViewById(R.id.listview_my_house)).getAdapter().getCount());
    }
}
