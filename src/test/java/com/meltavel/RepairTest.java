/*
 * Tests the repair features under Robolectric. They run as seeded users opened with home(id,
 * phone), such as owner 11001, manager 11002, repairman 11004 and housing office 11005, or as a
 * visitor started with launch(). The helpers near the top find views by their text and resolve
 * each tap to a clickable ancestor or a list item. They read list rows straight from the adapters,
 * fake a gallery pick, and hand a finished screen's result back to its caller. post() changes
 * server state mid-test, as another user would. Each test drives the UI and then checks the stored
 * rows through StartApp.row.
 */
package com.meltavel;

import android.app.Activity;
import android.os.Handler;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.meltavel.activity.R;
import com.meltavel.activity.repair.AppealVerifyActivity;
import com.meltavel.activity.repair.AppealSuccessActivity;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.activity.repair.AddRepairActivity;
import com.meltavel.activity.repair.ConfirmRegistActivity;
import com.meltavel.activity.repair.PublishActivity;
import com.meltavel.activity.repair.QueryRepairActivity;
import com.meltavel.activity.repair.RepairActivity;
import com.meltavel.activity.repair.RepairInfoCsmActivity;
import com.meltavel.activity.repair.RepairInfoHpbActivity;
import com.meltavel.activity.repair.RepairInfoUserActivity;
import com.meltavel.activity.repair.RepairListCsmActivity;
import com.meltavel.activity.repair.RepairListHpbActivity;
import com.meltavel.activity.repair.RepairListUserActivity;
import com.meltavel.activity.repair.RepairPhoneActivity;
import com.meltavel.activity.repair.RepairSuccessActivity;
import com.meltavel.activity.repair.SelectAppealActivity;
import com.meltavel.activity.repair.SelectRepairActivity;
import com.meltavel.activity.repair.ServiceActivity;
import com.meltavel.activity.repair.ServiceInfoActivity;
import com.meltavel.activity.repair.ServiceJianJieActivity;
import com.meltavel.activity.repair.ServiceListActivity;
import com.meltavel.activity.repair.ServiceShouFeiActivity;
import com.meltavel.base.Config;
import com.meltavel.base.dao.DBHelper;
import com.meltavel.common.activity.EditTextActivity;
import com.meltavel.common.activity.ImageSwitcherView;
import com.meltavel.common.fragment.ImageFragment;
import com.meltavel.data.Attachments;
import com.meltavel.function.upload.FileUploadService;
import com.meltavel.util.NetworkStatusManager;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.layout.relative.CustomEditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.meltavel.StartApp.app;
import static com.meltavel.StartApp.click;
import static com.meltavel.StartApp.code;
import static com.meltavel.StartApp.dialog;
import static com.meltavel.StartApp.home;
import static com.meltavel.StartApp.row;
import static com.meltavel.StartApp.screen;
import static com.meltavel.StartApp.tapGrid;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Repairs: the hub, requests, their detail and rating, staff orders, service companies, the visitor's flow, uploads. */
@RunWith(RobolectricTestRunner.class)
public class RepairTest {

    /**
     * StartApp.freshServer() builds this rule for each test; the ids checked below, such as T001,
     * T003 and T005, come from the data it starts with.
     */
    @Rule
    public final TestRule server = StartApp.freshServer();

    @Before
    public void setUp() {
        NetworkStatusManager.getInstance().mIsAgree = false; // each test's user has not agreed to upload on mobile data yet
    }

    // ------------------------------------------------------------------ helpers (AppealTest uses them too)

    /** Taps the home grid's tile {@code title}; returns the screen it opens. */
    static Activity grid(Activity home, String title) {
        tapGrid(home, title);
        // Tiles open screens that load from the server, hence the longer 2000 ms settle.
        return StartApp.settle(home, 2000);
    }

    /** Taps the list row, or the view with a click listener, that shows {@code text}. */
    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Taps {@code text} in the dialog on top. */
    static void dialogTap(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        Config.LAST_CLICK_TIME = 0; // each tap is a user's separate tap
        // Starts from the first view under root that shows the text, usually a TextView inside a
        // row or button.
        View v = StartApp.find(root, text);
        // Climbs toward the nearest ancestor that reacts to clicks. If a parent on the way is an
        // AdapterView, the current view is a list row, so the list's item click is used with that
        // row's position and id, and the climb stops.
        while (!v.hasOnClickListeners() && !v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int at = list.getPositionForView(v);
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                break;
            }
            v = (View) v.getParent();
        }
        // After the loop v is either a clickable view or a row whose item click has already run;
        // if no ancestor reacts and no list is met, the tap does nothing.
        if (v.hasOnClickListeners() || v.isClickable()) {
            v.performClick();
        }
        // Runs what the click posted to the main looper, so its effects are visible when tap
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button {@code text} of the list row that shows {@code rowText}, scrolled into view or not. */
    static void tapInRow(Activity a, String rowText, String text) {
        tapInRow((AdapterView<?>) a.findViewById(R.id.listview), rowText, text);
    }

    static void tapInRow(AdapterView<?> list, String rowText, String text) {
        // Rows are built fresh with getView(i, null, list), so rows scrolled out of view count
        // too. A row matches only if it shows rowText and also has a visible view whose text is
        // exactly the button text, and the first match wins.
        for (int i = 0; i < items(list).getCount(); i++) {
            View row = items(list).getView(i, null, (ViewGroup) list);
            View button = button(row, text);
            if (StartApp.texts(row).contains(rowText) && button != null) {
                click(button);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Failing loudly here keeps a missing button from reading as a tap that did nothing.
        throw new AssertionError("no row with " + rowText + " and " + text);
    }

    /** Taps the list row that shows {@code text}, scrolled into view or not. */
    static void tapRow(AdapterView<?> list, String text) {
        for (int i = 0; i < items(list).getCount(); i++) {
            View row = items(list).getView(i, null, (ViewGroup) list);
            if (StartApp.texts(row).contains(text)) {
                Config.LAST_CLICK_TIME = 0;
                // The position is passed as the id as well; Config.LAST_CLICK_TIME is reset first,
                // as in tap, so the click is not dropped as a repeat.
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static View button(View v, String text) {
        // A hidden or gone view excludes its whole subtree, so a button the row hides, such as 撤回
        // on an accepted request, is never found.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters exactly, so "查看" does not match "查看详情".
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = button(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static File image() throws Exception {
        File file = File.createTempFile("photo", ".png");
        // Seven bytes in all, which is the file_size the visitor test later expects for the stored
        // attachment.
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return file;
    }

    /** Taps the photo grid's add cell, picks 从相册选择 and hands the chosen file back. */
    static void photo(FragmentActivity a, int fragmentId, File file) {
        GridView grid = ((ImageFragment) a.getSupportFragmentManager().findFragmentById(fragmentId)).mGridView;
        // The add cell is the grid's last cell, at index count - 1; clicking it opens the chooser
        // dialog.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, 0);
        dialogTap("从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Answers the gallery request with the file's URI, as a gallery app returning a chosen
        // photo would.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Asks the stand-in directly (another user's action meanwhile): a form post, the reply text. */
    static String post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // fields alternates names and values, so it needs an even length; an odd one fails at
        // fields[i + 1]. For example, ("task_id", "T001", "flag", "1") becomes
        // task_id=T001&flag=1.
        for (int i = 0; i < fields.length; i += 2) {
            // Values are percent-encoded as GBK, which leaves only ASCII characters, so writing
            // them as ISO_8859_1 sends exactly those bytes.
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "GBK"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.property-service.example/wyweb/appyzbx" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=GBK");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
        // The reply is decoded as UTF-8, whatever charset the request used.
        return new String(read(c.getInputStream()), StandardCharsets.UTF_8);
    }

    static byte[] read(InputStream in) throws Exception {
        // Listing the stream among the resources closes it as well as the buffer; transferTo needs
        // Java 9 or later.
        try (InputStream i = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            i.transferTo(out);
            return out.toByteArray();
        }
    }

    /** The list of tab {@code tab} of a tabbed list screen. */
    static AdapterView<?> tab(Activity a, int tab) {
        ViewPager pager = a.findViewById(R.id.vp_one);
        // Needs getItem to give a fragment whose view already exists; if it does not, getView() is
        // null and this throws.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.listview);
    }

    /** The list's own rows, without the load-more footer. */
    static Adapter items(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        // A ListView with a footer wraps its adapter in HeaderViewListAdapter; unwrapping it means
        // the counts asserted below, such as 3, include no load-more footer.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static List<String> rows(AdapterView<?> list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items(list).getCount(); i++) {
            // Texts of all rows go into one flat list, so assertions compare a sequence across
            // rows; one row in housingOfficeListsOrdersByState gives five strings.
            texts.addAll(StartApp.texts(items(list).getView(i, null, (ViewGroup) list)));
        }
        return texts;
    }

    /** The count badges of the tabs 未接收 and 处理中 ("" when hidden). */
    static String counts(Activity a) {
        StringBuilder out = new StringBuilder();
        for (int tab : new int[]{R.string.weijieshou, R.string.chulizhong}) {
            TextView badge = a.findViewById(tab).findViewById(R.id.tv_one);
            // Each tab adds its badge text or nothing, then a slash; 3 unaccepted and 1 in
            // progress give "3/1/", and both badges hidden give "//".
            out.append(badge.getVisibility() == View.VISIBLE ? badge.getText() : "").append('/');
        }
        return out.toString();
    }

    /** A screen that the one on top returned to, with its result. */
    static void back(Activity to, Activity from) {
        from.finish();
        // The request intent is taken to be the one that started the top screen; the caller gets
        // that screen's own result code and data.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        // Gives the caller time to react to the result, such as reloading its lists.
        StartApp.settle(to, 1500);
    }

    /** Types a phone, asks for a code and types the code the stand-in sent. */
    static void verify(Activity a, String phone) {
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        // Lets the screen take in the typed phone before the code is requested.
        StartApp.settle(a, 600);
        tap(a, "获取验证码");
        // code(phone) can only return the new code after the request has settled, so this settle
        // must come before the code is read.
        StartApp.settle(a, 600);
        ((EditText) a.findViewById(R.id.et_code)).setText(code(phone));
    }

    // ------------------------------------------------------------------ requests

    // The hub's rows; the third opens the user's own list
    @Test
    public void theHubOffersItsThreeRowsAndTheUsersList() {
        Activity hub = grid(home("11001", "13800000002"), "物业维修");
        assertTrue(hub instanceof RepairActivity);
        // The owner's hub; the same row opens QueryRepairActivity instead for a visitor, as
        // visitorLooksUpHisRepairsByPhoneAndCode shows.
        assertEquals(List.of("找物业公司", "找专业单位", "我的报修记录"), StartApp.rows(hub, R.id.listview_repair));
        tap(hub, "我的报修记录");
        assertTrue(StartApp.settle(hub, 300) instanceof RepairListUserActivity);
    }

    /** The owner's 录入报修单 from the hub's first row. */
    private static AddRepairActivity addRepair() {
        Activity hub = grid(home("11001", "13800000002"), "物业维修");
        tap(hub, "找物业公司");
        return (AddRepairActivity) StartApp.settle(hub, 500);
    }

    private static void describe(AddRepairActivity add, String text) {
        ((EditText) add.findViewById(R.id.et_content)).setText(text);
    }

    // A 自用 repair with its part, a new phone and a photo; the dialog opens the list where it shows
    @Test
    public void ownerSendsARepairWithAPhotoAndFindsItInTheList() throws Exception {
        AddRepairActivity add = addRepair();
        // The form opens already holding the owner's house address.
        assertTrue(screen(add).contains("徐汇区漕溪北路100弄1号101室"));
        tap(add, "报修部位");
        tap(add, "卫生间");
        tap(add, "13800000002");
        // Tapping the phone row starts the text editor for a result; it is built by hand, as
        // Robolectric does not run it.
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(EditTextActivity.class, asked.intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_one)).setText("13912345678");
        tap(edit, "保存");
        // Hands back the edited phone, so the form sends 13912345678 instead of the owner's
        // number.
        shadowOf(add).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        describe(add, "水龙头关不紧");
        File file = image();
        photo(add, R.id.fragment_edit_image, file);
        tap(add, "发送");
        dialogTap("继续"); // not on WiFi: the upload asks first
        StartApp.settle(add, 1500);
        assertTrue(dialog().contains("报修信息已保存成功！"));

        JSONObject task = row("repair_tasks", "task_description", "水龙头关不紧");
        // Joined as class/part/phone/user/house/community/state; 卫生间 is stored as part 5, matching
        // what the part picker returns in thePickersReturnThePartTheCategoryAndThePhone.
        assertEquals("1/5/13912345678/11001/30010101/3001/000", String.join("/", task.getString("task_class"),
                task.getString("task_part"), task.getString("task_tel"), task.getString("au_id"),
                task.getString("hou_id"), task.getString("sect_id"), task.getString("task_state")));
        JSONObject att = row("attachments", "task_id", task.getString("task_id"));
        // The file at the stored path must hold the same bytes as the photo that was picked.
        assertArrayEquals(Files.readAllBytes(file.toPath()), read(new URL(att.getString("file_path")).openStream()));

        dialogTap("确定");
        Activity list = StartApp.settle(add, 1500);
        assertTrue(list instanceof RepairListUserActivity);
        // Only the first row is checked, which the newest-first order makes the new request.
        assertEquals(List.of("卫生间", "未签收"), StartApp.rows(list, R.id.listview).subList(0, 2));
    }

    // The owner's requests, newest first, with their state and buttons
    @Test
    public void ownerListsHisRequestsNewestFirst() {
        Activity hub = grid(home("11001", "13800000002"), "物业维修");
        tap(hub, "我的报修记录");
        Activity list = StartApp.settle(hub, 1500);
        // Only the unaccepted request offers 撤回; each row gives its part, state, time and buttons,
        // in that order.
        assertEquals(List.of("卫生间", "未签收", "报修时间：2024-06-20 09:15", "撤回", "查看",
                "门窗", "物业已签收", "报修时间：2024-06-10 08:30", "查看",
                "厨房", "已完工", "报修时间：2024-06-01 09:00", "查看",
                "照明灯/扇", "已评价", "报修时间：2024-05-01 08:00", "查看"), StartApp.rows(list, R.id.listview));
    }

    private static Activity ownerList() {
        Activity hub = grid(home("11001", "13800000002"), "物业维修");
        tap(hub, "我的报修记录");
        return StartApp.settle(hub, 1500);
    }

    // Withdrawing a request not yet accepted takes it off the list and out of the store
    @Test
    public void ownerWithdrawsAnUnacceptedRequest() {
        Activity list = ownerList();
        tapInRow(list, "未签收", "撤回");
        assertTrue(dialog().contains("确定撤销报修单吗？"));
        dialogTap("确定");
        StartApp.settle(list, 1500);
        assertFalse(StartApp.rows(list, R.id.listview).contains("未签收"));
        // T001 is the owner's unaccepted request; withdrawing it deletes the row rather than
        // changing its state.
        assertEquals(null, row("repair_tasks", "task_id", "T001"));
    }

    // A visitor checks the phone by SMS code and sees that phone's repairs, from the hub's visitor row
    @Test
    public void visitorLooksUpHisRepairsByPhoneAndCode() {
        Activity hub = grid(StartApp.launch(), "物业维修");
        tap(hub, "我的报修记录");
        Activity query = StartApp.settle(hub, 300);
        assertTrue(query instanceof QueryRepairActivity);
        verify(query, "13900000001");
        tap(query, "验证并查询");
        Activity list = StartApp.settle(query, 2000);
        assertTrue(list instanceof RepairListUserActivity);
        // The list holds only this phone's one request.
        assertEquals(List.of("共用部位", "未签收", "报修时间：2024-06-22 10:10", "撤回", "查看"), StartApp.rows(list, R.id.listview));
    }

    // ------------------------------------------------------------------ detail and rating

    private static Activity detail(String state) {
        Activity list = ownerList();
        tapInRow(list, state, "查看");
        return StartApp.settle(list, 1500);
    }

    // The detail with its address, progress log (newest first) and photos; a photo opens the viewer
    @Test
    public void requestDetailShowsTheLogAndPhotos() {
        Activity info = detail("已完工");
        assertTrue(info instanceof RepairInfoUserActivity);
        List<String> texts = screen(info);
        assertTrue(texts.containsAll(List.of("厨房水管老化渗水，需要更换", "漕溪北路100弄1号101室")));
        // Joined with commas so the log's order can be checked; the list's text is the failure
        // message.
        assertTrue(texts.toString(), String.join(",", texts).contains(
                "已完工,2024-06-02 16:00,物业已签收,2024-06-01 10:30,已发送,2024-06-01 09:00"));
        GridView photos = info.findViewById(R.id.gv_one);
        assertEquals(2, photos.getAdapter().getCount());
        // Reset so this click is not dropped as a repeat of the earlier tap.
        Config.LAST_CLICK_TIME = 0;
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 0);
        Intent viewer = shadowOf(info).getNextStartedActivity();
        assertEquals(ImageSwitcherView.class.getName(), viewer.getComponent().getClassName());
        // The viewer opens at the tapped photo, index 1, with every photo's path in mlist.
        assertEquals(1, viewer.getIntExtra("pos", -1));
        assertTrue(viewer.getStringArrayListExtra("mlist").get(1).endsWith("/A0003.jpg"));
        // The viewer must stay open with that intent, not finish at once.
        assertFalse(Robolectric.buildActivity(ImageSwitcherView.class, viewer).setup().get().isFinishing());
    }

    // A low rating is saved; the screen shows it read-only with the 962121 call, which dials
    @Test
    public void ownerRatesAFinishedRepairLowAndCallsTheHotline() {
        Activity info = detail("已完工");
        ((RatingBar) info.findViewById(R.id.rb_one)).setRating(2);
        ((CustomEditText) info.findViewById(R.id.et_evaluate)).getEditText().setText("水管还在滴水");
        tap(info, "评价");
        StartApp.settle(info, 1500);
        assertTrue(dialog().contains("评价保存成功！"));
        JSONObject task = row("repair_tasks", "task_id", "T005");
        // After a rating, state 700 is stored together with the rating of 2 and its text.
        assertEquals("700/2/水管还在滴水", task.getString("task_state") + "/" + task.getString("est_lel") + "/" + task.getString("est_content"));
        dialogTap("确定");
        Activity again = StartApp.settle(info, 1500);
        // Closing the dialog opens a new detail screen, not the same instance refreshed.
        assertTrue(again instanceof RepairInfoUserActivity && again != info);
        assertTrue(screen(again).containsAll(List.of("已评价", "水管还在滴水", "拨打962121")));
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_complaint).getVisibility());
        tap(again, "拨打962121");
        Intent call = shadowOf(again).getNextStartedActivity();
        // The call is dialed straight away, with ACTION_CALL rather than ACTION_DIAL.
        assertEquals(Intent.ACTION_CALL + " tel:962121", call.getAction() + " " + call.getData());
    }

    // ------------------------------------------------------------------ staff and housing office

    // A manager's 报修受理 tile: orders by state with the counts of the first two tabs
    @Test
    public void managerTracksOrdersByStateWithCounts() {
        Activity orders = grid(home("11002", "13800000003"), "报修受理");
        assertTrue(orders instanceof RepairListCsmActivity);
        // 3 unaccepted and 1 in progress at the start.
        assertEquals("3/1/", counts(orders));
        assertEquals(List.of("阳光花园", "上海市徐汇区漕溪北路100弄", "共用部位", "报修时间：2024-06-22 10:10", "查看"),
                rows(tab(orders, 0)).subList(0, 5));
        assertTrue(rows(tab(orders, 1)).containsAll(List.of("漕溪北路100弄1号101室", "签收人：赵师傅", "门窗")));
        assertEquals(2, items(tab(orders, 2)).getCount()); // done and rated
    }

    // A repairman accepts an order, then finishes it; the store follows, so do the tabs; he calls the reporter
    @Test
    public void repairmanAcceptsThenFinishesAnOrderAndCallsTheReporter() {
        Activity orders = grid(home("11004", "13800000006"), "报修受理");
        // The repairman opens T001 from the unaccepted tab; its address picks the row.
        tapInRow(tab(orders, 0), "漕溪北路100弄1号101室", "查看");
        Activity info = StartApp.settle(orders, 1500);
        assertTrue(info instanceof RepairInfoCsmActivity);
        assertTrue(screen(info).containsAll(List.of("未签收", "卫生间漏水，楼下天花板有水渍", "13800000002", "接收")));
        tap(info, "接收");
        StartApp.settle(info, 1500);
        assertTrue(dialog().contains("接收成功！"));
        // Accepting moves the order to 200 and records the repairman as csm_au_id.
        assertEquals("200/11004", row("repair_tasks", "task_id", "T001").getString("task_state") + "/"
                + row("repair_tasks", "task_id", "T001").getString("csm_au_id"));
        dialogTap("确定");
        tap(info, "处理");
        StartApp.settle(info, 1500);
        assertTrue(dialog().contains("处理成功！"));
        assertEquals("400", row("repair_tasks", "task_id", "T001").getString("task_state"));
        // Once the order is done, the screen hides its action buttons.
        assertEquals(View.GONE, info.findViewById(R.id.layout_button).getVisibility());
        dialogTap("确定");

        tap(info, "13800000002");
        // Calling the reporter asks for confirmation first.
        dialogTap("确定");
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13800000002", call.getAction() + " " + call.getData());

        back(orders, info);
        // T001 has left the unaccepted tab (3 to 2) and has passed through in-progress, which
        // still holds 1; the done tab grows from 2 to 3.
        assertEquals("2/1/", counts(orders));
        assertEquals(3, items(tab(orders, 2)).getCount());
    }

    // The housing office's 物业维修 tile lists its community's orders by state
    @Test
    public void housingOfficeListsOrdersByState() {
        Activity orders = grid(home("11005", "13800000005"), "物业维修");
        assertTrue(orders instanceof RepairListHpbActivity);
        assertEquals(3, items(tab(orders, 0)).getCount());
        assertEquals(List.of("漕溪北路100弄1号101室", "门窗", "报修时间：2024-06-10 08:30", "签收人：赵师傅", "查看"), rows(tab(orders, 1)));
        // The office sees only its own community's orders, so 阳光花园's never show up.
        assertFalse(rows(tab(orders, 0)).contains("阳光花园"));
    }

    // It opens one read-only
    @Test
    public void housingOfficeOpensAnOrderReadOnly() {
        Activity orders = grid(home("11005", "13800000005"), "物业维修");
        tapInRow(tab(orders, 1), "门窗", "查看");
        Activity info = StartApp.settle(orders, 1500);
        assertTrue(info instanceof RepairInfoHpbActivity);
        assertTrue(screen(info).containsAll(List.of("物业已签收", "入户门门锁损坏", "漕溪北路100弄1号101室", "13800000002")));
        // The office gets no action buttons at all.
        assertEquals(View.GONE, info.findViewById(R.id.layout_button).getVisibility());
    }

    // ------------------------------------------------------------------ service companies

    private static Activity services() {
        Activity hub = grid(home("11001", "13800000002"), "物业维修");
        tap(hub, "找专业单位");
        Activity services = StartApp.settle(hub, 1500);
        assertTrue(services instanceof ServiceActivity);
        return services;
    }

    private static Activity companies(Activity services, String category) {
        tap(services, category);
        Activity list = StartApp.settle(services, 1500);
        assertTrue(list instanceof ServiceListActivity);
        return list;
    }

    private static void area(Activity list, String district) {
        // Opens the district dropdown; choosing a district reloads the list, hence the settle.
        tap(list, "服务范围");
        tap(list, district);
        StartApp.settle(list, 1500);
    }

    // Categories, sub-categories, the companies of the user's area and of another by order, and the search
    @Test
    public void findServiceCompaniesByCategoryOrderAndSearch() {
        Activity services = services();
        assertEquals(List.of("房屋维修", "家政服务"), StartApp.rows(services, R.id.lv_list_view));
        assertEquals(List.of("水电维修", "门窗维修"), StartApp.rows(services, R.id.gv_grid_view));
        Activity list = companies(services, "水电维修"); // the owner's 徐汇区 is preselected
        assertEquals(List.of("徐汇房屋应急维修中心", "服务内容：水电维修、门窗维修", "服务范围：黄浦区,徐汇区"), StartApp.rows(list, R.id.listview));
        area(list, "黄浦区");
        // The first company serves both districts, so it stays, and 黄浦区's own company is added.
        assertEquals(List.of("徐汇房屋应急维修中心", "服务内容：水电维修、门窗维修", "服务范围：黄浦区,徐汇区",
                "黄浦水电快修", "服务内容：水电维修", "服务范围：黄浦区"), StartApp.rows(list, R.id.listview));
        tap(list, "智能排序");
        tap(list, "按人气");
        StartApp.settle(list, 1500);
        // Sorting by popularity puts 黄浦水电快修 first.
        assertEquals("黄浦水电快修", StartApp.rows(list, R.id.listview).get(0));

        tap(services, "家政服务");
        StartApp.settle(services, 1000);
        assertEquals(List.of("日常保洁", "管道疏通"), StartApp.rows(services, R.id.gv_grid_view));
        // The action button brings up the search field; the enter key's ACTION_UP below starts the
        // search.
        click(services, R.id.tv_action);
        ((EditText) services.findViewById(R.id.et_search)).setText("疏通");
        services.findViewById(R.id.et_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Activity found = StartApp.settle(services, 1500);
        assertTrue(found instanceof ServiceListActivity);
        area(found, "黄浦区");
        // Each company gives three texts, so index 0 is the first name and index 3 the second.
        assertEquals(List.of("安心家政服务有限公司", "通达管道疏通"), List.of(StartApp.rows(found, R.id.listview).get(0),
                StartApp.rows(found, R.id.listview).get(3)));
    }

    // A company's card, fee standard and introduction; a repair started there is for that company
    @Test
    public void aCompanysCardFeesAndIntroductionAndARepairForIt() {
        Activity services = services();
        Activity list = companies(services, "水电维修");
        tap(list, "徐汇房屋应急维修中心");
        Activity card = StartApp.settle(list, 1500);
        assertTrue(card instanceof ServiceInfoActivity);
        assertTrue(screen(card).containsAll(List.of("徐汇房屋应急维修中心", "服务内容：水电维修、门窗维修", "服务范围：黄浦区,徐汇区")));
        // Compared with a 0.01 tolerance, since the rating is a float.
        assertEquals(4.5f, ((RatingBar) card.findViewById(R.id.rb_star)).getRating(), 0.01);

        tap(card, "收费标准");
        Activity fees = StartApp.settle(card, 1500);
        assertTrue(fees instanceof ServiceShouFeiActivity);
        assertEquals(List.of("更换水龙头", "元/个", "30", "疏通下水道", "元/次", "80", "更换门锁", "元/把", "120"),
                StartApp.rows(fees, R.id.lv_list_view));
        assertTrue(screen(fees).contains("备注：以上为参考价格，另收上门费：白天20元，夜间50元。"));

        // card is still the same object after fees opened on top of it, so it can be tapped again
        // directly.
        tap(card, "商家简介");
        Activity intro = StartApp.settle(card, 500);
        assertTrue(intro instanceof ServiceJianJieActivity);
        assertTrue(screen(intro).contains("专业从事房屋水电、门窗的应急维修，二十四小时接单。"));

        tap(card, "我要报修");
        AddRepairActivity add = (AddRepairActivity) StartApp.settle(card, 500);
        tap(add, "共用部位");
        describe(add, "楼道插座没电");
        tap(add, "发送");
        dialogTap("继续");
        StartApp.settle(add, 1500);
        // A repair started from a company's card carries that company's pu_id.
        assertEquals("PU01", row("repair_tasks", "task_description", "楼道插座没电").getString("pu_id"));
    }

    // ------------------------------------------------------------------ mistakes and error replies

    // the form's own checks: no description, no part for 自用; nothing is sent
    @Test
    public void theRepairFormRefusesMissingFieldsAndSendsNothing() {
        AddRepairActivity add = addRepair();
        tap(add, "发送");
        // The first send asks 继续 before the form checks its fields.
        dialogTap("继续");
        assertTrue(dialog().contains("请输入报修描述！"));
        dialogTap("确定");
        describe(add, "窗户关不上");
        tap(add, "发送");
        // The second send shows the check's dialog without a 继续 prompt, because the description is
        // filled but 自用 has no part.
        assertTrue(dialog().contains("请选择报修部位！"));
        StartApp.settle(add, 500);
        // Neither send stored the task.
        assertEquals(null, row("repair_tasks", "task_description", "窗户关不上"));
    }

    // an order accepted by someone else meanwhile: accepting it shows the flag "0" message; the order stays
    @Test
    public void anOrderAcceptedMeanwhileShowsTheServersRefusal() throws Exception {
        Activity orders = grid(home("11004", "13800000006"), "报修受理");
        tapInRow(tab(orders, 0), "漕溪北路100弄1号101室", "查看");
        Activity info = StartApp.settle(orders, 1500);
        // As user 11002, accepts T001 on the server between opening the order and tapping 接收.
        post("/v5/repair/updateTaskByManagerSDO.do", "task_id", "T001", "au_id", "11002", "flag", "1");
        tap(info, "接收");
        StartApp.settle(info, 1500);
        assertTrue(dialog().contains("该报修单已被处理，请刷新"));
        // The refusal leaves the screen as it was, with 接收 still offered.
        assertEquals("接收", ((TextView) info.findViewById(R.id.btn_one)).getText().toString());
        // The earlier accept by 11002 stands.
        assertEquals("11002", row("repair_tasks", "task_id", "T001").getString("csm_au_id"));
    }

    // the visitor's lookup: a wrong code is refused; a request accepted meanwhile shows the error text on 撤回 and stays
    @Test
    public void aWrongCodeAndAWithdrawOfAnAcceptedRequestAreRefused() throws Exception {
        Activity hub = grid(StartApp.launch(), "物业维修");
        tap(hub, "我的报修记录");
        Activity query = StartApp.settle(hub, 300);
        verify(query, "13900000001");
        ((EditText) query.findViewById(R.id.et_code)).setText("000000".equals(code("13900000001")) ? "111111" : "000000");
        tap(query, "验证并查询");
        StartApp.settle(query, 1500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        ((EditText) query.findViewById(R.id.et_code)).setText(code("13900000001"));
        tap(query, "验证并查询");
        Activity list = StartApp.settle(query, 2000);
        // T003 is this visitor's unaccepted request; accepting it on the server makes the withdraw
        // below arrive too late.
        post("/v5/repair/updateTaskByManagerSDO.do", "task_id", "T003", "au_id", "11002", "flag", "1");
        tapInRow(list, "未签收", "撤回");
        dialogTap("确定");
        StartApp.settle(list, 1500);
        assertTrue(dialog().contains("已受理的单据不能撤回"));
        // The request keeps its accepted state, 200.
        assertEquals("200", row("repair_tasks", "task_id", "T003").getString("task_state"));
    }

    // ------------------------------------------------------------------ the visitor's flow, pickers, uploads

    /** A visitor of 阳光花园 on PublishActivity (nothing opens it), with the extras its caller would give. */
    static Activity publish(Intent extras) {
        // Sets the user's community to 3001 before the screen reads it in onCreate.
        SharedUtil.setUser(app(), "sect_id", "3001");
        return Robolectric.buildActivity(PublishActivity.class, new Intent(app(), PublishActivity.class).putExtras(extras)).setup().get();
    }

    static Intent repairExtras(String des) throws Exception {
        Attachments att = new Attachments();
        att.setFile_path(image().getPath());
        // Class and part go as strings, which the store keeps as "1" and "0", with one attachment
        // pointing at a fresh temp image.
        return new Intent().putExtra("publish", "AddRepair").putExtra("task_class", "1").putExtra("task_part", "0")
                .putExtra("des", des).putParcelableArrayListExtra("list", new ArrayList<>(List.of(att)));
    }

    // A visitor's repair with the phone checked by SMS code, registering the phone with a password
    @Test
    public void visitorSendsARepairAndRegistersThePhone() throws Exception {
        Activity pub = publish(repairExtras("厨房下水道堵塞"));
        verify(pub, "13900000009");
        // Ticking the box asks the server whether the phone is free and shows the password field.
        click(pub, R.id.cb); // asks first whether the phone is free
        StartApp.settle(pub, 600);
        ((EditText) pub.findViewById(R.id.et_mima)).setText("abc123");
        tap(pub, "完成报修并注册");
        Activity receipt = StartApp.settle(pub, 2000);
        assertTrue(receipt instanceof RepairSuccessActivity);
        assertTrue(screen(receipt).containsAll(List.of("报修成功", "厨房下水道堵塞", "13900000009", "上海市徐汇区漕溪北路100弄")));
        JSONObject user = row("users", "au_name", "13900000009");
        assertEquals("abc123", user.getString("au_password"));
        JSONObject task = row("repair_tasks", "task_description", "厨房下水道堵塞");
        // The task belongs to the user just created.
        assertEquals(user.getString("au_id") + "/1/0/3001", String.join("/", task.getString("au_id"),
                task.getString("task_class"), task.getString("task_part"), task.getString("sect_id")));
        // 7 is the size of the file that image() writes.
        assertEquals("7", row("attachments", "task_id", task.getString("task_id")).getString("file_size"));
    }

    // The appeal's receipt; the visitor declines registering and goes to the home screen
    @Test
    public void visitorsAppealReceiptThenNoThanksLeadsHome() {
        Activity pub = publish(new Intent().putExtra("publish", "AddAppeal").putExtra("task_type", "1")
                .putExtra("complaint_content", "3").putExtra("task_description", "阳光花园:垃圾桶满了没人清")
                .putParcelableArrayListExtra("list", new ArrayList<Attachments>()));
        verify(pub, "13900000010");
        tap(pub, "提交");
        Activity receipt = StartApp.settle(pub, 2000);
        assertTrue(receipt instanceof AppealSuccessActivity);
        assertTrue(screen(receipt).containsAll(List.of("投诉", "阳光花园:垃圾桶满了没人清", "上海市徐汇区漕溪北路100弄")));
        // The appeal goes into casual_photos; its content value "3" comes from the extras.
        assertEquals("13900000010/3", row("casual_photos", "task_description", "阳光花园:垃圾桶满了没人清").getString("task_tel")
                + "/" + row("casual_photos", "task_tel", "13900000010").getString("complaint_content"));
        click(receipt, R.id.tv_action);
        assertTrue(dialog().contains("是否以当前手机号注册？"));
        dialogTap("不，谢谢");
        // Declining leads home without creating a user, as the next line checks.
        assertTrue(StartApp.settle(receipt, 2000) instanceof MainActivity);
        assertEquals(null, row("users", "au_name", "13900000010"));
    }

    // After the repair's receipt the visitor registers the phone and is logged in as its owner
    @Test
    public void afterTheReceiptTheVisitorRegistersAndIsLoggedIn() throws Exception {
        Activity pub = publish(repairExtras("阳台漏水"));
        verify(pub, "13900000011");
        // 完成报修 sends the repair without registering; registering comes afterwards from the
        // receipt.
        tap(pub, "完成报修");
        Activity receipt = StartApp.settle(pub, 2000);
        click(receipt, R.id.tv_action);
        dialogTap("我要注册");
        Activity confirm = StartApp.settle(receipt, 500);
        assertTrue(confirm instanceof ConfirmRegistActivity);
        assertTrue(screen(confirm).contains("13900000011"));
        ((EditText) confirm.findViewById(R.id.et_pwd)).setText("abc123");
        click(confirm, R.id.tv_action);
        Activity home = StartApp.settle(confirm, 3000);
        assertTrue(home instanceof MainActivity);
        assertEquals("APP002", SharedUtil.getRoleCode(home));
        // Registering after the repair moves it to the new user, so its au_id matches.
        assertEquals(row("users", "au_name", "13900000011").getString("au_id"),
                row("repair_tasks", "task_description", "阳台漏水").getString("au_id"));
    }

    // The pickers of the new flow hand back the chosen part, category and phone
    @Test
    public void thePickersReturnThePartTheCategoryAndThePhone() {
        Activity parts = Robolectric.buildActivity(SelectRepairActivity.class,
                new Intent(app(), SelectRepairActivity.class).putExtra("position", 2)).setup().get();
        tap(parts, "卫生间");
        assertEquals("卫生间/5", shadowOf(parts).getResultIntent().getStringExtra("publicName") + "/"
                + shadowOf(parts).getResultIntent().getIntExtra("position", -1));
        Activity issues = Robolectric.buildActivity(SelectAppealActivity.class).setup().get();
        tap(issues, "清洁卫生");
        assertEquals("清洁卫生/2", shadowOf(issues).getResultIntent().getStringExtra("issueName") + "/"
                + shadowOf(issues).getResultIntent().getIntExtra("position", -1));
        Activity phone = Robolectric.buildActivity(RepairPhoneActivity.class,
                new Intent(app(), RepairPhoneActivity.class).putExtra("phone", "13800000002")).setup().get();
        EditText field = phone.findViewById(R.id.et_phone);
        assertEquals("13800000002", field.getText().toString());
        // 12345 is too short for a phone, so the field shows an error and the screen stays open.
        field.setText("12345");
        click(phone, R.id.tv_action);
        assertEquals("请输入有效手机号", String.valueOf(field.getError()));
        assertFalse(phone.isFinishing());
        field.setText("13900000012");
        click(phone, R.id.tv_action);
        // A valid phone is handed back as phoneNum.
        assertEquals("13900000012", shadowOf(phone).getResultIntent().getStringExtra("phoneNum"));
    }

    // The address check's 完成 opens the receipt, which has no details to show
    @Test
    public void theAddressCheckOpensTheReceipt() {
        Activity check = Robolectric.buildActivity(AppealVerifyActivity.class).setup().get();
        tap(check, "完成");
        Activity receipt = StartApp.settle(check, 500);
        assertTrue(receipt instanceof AppealSuccessActivity);
        // With no extras, the receipt shows only its heading.
        assertTrue(screen(receipt).contains("物业随手拍"));
    }

    // the visitor's form: a short password or code is caught before sending; a wrong code is refused
    @Test
    public void theVisitorsFormRefusesAShortPasswordOrCodeAndAWrongCode() throws Exception {
        Activity pub = publish(repairExtras("门铃不响"));
        verify(pub, "13900000013");
        String right = code("13900000013");
        click(pub, R.id.cb);
        StartApp.settle(pub, 600);
        ((EditText) pub.findViewById(R.id.et_mima)).setText("abc");
        tap(pub, "完成报修并注册");
        assertTrue(dialog().contains("密码长度不能小于6位！"));
        // Unticking hides registration again, so the code checks below are reached.
        click(pub, R.id.cb);
        ((EditText) pub.findViewById(R.id.et_code)).setText("123");
        tap(pub, "完成报修");
        // A 3-digit code is refused locally with a toast, before anything is sent.
        assertEquals("亲，请输入有效验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) pub.findViewById(R.id.et_code)).setText("000000".equals(right) ? "111111" : "000000");
        tap(pub, "完成报修");
        StartApp.settle(pub, 1500);
        assertTrue(dialog().contains("验证码错误"));
        // No request that was refused left a task behind.
        assertEquals(null, row("repair_tasks", "task_description", "门铃不响"));
    }

    // Nothing starts the upload service; started and handed a list, it keeps it in the local Attachments table
    @Test
    public void theUploadServiceKeepsTheAttachmentsItIsHanded() throws Exception {
        // The service stamps each kept row with this user's au_id.
        SharedUtil.setUser(app(), "au_id", "11001");
        FileUploadService service = Robolectric.buildService(FileUploadService.class).create().startCommand(0, 1).get();
        // mHandler is private, so reflection is used to hand it a message.
        Field handler = FileUploadService.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(service)).obtainMessage(1, "[{\"attch_id\":\"A9001\",\"file_path\":\"/sdcard/a.jpg\"},"
                + "{\"attch_id\":\"A9002\",\"file_path\":\"/sdcard/b.jpg\"}]").sendToTarget();
        List<String> kept = new ArrayList<>();
        // Polls up to 50 times, settling 100 ms each time, so up to about 5 s, until the service's
        // write shows up.
        for (int i = 0; i < 50 && kept.isEmpty(); i++) {
            StartApp.settle(new Activity(), 100);
            // Opens the app's local database by its name and version, as DBHelper does, to read
            // what the service wrote.
            try (Cursor c = new DBHelper(app(), "houhzmb.db", null, 8).getReadableDatabase()
                    .rawQuery("SELECT ATTCH_ID, AU_ID, FILE_PATH FROM Attachments", null)) {
                while (c.moveToNext()) {
                    kept.add(c.getString(0) + "/" + c.getString(1) + "/" + c.getString(2));
                }
            }
        }
        // Each row joins id, user and path with slashes; the double slash comes from paths that
        // start with /, as in A9001/11001//sdcard/a.jpg.
        assertEquals(List.of("A9001/11001//sdcard/a.jpg", "A9002/11001//sdcard/b.jpg"), kept);
    }
}
