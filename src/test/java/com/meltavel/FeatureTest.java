/*
 * Robolectric tests that drive the app from its home screen through the feature shop: browsing,
 * searching, product detail, booking with an address and a time, address management, order listing
 * and cancelling, the staff feature home with its provider pages, and how forms and server errors
 * are handled. Each test starts with StartApp.home for a user id, phone and role (all null for a
 * visitor). It then walks from screen to screen with the private helpers: tap, let settle return
 * the screen that opened, and pass results back with back(). Assertions check both the texts on
 * screen and the rows stored on the test server (StartApp.row, StartApp.server("rows", ...)). The
 * helpers only work in screen order, because each one needs the screen that the step before it
 * opened.
 */
package com.meltavel;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.activity.R;
import com.meltavel.activity.center.AddrManageActivity;
import com.meltavel.activity.feature.DateTimePickActivity;
import com.meltavel.activity.feature.FeatureActivity;
import com.meltavel.activity.feature.FeatureInfoActivity;
import com.meltavel.activity.feature.FeatureListActivity;
import com.meltavel.activity.feature.FeatureListDetialActivity;
import com.meltavel.activity.feature.FeatureOrderActivity;
import com.meltavel.activity.feature.FeatureSearchActivity;
import com.meltavel.activity.feature.FeatureSearchListActivity;
import com.meltavel.activity.feature.LocDetailActivity;
import com.meltavel.activity.feature.LocationActivity;
import com.meltavel.activity.feature.PhoneWebActivity;
import com.meltavel.activity.feature.alert.FeatureAlertActivity;
import com.meltavel.activity.feature.order.FeatureOrderDetailActivity;
import com.meltavel.activity.feature.order.FeatureOrderListActivity;
import com.meltavel.activity.login.LoginActivity;
import com.meltavel.base.Config;
import com.meltavel.function.cityselector.CitySelectActivity;
import com.meltavel.util.SharedUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static com.meltavel.StartApp.click;
import static com.meltavel.StartApp.dialog;
import static com.meltavel.StartApp.home;
import static com.meltavel.StartApp.idle;
import static com.meltavel.StartApp.press;
import static com.meltavel.StartApp.screen;
import static com.meltavel.StartApp.text;
import static com.meltavel.StartApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feature shop (products, search, booking, addresses, orders), the user centre's 服务地址
 * and the older feature home of staff, each reached from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureTest {

    @Rule
    public final TestRule server = StartApp.freshServer();

    // ------------------------------------------------------------------ helpers

    /** Taps 特色服务 on the home grid; returns the screen it opens. */
    private static Activity shop(Activity home) {
        // Goes through choose, so the test fails at once if the home grid has no 特色服务 cell. Which
        // screen opens depends on the user: staff get FeatureActivity and the other users get the
        // product list.
        choose(home, R.id.gridview, "特色服务");
        return StartApp.settle(home, 1500);
    }

    /** Opens the user centre's row {@code title}. */
    private static Activity centreRow(Activity home, String title) {
        // Switches to the user-centre tab first and waits 800 ms for it to draw, because press
        // looks up the row title on the screen that is showing.
        StartApp.tap(home, "个人中心");
        StartApp.settle(home, 800);
        press(home, title);
        return StartApp.settle(home, 1500);
    }

    /** Taps the row of list or grid {@code id} that shows {@code text}. */
    private static void choose(Activity activity, int id, String text) {
        // Each row is built fresh from the adapter (convertView null) and its texts are compared;
        // the first row whose texts contain the given text is clicked, so any later duplicate is
        // never reached.
        AdapterView<?> list = activity.findViewById(id);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, (ViewGroup) list);
            if (StartApp.texts(row).contains(text)) {
                // Zeroes the shared click timestamp before each item click, so that two row taps
                // made in quick succession within a test are both performed.
                Config.LAST_CLICK_TIME = 0;
                // The position is passed as both position and id, so this helper depends on the
                // list's click handling reading the position.
                list.performItemClick(row, i, i);
                return;
            }
        }
        // Reached only if no row shows the text, so a typo or a missing server row fails here
        // rather than at a later assertion.
        fail("no row " + text);
    }

    /** The view of row {@code position} of list {@code id}, its listeners bound. */
    private static View row(Activity activity, int id, int position) {
        // Returns a new row view that is not attached to the list. The adapter still binds its
        // listeners, so clicking a child of it (edit, delete, cancel) runs the same code as a real
        // tap.
        AdapterView<?> list = activity.findViewById(id);
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    /** Taps {@code id} and returns the screen it opens, once settled. */
    private static Activity open(Activity activity, int id) {
        // A tap followed by a 1500 ms settle; the caller asserts the class of the returned screen
        // to confirm the tap navigated.
        click(activity, id);
        return StartApp.settle(activity, 1500);
    }

    /** Hands the result of {@code done} back to {@code to}, which started it for a result. */
    private static void back(Activity to, Activity done) {
        // The finished screen must already be finishing, which means it called finish after
        // setting its result; otherwise there is nothing to deliver.
        assertTrue(done.isFinishing());
        // Robolectric matches done's starting intent against the requests to has made and calls
        // its onActivityResult with done's result code and data, standing in for the system's
        // delivery of the result.
        shadowOf(to).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // Gives the receiving screen 300 ms to update its views before the caller reads them.
        idle(300);
    }

    /**
     * Taps a button of the showing dialog, then waits 800 ms so that any request or navigation
     * that button starts can finish.
     */
    private static void dialogTap(String text) {
        StartApp.dialogTap(text);
        idle(800);
    }

    /**
     * getNextStartedActivity removes the intent it returns from the queue, so each assertion
     * checks a different started screen; the call must be an ACTION_CALL with a tel: URI built
     * from the exact number.
     */
    private static void assertCall(Activity activity, String number) {
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    /** An owner's order form for 日常保洁 (list row, detail, 立即预约). */
    private static Activity orderForm(String auId, String phone, String role) {
        Activity list = shop(home(auId, phone, role));
        choose(list, R.id.feature_listView, "日常保洁");
        Activity detail = StartApp.settle(list, 1500);
        Activity form = open(detail, R.id.btn_yuyue);
        assertTrue(form instanceof FeatureOrderActivity);
        return form;
    }

    /** The order form's address list (picking mode). */
    private static Activity addresses(Activity form) {
        // Tapping the form's address row opens the address list, which returns its pick through
        // back(form, loc).
        Activity loc = open(form, R.id.layout_addr_info);
        assertTrue(loc instanceof LocationActivity);
        return loc;
    }

    /** The region picker of an address form, with {@code names} picked in turn, confirmed. */
    private static void region(Activity form, String... names) {
        // Each name is picked in turn; every pick reloads the same list with the next level
        // (province, then city, then district), so names must be given top-down. Fewer names
        // return a partial choice, which errorRepliesShowTheServersMessage relies on.
        Activity city = open(form, R.id.ll_loc_chose_addr);
        assertTrue(city instanceof CitySelectActivity);
        for (String name : names) {
            choose(city, R.id.lv_city, name);
        }
        // The confirm button finishes the picker, and back then delivers the choice to the address
        // form.
        click(city, R.id.btn_right);
        back(form, city);
    }

    /** Fills the address form (the region already picked) and saves it. */
    private static void saveAddress(Activity form, String name, String phone, String addr, String code) {
        // Types into all four fields on every call, overwriting whatever an earlier call or the
        // edit screen prefilled; the region must already have been picked with region().
        type(form, R.id.et_add_address_username, name);
        type(form, R.id.et_add_address_phone, phone);
        type(form, R.id.et_add_address_detail, addr);
        type(form, R.id.et_add_address_code, code);
        click(form, R.id.btn_add_address_save);
        // A one-second wait covers the save request and either the screen finishing or the error
        // toast or dialog appearing.
        idle(1000);
    }

    // ------------------------------------------------------------------

    // A visitor's 特色服务 opens the product list: name, provider, price (起 for a starting price)
    @Test
    public void visitorBrowsesTheProductList() {
        // With null id, phone and role, home opens for a visitor who is not logged in.
        Activity list = shop(home(null, null, null));
        assertTrue(list instanceof FeatureListActivity);
        assertTrue(screen(list).contains("物业特约服务"));
        // rows flattens each row's texts in list order, three per product (name, provider, price).
        // All eleven products arrive in one load, with no paging.
        assertEquals(List.of("日常保洁", "阳光家政服务中心", "￥50", "家电清洗", "阳光家政服务中心", "￥120起",
                "开荒保洁", "阳光家政服务中心", "￥8.5", "水管疏通", "锦绣维修服务部", "￥80起",
                "门锁更换", "锦绣维修服务部", "￥150", "灯具安装", "锦绣维修服务部", "￥30",
                "玻璃擦洗", "阳光家政服务中心", "￥6", "地板打蜡", "阳光家政服务中心", "￥10", "电路检修", "锦绣维修服务部", "￥60起",
                "墙面修补", "锦绣维修服务部", "￥200起", "热水器安装", "锦绣维修服务部", "￥100"), // all 11: the list asks no page
                StartApp.rows(list, R.id.feature_listView));
        // The empty-state view stays hidden because the list has rows.
        assertEquals(View.GONE, list.findViewById(R.id.tv_empty).getVisibility());
    }

    // Search from the list's header (the list closes), search again from the saved history, clear it
    @Test
    public void searchByKeywordWithSavedHistory() {
        Activity list = shop(home(null, null, null));
        Activity search = open(list, R.id.tv_action);
        assertTrue(search instanceof FeatureSearchActivity);
        // The history grid starts empty because nothing has been searched in this run.
        assertEquals(0, ((GridView) search.findViewById(R.id.grid_history)).getAdapter().getCount());
        // An empty keyword is rejected with a toast, and no results screen opens.
        click(search, R.id.search_btn); // no keyword
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        type(search, R.id.search_input, "保洁");
        click(search, R.id.search_btn);
        Activity found = StartApp.settle(search, 1500);
        assertTrue(found instanceof FeatureSearchListActivity);
        // Starting the search from the list finishes the list, so only one list screen stays in
        // the back stack.
        assertTrue(list.isFinishing()); // YOUCANFINISHED
        assertEquals(List.of("日常保洁", "阳光家政服务中心", "￥50", "开荒保洁", "阳光家政服务中心", "￥8.5"),
                StartApp.rows(found, R.id.feature_listView));
        // Destroys the search screen before a new one is opened from the results. The later check
        // of the stored record is made only after such a destroy call, so the test relies on the
        // record having been written by then.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(search);

        // Opening search from the results header also finishes the results screen.
        search = open(found, R.id.tv_action);
        assertTrue(found.isFinishing());
        // The keyword searched earlier now shows in the history grid, exactly once.
        assertEquals(List.of("保洁"), StartApp.rows(search, R.id.grid_history));
        // Tapping a history entry runs the same search as typing it, giving the same two cleaning
        // products.
        choose(search, R.id.grid_history, "保洁");
        found = StartApp.settle(search, 1500);
        assertEquals(List.of("日常保洁", "阳光家政服务中心", "￥50", "开荒保洁", "阳光家政服务中心", "￥8.5"),
                StartApp.rows(found, R.id.feature_listView));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(search);

        search = open(found, R.id.tv_action);
        // Clearing empties the grid at once, without a reload.
        click(search, R.id.tv_clear_history);
        assertEquals(0, ((GridView) search.findViewById(R.id.grid_history)).getAdapter().getCount());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(search);
        // After the clear and the destroy, the stored search record read through SharedUtil under
        // these two names is an empty JSON array.
        assertEquals("[]", SharedUtil.getValue(search, "FEATURE_SEARCH_RECORD", "search_record"));
    }

    // A product's detail: pictures, description page, price and unit, provider; a visitor's 立即预约 asks to log in
    @Test
    public void productDetailShowsPicturesAndDescription() {
        Activity list = shop(home(null, null, null));
        choose(list, R.id.feature_listView, "日常保洁");
        Activity detail = StartApp.settle(list, 1500);
        assertTrue(detail instanceof FeatureListDetialActivity);
        assertTrue(screen(detail).containsAll(List.of("日常保洁", "50", "/小时", "本服务由阳光家政服务中心提供",
                "021-64001234", "上海市徐汇区漕溪北路88号")));
        // This product has two pictures, hence two pager pages.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.vp_show)).getAdapter().getCount());
        // The description web view loads the product page for this product's id (PRO001).
        assertEquals("https://www.property-service.example/wyweb/featureshop/prodetail.do?pro_id=PRO001",
                shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());

        // A visitor's booking tap goes to the login screen, not to the order form.
        Activity login = open(detail, R.id.btn_yuyue);
        assertTrue(login instanceof LoginActivity);
    }

    // Call the provider after the confirm; a provider without a number gives the toast
    @Test
    public void callTheProvider() {
        Activity list = shop(home(null, null, null));
        choose(list, R.id.feature_listView, "家电清洗");
        Activity detail = StartApp.settle(list, 1500);
        click(detail, R.id.layout_order_phone);
        // The call needs a confirmation first: the dialog repeats the provider's number, and
        // nothing starts until 确定 is tapped.
        assertTrue(dialog().contains("是否拨打021-64001234?"));
        dialogTap("确定");
        assertCall(detail, "021-64001234");

        // The list screen is still alive behind the first detail screen, so another row can be
        // chosen from it directly.
        choose(list, R.id.feature_listView, "门锁更换"); // no pictures, no number
        detail = StartApp.settle(list, 1500);
        assertTrue(screen(detail).contains("本服务由锦绣维修服务部提供"));
        assertEquals("https://www.property-service.example/wyweb/featureshop/prodetail.do?pro_id=PRO005",
                shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
        click(detail, R.id.layout_order_phone);
        // A provider with no number shows a toast instead of a dialog, and no call is started.
        assertEquals("暂无服务商电话", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    // ------------------------------------------------------------------

    // Book with the default address: count +1, a time, a memo; the alert opens the order or goes back to the shop
    @Test
    public void ownerBooksAService() {
        Activity form = orderForm("11001", "13800000002", null);
        // The form is prefilled with the user's default address.
        assertEquals("上海市上海市徐汇区漕溪北路100弄1号101室", text(form, R.id.tv_order_addr));
        assertEquals("￥50/小时", text(form, R.id.tv_pro_prise));
        // The count starts at 1; +1 makes it 2 and the total 2 × ￥50 = ￥100.0, shown with one
        // decimal.
        click(form, R.id.tv_count_jia);
        assertEquals("2", text(form, R.id.tv_count_edit));
        assertEquals("￥100.0", text(form, R.id.tv_order_prise));

        Activity pick = open(form, R.id.layout_time_info);
        assertTrue(pick instanceof DateTimePickActivity);
        // Using next year keeps the chosen date in the future whenever the test runs. Month 0 in
        // updateDate is January, which is why the expected text reads -01-15.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        ((DatePicker) pick.findViewById(R.id.datePicker)).updateDate(year, 0, 15);
        ((TimePicker) pick.findViewById(R.id.timePicker)).setHour(9);
        ((TimePicker) pick.findViewById(R.id.timePicker)).setMinute(30);
        // The confirm button hands the date and time back, formatted with two spaces between date
        // and time.
        click(pick, R.id.btn_ok);
        back(form, pick);
        assertEquals(year + "-01-15  09:30", text(form, R.id.tv_order_time));
        type(form, R.id.edit_memo, "请带梯子");

        click(form, R.id.btn_submit_order);
        assertTrue(dialog().contains("是否提交订单?"));
        dialogTap("确定");
        // Confirming the submission opens the alert screen and finishes the order form.
        Activity alert = StartApp.settle(form, 500);
        assertTrue(alert instanceof FeatureAlertActivity);
        assertTrue(form.isFinishing());
        // The alert receives the new order's id as the extra od_id, which the test uses to read
        // the stored order.
        String odId = alert.getIntent().getStringExtra("od_id");
        JSONObject od = StartApp.row("shop_orders", "od_id", odId);
        // The stored order keeps the count 2, the amount 100 and the default address's receipt id
        // RC001, and its od_status is "01".
        assertEquals(List.of("11001", "PRO001", "2", "100", "RC001", year + "-01-15  09:30", "请带梯子", "01"),
                List.of(od.getString("user_id"), od.getString("pro_id"), od.getString("pro_num"), od.getString("od_amt"),
                        od.getString("receipt_id"), od.getString("service_time"), od.getString("remark"), od.getString("od_status")));

        // A second alert screen is built from the same intent so that its home button can be
        // tested separately; the first alert is used to open the order detail.
        Activity other = Robolectric.buildActivity(FeatureAlertActivity.class, alert.getIntent()).setup().get();
        Activity order = open(alert, R.id.btn_order_detail);
        assertTrue(order instanceof FeatureOrderDetailActivity);
        assertTrue(screen(order).containsAll(List.of("日常保洁", "总价：￥100", "备注：请带梯子")));
        click(other, R.id.btn_go_home);
        // The home button returns to the product list and finishes the alert.
        assertEquals(FeatureListActivity.class.getName(),
                shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    // Pick another saved address (the default one marked) for the order
    @Test
    public void chooseTheAddressFromMySavedAddresses() {
        Activity form = orderForm("11001", "13800000002", null);
        Activity loc = addresses(form);
        // Rows 0 and 1 are built separately so that the default marker can be compared between
        // them.
        View first = row(loc, R.id.list_location_list, 0);
        View second = row(loc, R.id.list_location_list, 1);
        assertTrue(StartApp.texts(first).containsAll(List.of("王业主", "13800000002", "上海市上海市徐汇区漕溪北路100弄1号101室")));
        assertEquals(View.VISIBLE, first.findViewById(R.id.cb_default_recive_addr).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.cb_default_recive_addr).getVisibility());
        // Passing row 1's view as convertView for position 0 checks that the adapter turns the
        // marker back on for the default address when a view is reused.
        AdapterView<?> list = loc.findViewById(R.id.list_location_list); // the default row in a reused row
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, second, list).findViewById(R.id.cb_default_recive_addr).getVisibility());
        choose(loc, R.id.list_location_list, "王小明");
        back(form, loc);
        assertEquals("江苏省南京市鼓楼区中山路18号", text(form, R.id.tv_order_addr));
        // The form keeps the chosen receipt id as the address view's tag, next to the address
        // text.
        assertEquals("RC002", form.findViewById(R.id.tv_order_addr).getTag());
    }

    // Add a new default address from the address list; it comes back to the order form
    @Test
    public void addANewAddress() {
        Activity form = orderForm("11001", "13800000002", null);
        Activity loc = addresses(form);
        // The new address form is opened from the address list, so its result goes back to the
        // list first and then on to the order form.
        Activity add = open(loc, R.id.btn_add_new_location);
        assertTrue(add instanceof LocDetailActivity);
        region(add, "上海市", "上海市", "浦东新区");
        // The picked province, city and district are joined without separators.
        assertEquals("上海市上海市浦东新区", text(add, R.id.tv_recive_city_addr));
        click(add, R.id.cb_add_address_default);
        saveAddress(add, "王太太", "13900000013", "锦绣路200弄5号1203室", "200120");
        // Two back() calls, in this order: the form returns to the list, and the list, which now
        // picks the new address, returns to the order form.
        back(loc, add);
        back(form, loc);
        assertEquals("上海市上海市浦东新区锦绣路200弄5号1203室", text(form, R.id.tv_order_addr));
        // The new receipt's id comes from the order form's tag, because the server assigns it.
        JSONObject rc = StartApp.row("shop_receipts", "receipt_id", (String) form.findViewById(R.id.tv_order_addr).getTag());
        assertEquals(List.of("11001", "王太太", "13900000013", "200120", "310115", "1"), List.of(rc.getString("user_id"),
                rc.getString("receipt_name"), rc.getString("phone"), rc.getString("post_code"), rc.getString("region_id"),
                rc.getString("is_flag")));
        // Making the new address the default clears the flag on the old default RC001.
        assertEquals("0", StartApp.row("shop_receipts", "receipt_id", "RC001").getString("is_flag"));
    }

    // Edit a saved address, with a new region, from the address list
    @Test
    public void editASavedAddress() {
        Activity form = orderForm("11001", "13800000002", null);
        Activity loc = addresses(form);
        // Row 1's edit icon opens the edit form prefilled with that address.
        click(row(loc, R.id.list_location_list, 1).findViewById(R.id.img_edit));
        Activity edit = StartApp.settle(loc, 800);
        assertTrue(edit instanceof LocDetailActivity);
        assertTrue(screen(edit).containsAll(List.of("编辑地址", "编辑并保存", "江苏省南京市鼓楼区", "王小明", "中山路18号", "210008")));
        region(edit, "上海市", "上海市", "静安区");
        saveAddress(edit, "王小明", "13900000012", "共和新路300弄3号601室", "200072");
        back(loc, edit);
        back(form, loc);
        assertEquals("上海市上海市静安区共和新路300弄3号601室", text(form, R.id.tv_order_addr));
        JSONObject rc = StartApp.row("shop_receipts", "receipt_id", "RC002");
        // Changing the region rewrites all three region ids of the receipt together with the
        // street and post code.
        assertEquals(List.of("310000", "310100", "310106", "共和新路300弄3号601室", "200072"), List.of(rc.getString("province_id"),
                rc.getString("city_id"), rc.getString("region_id"), rc.getString("receipt_addr"), rc.getString("post_code")));
    }

    // The region picker: province, then its cities, then districts; the tabs follow; confirm returns the choice
    @Test
    public void pickProvinceCityAndDistrict() {
        // The picker is reached here through the user centre's 服务地址 rather than through an order
        // form.
        Activity manage = centreRow(home("11001", "13800000002", null), "服务地址");
        Activity add = open(manage, R.id.btn_add_new_location);
        Activity city = open(add, R.id.ll_loc_chose_addr);
        assertEquals(List.of("上海市", "江苏省"), StartApp.rows(city, R.id.lv_city));
        // The city tab cannot be opened before a province is chosen; a toast says so.
        click(city, R.id.rb_city);
        assertEquals("您还没有选择省份", ShadowToast.getTextOfLatestToast());
        choose(city, R.id.lv_city, "江苏省");
        assertEquals(List.of("南京市", "苏州市"), StartApp.rows(city, R.id.lv_city));
        choose(city, R.id.lv_city, "南京市");
        assertEquals(List.of("玄武区", "鼓楼区"), StartApp.rows(city, R.id.lv_city));
        choose(city, R.id.lv_city, "玄武区");
        assertEquals(List.of("江苏省", "南京市", "玄武区"), List.of(text(city, R.id.rb_province), text(city, R.id.rb_city),
                text(city, R.id.rb_district)));
        // Going back to the province tab lists the provinces again but keeps the chosen province,
        // city and district, so confirming still returns the full choice.
        click(city, R.id.rb_province);
        assertEquals(List.of("上海市", "江苏省"), StartApp.rows(city, R.id.lv_city));
        click(city, R.id.btn_right);
        back(add, city);
        assertEquals("江苏省南京市玄武区", text(add, R.id.tv_recive_city_addr));

        // With the server stopped, the region request fails, and the picker shows a dialog
        // containing 网络错误 within up to 20 seconds.
        StartApp.server("stop"); // the regions do not arrive: the picker says so
        try {
            open(add, R.id.ll_loc_chose_addr);
            StartApp.await(() -> StartApp.dialogWith("网络错误") != null, 20000);
            assertTrue(StartApp.dialogWith("网络错误") != null);
        } finally {
            // Restarts the server in finally, so that it runs again even when the wait or the
            // assertion fails.
            StartApp.server("start");
        }
    }

    // ------------------------------------------------------------------ user centre

    // The centre's 服务地址 lists my addresses (the default checked); edit one in place; delete one
    @Test
    public void serviceAddressRowManagesMyAddresses() {
        Activity manage = centreRow(home("11001", "13800000002", null), "服务地址");
        assertTrue(manage instanceof AddrManageActivity);
        // Each row shows the same labels (default address, edit, delete); only the checkbox state
        // marks which address is the default.
        assertEquals(List.of("王业主", "13800000002", "上海市上海市徐汇区漕溪北路100弄1号101室", "默认地址", "编辑", "删除",
                "王小明", "13900000012", "江苏省南京市鼓楼区中山路18号", "默认地址", "编辑", "删除"),
                StartApp.rows(manage, R.id.list_location_list));
        assertTrue(((CheckBox) row(manage, R.id.list_location_list, 0).findViewById(R.id.cb_default_recive_addr)).isChecked());
        assertFalse(((CheckBox) row(manage, R.id.list_location_list, 1).findViewById(R.id.cb_default_recive_addr)).isChecked());

        // The edit text on row 1 opens the edit form; saving a new name sends the user back to the
        // management list, which then shows it.
        click(row(manage, R.id.list_location_list, 1).findViewById(R.id.tv_loc_edit));
        Activity edit = StartApp.settle(manage, 800);
        assertTrue(edit instanceof LocDetailActivity);
        saveAddress(edit, "王小红", "13900000012", "中山路18号", "210008");
        back(manage, edit);
        assertTrue(StartApp.rows(manage, R.id.list_location_list).contains("王小红"));
        assertEquals("王小红", StartApp.row("shop_receipts", "receipt_id", "RC002").getString("receipt_name"));

        // Deleting sets is_delete to "1" on the server instead of removing the receipt, and the
        // list drops the row.
        click(row(manage, R.id.list_location_list, 1).findViewById(R.id.tv_loc_delete));
        idle(1500);
        assertEquals("1", StartApp.row("shop_receipts", "receipt_id", "RC002").getString("is_delete"));
        assertEquals(List.of("王业主", "13800000002", "上海市上海市徐汇区漕溪北路100弄1号101室", "默认地址", "编辑", "删除"),
                StartApp.rows(manage, R.id.list_location_list));
    }

    // 查看订单详情 lists my shop orders newest first; a pending one is cancelled from its row
    @Test
    public void myShopOrdersFromTheUserCentre() {
        Activity orders = centreRow(home("11001", "13800000002", null), "查看订单详情");
        assertTrue(orders instanceof FeatureOrderListActivity);
        // The orders are listed newest service time first; only the pending one offers 取消订单.
        assertEquals(List.of("日常保洁", "等待处理", "预约上门时间：2024-06-22  09:00", "总价：￥100", "取消订单",
                "水管疏通", "已完成", "预约上门时间：2024-06-11  14:00", "总价：￥80",
                "家电清洗", "已取消", "预约上门时间：2024-06-06  10:00", "总价：￥120"),
                StartApp.rows(orders, R.id.lv_order_list));
        // Cancelling from the row's button sets od_status "04" and updates that row's status text
        // to 已取消.
        click(row(orders, R.id.lv_order_list, 0).findViewById(R.id.btn_submit));
        idle(1000);
        assertEquals("04", StartApp.row("shop_orders", "od_id", "OD001").getString("od_status"));
        assertTrue(StartApp.texts(row(orders, R.id.lv_order_list, 0)).contains("已取消"));
    }

    // With no orders the empty state shows (once, over reloads); its button goes to the shop
    @Test
    public void noOrdersShowsTheEmptyStateWhoseButtonOpensTheShop() {
        // This user has no orders. The stop, restart and start calls make the screen load its list
        // again.
        Activity orders = centreRow(home("11003", "13800000004", "业主"), "查看订单详情");
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(orders);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(orders);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(orders);
        idle(1000);
        // After the reload the empty-state text appears exactly once, so reloading does not add a
        // second empty view.
        assertEquals(1, Collections.frequency(screen(orders), "您还没有订单"));
        // The empty state's button opens the shop list and finishes the order list.
        Activity shop = open(orders, R.id.btn_look);
        assertTrue(shop instanceof FeatureListActivity);
        assertTrue(orders.isFinishing());
    }

    // An order's detail; call the service; cancel (01), then delete (04), each after the confirm
    @Test
    public void orderDetailCancelDeleteAndCall() {
        Activity orders = centreRow(home("11001", "13800000002", null), "查看订单详情");
        choose(orders, R.id.lv_order_list, "日常保洁");
        Activity detail = StartApp.settle(orders, 1500);
        assertTrue(detail instanceof FeatureOrderDetailActivity);
        // The contact phone is shown masked in the middle, while the stored address and remark are
        // shown in full.
        assertTrue(screen(detail).containsAll(List.of("订单号：202406200001", "联系人：王业主 138****0002",
                "服务地址：上海市上海市徐汇区漕溪北路100弄1号101室", "总价：￥100", "下单时间：2024-06-20 10:15",
                "备注：请带清洁剂", "取消")));
        click(detail, R.id.tv_action);
        assertTrue(dialog().contains("是否拨打021-64001234?"));
        dialogTap("确定");
        assertCall(detail, "021-64001234");

        // Cancelling after the confirm sets od_status "04" and turns the same button into 删除订单.
        click(detail, R.id.btn_submit);
        assertTrue(dialog().contains("是否取消该订单？"));
        dialogTap("确定");
        assertEquals("04", StartApp.row("shop_orders", "od_id", "OD001").getString("od_status"));
        assertEquals("删除订单", text(detail, R.id.btn_submit));
        // Deleting after the confirm removes the order from the server (row returns null) and
        // closes the detail screen.
        click(detail, R.id.btn_submit);
        assertTrue(dialog().contains("是否删除该订单？"));
        dialogTap("确定");
        assertNull(StartApp.row("shop_orders", "od_id", "OD001"));
        assertTrue(detail.isFinishing());
    }

    // ------------------------------------------------------------------

    /** A repairman's feature home (the grid row's own class for staff). */
    private static Activity featureHome() {
        // This user (null role) gets FeatureActivity from the home grid instead of the product
        // list.
        Activity home = shop(home("11004", "13800000006", null));
        assertTrue(home instanceof FeatureActivity);
        return home;
    }

    // The older feature home: banner, two service grids; 房屋管家 opens the product list, 搜索服务 the search
    @Test
    public void staffOpenTheOlderFeatureHome() {
        Activity home = featureHome();
        // The two service grids show these entries; 便民维修 is not among them.
        assertTrue(screen(home).containsAll(List.of("生活服务", "家政保洁", "搬家服务", "金融服务", "房屋贷款")));
        assertFalse(screen(home).contains("便民维修"));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_show)).getAdapter().getCount());
        // Uses the started-activity queue instead of settle, so only the class of the intended
        // screen is checked.
        click(home, R.id.tv_fwgj);
        assertEquals(FeatureListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.tv_search);
        assertEquals(FeatureSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The providers of 家政保洁, from the feature home's grid. */
    private static Activity providers() {
        Activity home = featureHome();
        StartApp.tap(home, "家政保洁");
        Activity info = StartApp.settle(home, 1500);
        assertTrue(info instanceof FeatureInfoActivity);
        return info;
    }

    /**
     * Finds the view whose text is the provider name and clicks its parent, because the clickable
     * item is the container around the label.
     */
    private static Activity provider(Activity info, String name) {
        View v = StartApp.find(info.getWindow().getDecorView(), name);
        click((View) v.getParent());
        Activity page = StartApp.settle(info, 800);
        assertTrue(page instanceof PhoneWebActivity);
        return page;
    }

    // The providers of one service, each opening its page
    @Test
    public void providersOfOneService() {
        Activity info = providers();
        assertTrue(screen(info).containsAll(List.of("家政保洁", "阳光家政", "好邻居保洁")));
        assertEquals(1, ((ViewPager) info.findViewById(R.id.vp_show)).getAdapter().getCount());
        Intent page = provider(info, "好邻居保洁").getIntent();
        // A provider without a number is opened with an empty telephone extra, not a missing one.
        assertEquals(List.of("好邻居保洁", "https://www.property-service.example/wyweb/feature/orgPage.do?fs_id=FS02", ""),
                List.of(page.getStringExtra("title"), page.getStringExtra("url"), page.getStringExtra("telephone")));
    }

    // A provider's page with the call bar; without a number the bar is hidden
    @Test
    public void providerPageWithTheCallBar() {
        Activity info = providers();
        Activity page = provider(info, "阳光家政");
        assertEquals("https://www.property-service.example/wyweb/feature/orgPage.do?fs_id=FS01",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // For a provider with a number, the bottom bar reads 拨打电话, and tapping it calls at once,
        // with no dialog.
        assertEquals("拨打电话", text(page, R.id.textview_bottom));
        click(page, R.id.layout_bottom);
        assertCall(page, "021-64001234");
        page = provider(info, "好邻居保洁");
        // With an empty telephone extra the call bar is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.layout_bottom).getVisibility());
    }

    // ------------------------------------------------------------------ harmless mistakes, error replies

    // forms the code checks: an order without an address, time or count; an address without region or post code
    @Test
    public void formMistakesShowTheCodesMessageAndSendNothing() {
        // This user has no saved address, so the first check, on the address, stops the
        // submission.
        Activity form = orderForm("11003", "13800000004", "业主"); // no saved address
        click(form, R.id.btn_submit_order);
        assertEquals("请选择服务地址", ShadowToast.getTextOfLatestToast());

        Activity loc = addresses(form);
        // The empty address list offers its own add button.
        Activity add = open(loc, R.id.btn_add_addr); // the empty list's button
        saveAddress(add, "张先生", "13800000004", "锦绣路1号", "215000");
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        region(add, "江苏省", "苏州市", "姑苏区");
        saveAddress(add, "张先生", "13800000004", "锦绣路1号", "");
        assertEquals("请输入邮政编码", ShadowToast.getTextOfLatestToast());
        // Both rejected saves are stopped on the phone with toasts: the receipts table still holds
        // its 2 rows.
        assertEquals(2, JSON.parseArray(StartApp.server("rows", "shop_receipts")).size());
        saveAddress(add, "张先生", "13800000004", "锦绣路1号", "215000");
        back(loc, add);
        back(form, loc);
        assertEquals("江苏省苏州市姑苏区锦绣路1号", text(form, R.id.tv_order_addr));

        click(form, R.id.btn_submit_order);
        assertEquals("请选择预约上门时间", ShadowToast.getTextOfLatestToast());
        // The count is lowered from 1 to 0 while the time is still unset; the count message now
        // shows instead of the time message, so the count is checked before the time.
        click(form, R.id.tv_count_jian);
        click(form, R.id.btn_submit_order);
        assertEquals("请选择服务时长或次数", ShadowToast.getTextOfLatestToast());
        // None of the rejected submissions reached the server; the orders table still holds 3
        // rows.
        assertEquals(3, JSON.parseArray(StartApp.server("rows", "shop_orders")).size());
    }

    // head.flag not "1": the screens show err_message and stay (a bad phone, a region without district, a lapsed login)
    @Test
    public void errorRepliesShowTheServersMessage() {
        Activity form = orderForm("11001", "13800000002", null);
        Activity add = open(addresses(form), R.id.btn_add_new_location);
        // Only a province is picked, so the save reaches the server, whose error reply is shown as
        // a dialog rather than a toast.
        region(add, "江苏省");
        saveAddress(add, "王太太", "13900000013", "锦绣路1号", "215000");
        assertTrue(dialog().contains("请选择所在地区"));
        dialogTap("确定");
        region(add, "江苏省", "苏州市", "姑苏区");
        // A phone number the server rejects also shows its message in a dialog, keeps the form
        // open and adds no receipt.
        saveAddress(add, "王太太", "12345", "锦绣路1号", "215000");
        assertTrue(dialog().contains("请输入正确的联系电话"));
        assertFalse(add.isFinishing());
        assertEquals(2, JSON.parseArray(StartApp.server("rows", "shop_receipts")).size());

        // Replaces the stored session id so that the server treats the next request as coming from
        // an expired login.
        SharedUtil.setUser(form, "session_id", "lapsed");
        Activity pick = open(form, R.id.layout_time_info);
        // Confirming the picker without changing it is enough to fill the time field, so the
        // submission gets past the phone-side checks.
        click(pick, R.id.btn_ok);
        back(form, pick);
        click(form, R.id.btn_submit_order);
        dialogTap("确定");
        // The server's expired-login message shows in a dialog, the form stays open, and no order
        // is added.
        assertTrue(dialog().contains("登录已失效，请重新登录"));
        assertFalse(form.isFinishing());
        assertEquals(3, JSON.parseArray(StartApp.server("rows", "shop_orders")).size());
    }
}
