/*
 * Exercises fee payment (web and bank flows) and the housing-fund application screens of owners
 * and community managers under Robolectric. Most tests store a login with a house and role, build
 * the hub activity directly, and move screen to screen by tapping a label and waiting for the
 * started activity. Finished child screens have their results forwarded to their opener by hand,
 * innermost first. Bank payments follow the confirm link on the served page and then close the web
 * screen through its JavaScript interface. Assertions read screen texts, adapter-built list rows,
 * toasts, dialogs, loaded URLs and the table rows that StartApp.server reports.
 */
package com.meltavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;

import com.meltavel.activity.R;
import com.meltavel.activity.login.LoginActivity;
import com.meltavel.activity.pay.PayActivity;
import com.meltavel.activity.pay.PayActivityBackup;
import com.meltavel.activity.pay.PayKnowledgeActivity;
import com.meltavel.activity.pay.PayProgressActivity;
import com.meltavel.activity.pay.PayWebActivity;
import com.meltavel.common.activity.WebActivity;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.textview.CheckableTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static com.meltavel.StartApp.click;
import static com.meltavel.StartApp.dialog;
import static com.meltavel.StartApp.dialogTap;
import static com.meltavel.StartApp.home;
import static com.meltavel.StartApp.idle;
import static com.meltavel.StartApp.page;
import static com.meltavel.StartApp.screen;
import static com.meltavel.StartApp.tapGrid;
import static com.meltavel.StartApp.text;
import static com.meltavel.StartApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fee payment (PayActivity, and the screens PayActivityBackup opens) and housing-fund applications. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * JUnit applies this rule around every test method, so all server seeding and row checks run
     * inside it.
     */
    @Rule
    public final TestRule server = StartApp.freshServer();

    /** Stores a login of {@code auId} (and its house / role) as the app keeps it. */
    static void user(String auId, String phone, String houId, String role) {
        // hou_id and role_code are written after storeLogin, so these values are the ones in place
        // for the screens built next.
        StartApp.storeLogin(auId, phone);
        SharedUtil.setUser(RuntimeEnvironment.getApplication(), "hou_id", houId);
        SharedUtil.setUser(RuntimeEnvironment.getApplication(), "role_code", role);
    }

    static String loaded(Activity activity, int webView) {
        // Returns the URL that the WebView last loaded, or null if it loaded none, as the
        // unknown-house test expects.
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    /** Follows the link {@code text} of a page the stand-in served for {@code url}. */
    static String follow(String url, String text) throws Exception {
        // Captures the href of the anchor whose text is exactly text in the served page.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + text + "</a>").matcher(page(url));
        assertTrue(m.find());
        // Resolves the href against url with the two-argument URL constructor, so relative links
        // work, then fetches that page.
        return page(new URL(new URL(url), m.group(1)).toString());
    }

    /** PayActivityBackup, which nothing opens (joined through the manifest), for a stored login. */
    static Activity hub(String auId, String phone, String houId, String role) {
        user(auId, phone, houId, role);
        // setup() takes the activity through create, start and resume, so the screen is drawn and
        // its first requests are sent.
        return Robolectric.buildActivity(PayActivityBackup.class).setup().get();
    }

    /** Taps what shows {@code text}: the row or button around it that listens, or the list row. */
    static void tap(Activity activity, String text) {
        // Climbs from the view showing text to the first ancestor with a click listener; the climb
        // stops when the next parent is an AdapterView, because list rows must be tapped through
        // the list instead.
        for (View v = StartApp.find(activity.getWindow().getDecorView(), text); v != null
                && !(v.getParent() instanceof AdapterView); v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                click(v);
                return;
            }
        }
        // If no listening view was found below a list, the text is tapped through StartApp.tap,
        // which handles list rows.
        StartApp.tap(activity, text);
    }

    /** Taps what shows {@code text} and returns the screen it opens, once its replies arrived. */
    static Activity open(Activity from, String text) {
        tap(from, text);
        // Waits up to 1200 ms so that the new screen has started and its replies have arrived
        // before callers read it.
        return StartApp.settle(from, 1200);
    }

    /** Hands the result of the closed {@code screen} back to {@code to}, as the system does. */
    static void back(Activity to, Activity screen) {
        // Only a finishing screen has a final result to forward.
        assertTrue(screen.isFinishing());
        shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(1000);
    }

    /** On the bank's page the user confirms; the page then closes through the app's "activity" object. */
    static void payAtTheBank(Activity web) throws Exception {
        // The bank's confirm link must lead to a page that reports success.
        assertTrue(follow(loaded(web, R.id.webview), "确认支付").contains("支付成功"));
        ((PayWebActivity.JavaScriptInterface) shadowOf((WebView) web.findViewById(R.id.webview))
                .getJavascriptInterface("activity")).finish();
    }

    // ------------------------------------------------------------------ the web pay page

    @Test
    public void ownerPaysThePropertyFeeOnTheWebPayPage() throws Exception {
        Activity home = home("11001", "13800000002");
        tapGrid(home, "物业缴费");
        Activity pay = StartApp.settle(home, 1500);
        assertTrue(pay instanceof PayActivity);
        String url = loaded(pay, R.id.wv_web);
        // The pay URL carries the house code and the login phone as its query.
        assertEquals("https://www.pay-service.example/wyqs/wyjf?hzapid=3101040001010101&phonenum=13800000002", url);
        String page = page(url);
        // The page must show both the house code and the amount due; the page text is printed if
        // this fails.
        assertTrue(page, page.contains("房户编号：3101040001010101") && page.contains("应缴金额：¥840.00"));
    }

    @Test
    public void aVisitorMustLogInAndAManagerIsToldToWait() {
        Activity visitor = StartApp.launch();
        tapGrid(visitor, "物业缴费");
        // Without a login, the grid item starts LoginActivity instead of the pay page.
        assertEquals(LoginActivity.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());

        Activity home = home("11002", "13800000003");
        tapGrid(home, "物业缴费");
        assertEquals("该功能正在建设中，敬请期待", ShadowToast.getTextOfLatestToast());
        // A manager (11002) gets the under-construction toast, and no activity is started.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    /** The scan (CommonScanActivity) and the house binding (SecSetAddressActivity) hand over the house. */
    @Test
    public void scanAndHouseBindingPayForTheHouseTheyHandOver() {
        // The stored house is 30010102, so the loaded URLs below show that the house handed over
        // in the intent is used instead.
        user("11003", "13800000004", "30010102", "APP002");
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("hou_id", "30020101").putExtra("scancode", 1);
        Activity pay = Robolectric.buildActivity(PayActivity.class, scan).setup().get();
        idle(1000);
        // With scancode set, the URL names the scanned house 30020101, not the stored one.
        assertTrue(loaded(pay, R.id.wv_web).contains("hzapid=3101150002051202&"));

        Intent bound = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("default_num", 1).putExtra("hou_id", "30010201");
        pay = Robolectric.buildActivity(PayActivity.class, bound).setup().get();
        idle(1000);
        assertTrue(loaded(pay, R.id.wv_web).contains("hzapid=3101040001020201&"));
    }

    @Test
    public void aHouseTheServerDoesNotKnowEndsThePage() {
        user("11001", "13800000002", "30010101", "APP002");
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("hou_id", "99999999").putExtra("scancode", 1);
        Activity pay = Robolectric.buildActivity(PayActivity.class, scan).setup().get();
        idle(1000);
        // For an unknown house no URL is loaded at all; the error dialog appears instead.
        assertEquals(null, loaded(pay, R.id.wv_web));
        assertTrue(dialog().contains("网络异常"));
        dialogTap("确定");
        // Confirming the error closes the pay screen.
        assertTrue(pay.isFinishing());
    }

    // ------------------------------------------------------------------ bills paid at the bank

    /** The seeded owner of 漕溪北路100弄1号101室 (30010101), whose bills of both kinds are seeded. */
    static Activity ownerHub() {
        return hub("11001", "13800000002", "30010101", "APP002");
    }

    @Test
    public void ownerChoosesMonthsAndPaysThePropertyFeeAtTheBank() throws Exception {
        Activity fee = open(ownerHub(), "物业费");
        // The header shows the address, the amount due of 1260.00 and the unpaid 840.00.
        assertTrue(screen(fee).containsAll(List.of("房屋地址：阳光花园漕溪北路100弄1号101室", "应缴¥1260.00", "未缴¥840.00")));
        click(fee, R.id.rl_my);
        Activity months = StartApp.settle(fee, 1200);
        // Keeps only the texts shaped like yyyy-MM, which leaves the four unpaid months, newest
        // first.
        assertEquals(List.of("2024-06", "2024-05", "2024-04", "2024-03"), StartApp.rows(months, R.id.listview).stream()
                .filter(t -> t.matches("\\d{4}-\\d\\d")).collect(Collectors.toList()));
        tap(months, "2024-05"); // the months before it are let go, it turns off, the later ones on
        // tv_action confirms the choice; back then forwards the chosen months to the fee screen.
        click(months, R.id.tv_action);
        back(fee, months);
        // One line item covers March and April, 2 × 210.00 = 420.00, which is also the total.
        assertEquals(List.of("1", "2024年03月-04月物业费", "420.00元", "合计", "420.00元"), StartApp.rows(fee, R.id.lv_list_view));

        click(fee, R.id.btn_pay);
        Activity bank = StartApp.settle(fee, 1200);
        assertTrue(screen(bank).contains("¥420.00"));
        // Choosing rb_up makes the bank URL end with unionpay=1; without it, as in the parking
        // test, it ends with unionpay=0.
        click(bank, R.id.rb_up);
        click(bank, R.id.btn_pay);
        Activity web = StartApp.settle(bank, 600);
        assertTrue(loaded(web, R.id.webview).endsWith("&pay_unit=2&bank_code=01&unionpay=1"));
        payAtTheBank(web);
        // Results are forwarded innermost first: from the web page to the bank screen, then from
        // the bank screen to the fee screen.
        back(bank, web);
        back(fee, bank);
        // The unpaid sum drops from 840.00 to 840.00 − 420.00 = 420.00.
        assertTrue(screen(fee).contains("未缴¥420.00"));
        // April's bill B0104 (210.00) is now stored with status "1".
        assertTrue(StartApp.server("rows", "fee_bills").contains("\"bill_detail_id\":\"B0104\",\"hou_id\":\"30010101\",\"bill_type\":\"0\",\"bill_date\":\"20240401\",\"own_cspfee\":\"210.00\",\"pay_name\":\"物业费\",\"remark\":\"\",\"status\":\"1\""));
        click(fee, R.id.btn_pay); // the months just paid are not sent again
        // The dialog text comes from a string resource, so it is looked up through the activity
        // rather than written out.
        assertTrue(dialog().contains(fee.getString(R.string.qingxuanzeyingjiaodewuyefei)));
    }

    @Test
    public void thePropertyFeeHistoryListsThePaidOrders() {
        Activity fee = open(ownerHub(), "物业费");
        Activity history = open(fee, "历史");
        // The history lists the one earlier paid order, for February at 420.00.
        assertEquals(List.of("2024-02", "¥420.00"), StartApp.rows(history, R.id.listview));
    }

    /** The list of tab {@code tab} (a ViewPager page). */
    static AdapterView<?> tabList(Activity activity, int tab) {
        // Takes the ViewPager child at index tab as that tab's page and finds its list.
        return ((ViewGroup) activity.findViewById(R.id.vp_one)).getChildAt(tab).findViewById(R.id.listview);
    }

    /** The texts of the rows of tab {@code tab}'s list. */
    static List<String> tabRows(Activity activity, int tab) {
        AdapterView<?> list = tabList(activity, tab);
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds every row from the adapter with a null convertView, so rows off screen are
            // counted as well.
            out.addAll(StartApp.texts(list.getAdapter().getView(i, null, (ViewGroup) list)));
        }
        return out;
    }

    static void tab(Activity activity, String title) {
        // Clicks the tab title view itself, then waits for that tab's list to load.
        click(StartApp.find(activity.getWindow().getDecorView(), title));
        idle(1000);
    }

    @Test
    public void ownerPaysTheParkingFeeForTheUnpaidMonths() throws Exception {
        Activity park = open(ownerHub(), "停车费");
        // Tab 0 lists the two unpaid months, each at 300.00.
        assertEquals(List.of("2024年05月停车费", "¥300.00", "2024年04月停车费", "¥300.00"), tabRows(park, 0));
        click(park, R.id.layout_unpaid); // all
        idle(300);
        // Select-all picks both months, and the button counts them.
        assertEquals("缴费（2）", text(park, R.id.btn_pay));
        tap(park, "2024年04月停车费");
        idle(300);
        assertEquals("缴费（1）", text(park, R.id.btn_pay));
        // Unticking one month drops the count to one and clears the select-all box.
        assertFalse(((CheckableTextView) park.findViewById(R.id.tv_unpaid)).isChecked());
        tap(park, "2024年04月停车费");
        idle(300);
        // Ticking it again with every month chosen sets select-all back on.
        assertTrue(((CheckableTextView) park.findViewById(R.id.tv_unpaid)).isChecked());
        // The total is 2 × 300.00 = 600.00.
        assertEquals("合计：¥600.00", text(park, R.id.tv_count));

        click(park, R.id.btn_pay);
        Activity bank = StartApp.settle(park, 1200);
        assertTrue(screen(bank).contains("¥600.00"));
        click(bank, R.id.btn_pay);
        Activity web = StartApp.settle(bank, 600);
        // rb_up was not chosen here, so the URL ends with unionpay=0.
        assertTrue(loaded(web, R.id.webview).endsWith("&unionpay=0"));
        payAtTheBank(web);
        back(bank, web);
        back(park, bank);
        assertFalse(tabRows(park, 0).contains("2024年04月停车费"));
        // The two paid months leave the unpaid tab and show as one combined order on the paid tab.
        assertTrue(tabRows(park, 1).contains("2024年04月-05月停车费"));
        // The order holds both bill ids and 600.00 under the combined April–May remark.
        assertTrue(StartApp.server("rows", "fee_orders").contains("\"bill_type\":\"1\",\"bill_detail_ids\":[\"B0112\",\"B0113\"],\"cspfee_amt\":\"600.00\",\"order_remark\":\"2024年04月-05月停车费\""));
    }

    @Test
    public void thePaidTabListsTheParkingOrders() {
        Activity park = open(ownerHub(), "停车费");
        tab(park, "已缴");
        // The paid tab shows the earlier March order with its pay time and amount.
        assertEquals(List.of("2024年03月停车费", "2024-03-20 09:30", "¥300.00"), tabRows(park, 1));
    }

    // ------------------------------------------------------------------ the owner's fund application

    @Test
    public void theHowToPageShowsTheStepsAndTheNotesScreenItsTitle() throws Exception {
        Activity web = open(ownerHub(), "办理须知");
        assertTrue(web instanceof WebActivity);
        String page = page(loaded(web, R.id.webview));
        assertTrue(page.contains("<h3>办理须知</h3>") && page.contains("申请人须为房屋产权人"));
        // PayKnowledgeActivity is built directly, as nothing in these flows opens it, and must
        // show the same title.
        Activity notes = Robolectric.buildActivity(PayKnowledgeActivity.class).setup().get();
        assertTrue(screen(notes).contains("办理须知"));
    }

    @Test
    public void ownerAppliesToPayTheFeeFromTheHousingFund() {
        Activity form = open(ownerHub(), "在线申请");
        // The form is filled in from the stored house: sect, property company and address.
        assertTrue(screen(form).containsAll(List.of("阳光花园", "上海阳光物业管理有限公司", "漕溪北路100弄1号101室")));
        type(form, R.id.edit_apply_name, "王业主");
        type(form, R.id.edit_hou_area, "86.50");
        click(form, R.id.btn_submit);
        idle(1000);
        assertTrue(screen(form).containsAll(List.of("王业主", "漕溪北路100弄1号101室", "86.50")));
        // findViewById returns null once the submit button has left the layout.
        assertEquals(null, form.findViewById(R.id.btn_submit)); // the form gave way to the summary
        // The applicant phone is taken from the login, not typed, and is stored with the name,
        // address and area.
        assertTrue(StartApp.server("rows", "fund_applies").contains("\"hou_id\":\"30010101\",\"apply_name\":\"王业主\",\"apply_tel\":\"13800000002\",\"house_addr\":\"漕溪北路100弄1号101室\",\"hou_area\":\"86.50\""));
    }

    static Activity progress(String auId, String phone, String houId) {
        // Each call stores a new owner login for the given house before opening the progress
        // screen.
        Activity progress = open(hub(auId, phone, houId, "APP002"), "办理进度");
        assertTrue(progress instanceof PayProgressActivity);
        return progress;
    }

    @Test
    public void ownerChecksTheCompanysFiguresAndConfirmsThem() {
        Activity progress = progress("11006", "13800000007", "30010201");
        // The owner is shown the company's figures to check before confirming, including the
        // amount 210.00.
        assertTrue(screen(progress).containsAll(List.of("请核对信息", "孙女士", "漕溪北路100弄2号201室", "210.00")));
        tap(progress, "确认提交");
        assertTrue(dialog().contains("是否确认要提交"));
        dialogTap("确定");
        idle(1500);
        assertTrue(screen(progress).contains("待公积金中心办理"));
        // After confirming, the application moves to status "04", waiting for the fund centre.
        assertTrue(StartApp.server("rows", "fund_applies").contains("\"status\":\"04\",\"task_status\":\"待公积金中心办理\""));
    }

    @Test
    public void aDoneApplicationShowsItsNumberAndItsPastRecords() {
        Activity progress = progress("11003", "13800000004", "30020101");
        List<String> shown = screen(progress);
        // The application number is shown with double-space groups, exactly as the list entry has
        // it; the screen texts are printed if this fails.
        assertTrue(shown.toString(), shown.containsAll(List.of("3101  1500  0205  1202  ", "业务办理中如有问题，可拨打12329公积金热线。")));
        assertTrue(text(progress, R.id.tv_mode1).endsWith("详见具体业务流程>"));
        assertTrue(text(progress, R.id.tv_mode2).endsWith("详见具体业务流程>(未开通)"));
        Activity records = open(progress, "历史");
        // The records are listed newest first: the done entry, then the earlier return with its
        // reason and contact phone.
        assertEquals(List.of("2023-12-01 10:00", "办理完成", "公积金中心已受理", "2023-11-05 09:00", "已退回", "退回理由：", "产证地址与登记不符", "联系电话：", "021-58000002"),
                StartApp.rows(records, R.id.listView));
    }

    @Test
    public void ownerSendsTheFiguresBackAndTheManagerHasItToDoAgain() {
        Activity progress = progress("11006", "13800000007", "30010201");
        tap(progress, "退回");
        assertTrue(dialog().contains("是否退回物业企业重新核对物业费等信息"));
        dialogTap("确定");
        idle(1500);
        assertTrue(screen(progress).contains("已退回物业企业重新核对"));
        Activity list = open(managerHub(), "在线申请");
        // The owner's return shows up in the manager's pending tab with a marker that the owner
        // sent it back.
        assertTrue(tabRows(list, 0).containsAll(List.of("漕溪北路100弄2号201室", "业主退回")));
    }

    // ------------------------------------------------------------------ the community manager

    static Activity managerHub() {
        // A manager login has no house (an empty hou_id) and role APP003.
        return hub("11002", "13800000003", "", "APP003");
    }

    /** Picks a day in the date dialog that {@code field} opens. */
    static void pickDate(Activity screen, int field, int year, int month, int day) {
        click(screen, field);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        // Pressing the positive button writes the date into the field that opened the picker.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    static void search(Activity list, String addr, int month) {
        click(list, R.id.tv_action);
        Activity search = StartApp.settle(list, 600);
        type(search, R.id.edit_hou_addr, addr);
        pickDate(search, R.id.edit_start_date, 2024, month, 1);
        // Day 28 exists in every month, so one end day serves any month.
        pickDate(search, R.id.edit_end_date, 2024, month, 28);
        click(search, R.id.btn_submit);
        // The filter screen finishes on submit, and its criteria are forwarded to the list.
        back(list, search);
    }

    @Test
    public void managerListsPendingAndHandledApplicationsAndFiltersThem() {
        Activity list = open(managerHub(), "在线申请");
        // The pending tab has one seeded application, March 10, for 100弄1号102室.
        assertEquals(List.of("2024-03-10 09:30:00", "漕溪北路100弄1号102室"), tabRows(list, 0));
        tab(list, "已办");
        assertEquals(List.of("2024-03-06 16:00:00", "已确认", "漕溪北路100弄2号201室", "2023-12-02 11:00:00", "已确认", "锦绣路200弄5号1202室",
                "2023-11-06 14:00:00", "已退回", "锦绣路200弄5号1202室"), tabRows(list, 1));
        tab(list, "待办");
        search(list, "100弄1号", 4);
        // April has no matching application, so the pending list is empty.
        assertEquals(List.of(), tabRows(list, 0));
        search(list, "100弄1号", 3);
        assertEquals(List.of("2024-03-10 09:30:00", "漕溪北路100弄1号102室"), tabRows(list, 0));

        // a new search after the next page starts again from its first page
        for (int day = 10; day <= 20; day++) {
            // Seeds eleven pending applications for Feb 10 to 20 (day 10 to 20), enough to spill
            // past the first page.
            StartApp.server("add", "fund_applies", "{\"task_id\":\"T02" + day + "\",\"hou_id\":\"30010101\",\"apply_date\":\"202402" + day
                    + "\",\"apply_time\":\"090000\",\"csm_list\":\"01\",\"csm_status\":\"01\",\"csm_task_status\":\"\"}");
        }
        search(list, "100弄1号", 2);
        // Scrolling to the end loads the next page, where the Feb 10 row appears.
        StartApp.scrollToEnd((AbsListView) tabList(list, 0));
        assertTrue(tabRows(list, 0).contains("2024-02-10 09:00:00"));
        search(list, "100弄1号", 3);
        // The March search shows only its single row, so the February pages were dropped.
        assertEquals(List.of("2024-03-10 09:30:00", "漕溪北路100弄1号102室"), tabRows(list, 0));
    }

    @Test
    public void managerConfirmsAnApplicationAndTheOwnerIsAskedToCheckIt() {
        Activity opt = open(open(managerHub(), "在线申请"), "漕溪北路100弄1号102室");
        // The detail screen shows the applicant, the amount 230.00 and the bank account on the
        // application.
        assertTrue(screen(opt).containsAll(List.of("阳光花园", "张先生", "13800000004", "230.00", "中国工商银行徐汇支行", "1001200030004000501")));
        tap(opt, "确认申请");
        idle(1000);
        assertTrue(dialog().contains("操作成功"));
        // After confirming, the tag on the same screen reads that the application was confirmed.
        assertEquals("申请信息已确认", text(opt, R.id.tv_csm_tag));
        // The owner of 30010102 is now asked to check the figures with the amount 230.00.
        assertTrue(screen(progress("11003", "13800000004", "30010102")).containsAll(List.of("请核对信息", "230.00")));
    }

    @Test
    public void managerSendsAnApplicationBackWithAReason() {
        Activity opt = open(open(managerHub(), "在线申请"), "漕溪北路100弄1号102室");
        Activity reason = open(opt, "退回");
        type(reason, R.id.edit_reason, "产证面积与登记不符");
        type(reason, R.id.edit_phone, "021-64000001");
        click(reason, R.id.btn_submit);
        idle(1000);
        assertTrue(dialog().contains("操作成功"));
        dialogTap("确定");
        // The reason screen's result is forwarded, and the detail screen then closes itself.
        back(opt, reason);
        assertTrue(opt.isFinishing());
        // The owner sees the return with the manager's reason and phone.
        assertTrue(screen(progress("11003", "13800000004", "30010102")).containsAll(List.of("已退回", "产证面积与登记不符", "021-64000001")));
    }

    @Test
    public void managerAppliesForAnOwner() {
        Activity search = open(managerHub(), "办理进度");
        // The manager finds the owner's house by address before applying on the owner's behalf.
        type(search, R.id.edit_search, "100弄1号101");
        click(search, R.id.btn_search);
        idle(1000);
        Activity form = open(search, "漕溪北路100弄1号101室");
        assertTrue(screen(form).containsAll(List.of("阳光花园", "上海阳光物业管理有限公司")));
        type(form, R.id.edit_apply_name, "王业主");
        // Unlike the owner's form, the manager types the applicant phone.
        type(form, R.id.edit_apply_tell, "13800000002");
        type(form, R.id.edit_hou_area, "86.50");
        click(form, R.id.btn_submit);
        idle(1000);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The owner's progress screen shows the application waiting for the company's
        // confirmation.
        assertTrue(screen(progress("11001", "13800000002", "30010101")).contains("待物业企业确认"));
        // The manager's pending list marks the entry as applied on the owner's behalf.
        assertTrue(tabRows(open(managerHub(), "在线申请"), 0).containsAll(List.of("漕溪北路100弄1号101室", "代为申请")));
    }

    // ------------------------------------------------------------------ mistakes and refusals

    @Test
    public void theOwnersFormsCatchTheirOwnMistakesAndSendNothing() {
        Activity fee = open(ownerHub(), "物业费");
        click(fee, R.id.btn_pay);
        // Paying with no months chosen brings up a dialog instead of a bank screen.
        assertTrue(dialog().contains("请选择应缴的物业费"));
        click(fee, R.id.rl_my);
        Activity months = StartApp.settle(fee, 1200);
        tap(months, "2024-03"); // the last month turns off, and with it every month
        click(months, R.id.tv_action);
        // With no month left chosen, confirming is refused, and the months screen stays open.
        assertTrue(dialog().contains("请选择缴纳信息"));
        assertFalse(months.isFinishing());

        Activity form = open(ownerHub(), "在线申请");
        type(form, R.id.edit_hou_area, "86.50");
        click(form, R.id.btn_submit);
        // A missing applicant name is caught with a toast before any request.
        assertEquals("请输入申请人姓名", ShadowToast.getTextOfLatestToast());
        idle(500);
        // Neither an application for this house nor a new fee order reached the server.
        assertFalse(StartApp.server("rows", "fund_applies").contains("\"30010101\""));
        assertFalse(StartApp.server("rows", "fee_orders").contains("PB1"));
    }

    @Test
    public void theManagersFormsCatchTheirOwnMistakesAndSendNothing() {
        Activity list = open(managerHub(), "在线申请");
        click(list, R.id.tv_action);
        Activity search = StartApp.settle(list, 600);
        click(search, R.id.btn_submit);
        // The filter's fields are checked in order: the address first, then the start date.
        assertEquals("请输入房屋地址", ShadowToast.getTextOfLatestToast());
        type(search, R.id.edit_hou_addr, "100弄");
        click(search, R.id.btn_submit);
        assertEquals("请选择开始日期", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());

        Activity reason = open(open(list, "漕溪北路100弄1号102室"), "退回");
        type(reason, R.id.edit_reason, "产证面积与登记不符");
        click(reason, R.id.btn_submit);
        // The return needs a contact phone as well as a reason.
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());

        Activity houses = open(managerHub(), "办理进度");
        click(houses, R.id.btn_search);
        assertEquals("请输入房屋地址", ShadowToast.getTextOfLatestToast());
        idle(500);
        // The seeded pending application keeps its status codes, so no refused form changed it.
        assertTrue(StartApp.server("rows", "fund_applies").contains("\"csm_list\":\"01\",\"csm_status\":\"01\""));
    }

    @Test
    public void refusalsShowTheServersMessage() {
        // An owner with no application is told so when opening the progress screen.
        tap(ownerHub(), "办理进度");
        idle(1000);
        assertTrue(dialog().contains("您还没有提交申请"));

        Activity form = open(hub("11003", "13800000004", "30010102", "APP002"), "在线申请");
        type(form, R.id.edit_apply_name, "张先生");
        type(form, R.id.edit_hou_area, "92.30");
        click(form, R.id.btn_submit);
        idle(1000);
        // A second application for a house that already has one is refused with the server's
        // message.
        assertTrue(dialog().contains("该房屋已有公积金支付物业费申请，请查看办理进度"));

        Activity fee = open(hub("11001", "13800000002", "99999999", "APP002"), "物业费");
        // The fee screen for an unknown house shows the server's message and closes once it is
        // confirmed.
        assertTrue(dialog().contains("房屋不存在"));
        dialogTap("确定");
        assertTrue(fee.isFinishing());

        Activity houses = open(managerHub(), "办理进度");
        type(houses, R.id.edit_search, "共和新路");
        click(houses, R.id.btn_search);
        idle(1000);
        assertTrue(dialog().contains("暂无搜索结果")); // 静安新城 is not the manager's
    }
}
