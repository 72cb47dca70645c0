package com.meltavel;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.meltavel.activity.R;
import com.meltavel.activity.center.VoteVerifyActivity;
import com.meltavel.activity.login.LoginActivity;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.activity.sect.AcctFundActivity;
import com.meltavel.activity.sect.AcctMyActivity;
import com.meltavel.activity.sect.AcctMyDetailActivity;
import com.meltavel.activity.sect.AcctProceedActivity;
import com.meltavel.activity.sect.ContractWebActivity;
import com.meltavel.activity.sect.KnowledgeWebActivity;
import com.meltavel.activity.sect.NoticeActivity;
import com.meltavel.activity.sect.NoticeInfoActivity;
import com.meltavel.activity.sect.NoticeVoteActivity;
import com.meltavel.function.pdf.PDFActivity;
import com.meltavel.activity.sect.SecSelectListActivity;
import com.meltavel.activity.sect.SecSetAddressActivity;
import com.meltavel.activity.sect.SelectHouseRoomActivity;
import com.meltavel.activity.sect.SectActivity;
import com.meltavel.activity.sect.SectInfoActivity;
import com.meltavel.activity.sect.SectSelectActivity;
import com.meltavel.base.Config;
import com.meltavel.data.User;
import com.meltavel.util.SharedUtil;

import android.view.ViewGroup;
import com.google.gson.Gson;
import com.meltavel.activity.center.MyHouseActivity;
import com.meltavel.activity.pay.PayActivity;
import com.meltavel.activity.sect.AntSFBZActivity;
import com.meltavel.activity.sect.MessageActivity;
import com.meltavel.activity.sect.MessageWebActivity;
import com.meltavel.activity.sect.RepairCompanyActivity;
import com.meltavel.data.ScanBean;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.meltavel.StartApp.dialog;
import static com.meltavel.StartApp.dialogTap;
import static com.meltavel.StartApp.idle;
import static com.meltavel.StartApp.page;
import static com.meltavel.StartApp.press;
import static com.meltavel.StartApp.screen;
import static com.meltavel.StartApp.scrollToEnd;
import static com.meltavel.StartApp.tapGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Community information (activity/sect): the community menu A0100, its A0109 sub-menu and every screen they open. */
@RunWith(RobolectricTestRunner.class)
public class SectTest {

    @Rule
    public final TestRule server = StartApp.freshServer();

    // ------------------------------------------------------------------ helpers

    /** The home screen of a stored login ({@code auId} null: a visitor of {@code sect}, or of none). */
    private static Activity home(String auId, String phone, String sect) {
        SharedUtil.setUser(RuntimeEnvironment.getApplication(), new User());
        if (auId != null) {
            StartApp.storeLogin(auId, phone);
        } else if (sect != null) {
            set("sect_id", sect);
        }
        Activity home = StartApp.launch();
        if (!(home instanceof MainActivity)) {
            StartApp.tap(home, "业主"); // a user of several roles picks the owner's
            home = StartApp.settle(home, 3000);
        }
        assertTrue(home instanceof MainActivity);
        return home;
    }

    private static void set(String key, String value) {
        SharedUtil.setUser(RuntimeEnvironment.getApplication(), key, value);
    }

    /** Taps the home grid's 小区信息 and returns the screen it opens. */
    private static Activity grid(Activity home) {
        tapGrid(home, "小区信息");
        return StartApp.settle(home, 1000);
    }

    /** Taps the view showing {@code text} (a menu row, a button, a list row) and returns the screen then in front. */
    private static Activity tap(Activity activity, String text) {
        click(activity, text);
        return StartApp.settle(activity, 1500);
    }

    /** Taps the view showing {@code text} and lets replies arrive; screens it opens are left unstarted. */
    private static void click(Activity activity, String text) {
        press(activity, text);
        idle(1500);
    }

    /** The owner's community menu (SectActivity), from the home grid. */
    private static Activity menu(String auId, String phone) {
        Activity sect = grid(home(auId, phone, null));
        assertTrue(sect instanceof SectActivity);
        return sect;
    }

    // ------------------------------------------------------------------ the hub

    // A visitor without a community picks one first, then lands on the hub; 我的维修资金 asks
    // a visitor to log in and an owner whose house is not verified to verify it
    @Test
    public void visitorPicksACommunityThenTheHubGatesMyFund() {
        Activity picker = grid(home(null, null, null));
        assertTrue(picker instanceof SecSelectListActivity);
        ((EditText) picker.findViewById(R.id.edt_sec_select_list__query)).setText("阳光");
        picker.findViewById(R.id.btn_search).performClick();
        StartApp.settle(picker, 1500);
        StartApp.click(StartApp.find(picker.getWindow().getDecorView(), "阳光花园"));
        Activity hub = StartApp.settle(picker, 1500);
        assertTrue(hub instanceof SectActivity);
        assertEquals("3001", SharedUtil.getSectId(hub));
        assertTrue(screen(hub).containsAll(List.of("小区信息", "查看最新通知", "我的维修资金", "小区基本信息")));
        assertTrue(tap(hub, "我的维修资金") instanceof LoginActivity);

        Activity owner = menu("11006", "13800000007");
        assertTrue(tap(owner, "我的维修资金") == owner);
        assertTrue(dialog().contains("您的房屋信息尚未验证，验证后才能使用该功能，是否前往验证？"));
    }

    // A manager of two communities picks one; the hub's title names it
    @Test
    public void managerPicksACommunityAndTheHubIsNamedAfterIt() {
        Activity pick = grid(home("11002", "13800000003", null));
        assertTrue(pick instanceof SectSelectActivity);
        Activity hub = tap(pick, "锦绣苑");
        assertTrue(hub instanceof SectActivity);
        assertEquals("锦绣苑的小区资讯", screen(hub).get(0));
        assertEquals("3002", SharedUtil.getSectId(hub));
    }

    // ------------------------------------------------------------------ basic info

    private static Activity info(Activity hub) {
        Activity functions = tap(hub, "小区基本信息");
        Activity info = tap(functions, "小区信息");
        assertTrue(info instanceof SectInfoActivity);
        return info;
    }

    // An owner sees the community, its company and committee; a visitor sees fewer rows and a tip
    @Test
    public void basicInfoForAnOwnerAndForAVisitor() {
        List<String> owner = screen(info(menu("11001", "13800000002")));
        assertTrue(owner.toString(), owner.containsAll(List.of("阳光花园", "上海市徐汇区漕溪北路100弄", "12.6万平方米", "商品房",
                "刘经理", "021-64000001", "上海阳光物业管理有限公司", "一级资质", "周建国", "阳光花园业主委员会", "陈国强", "林晓梅", "纠错")));

        List<String> visitor = screen(info(grid(home(null, null, "3001"))));
        assertTrue(visitor.toString(), visitor.containsAll(List.of("阳光花园", "上海阳光物业管理有限公司", "阳光花园业主委员会", "登录后可查看更多小区信息")));
        assertFalse(visitor.contains("刘经理") || visitor.contains("陈国强") || visitor.contains("纠错"));
    }

    // In correction mode a field's link opens the form; the sent correction is kept and the field shows 审核中
    @Test
    public void aCorrectionIsKeptAndTheFieldShowsUnderReview() {
        Activity info = info(menu("11001", "13800000002"));
        tap(info, "纠错");
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_csm_error).getVisibility());
        assertEquals("审核中", ((android.widget.TextView) info.findViewById(R.id.tv_tel_error)).getText().toString());
        StartApp.click(info, R.id.tv_csm_error);
        ((EditText) info.findViewById(R.id.et_recovery)).setText("王经理");
        tap(info, "提交");
        dialogTap("确定");
        StartApp.settle(info, 1500);
        assertTrue(dialog().contains("纠错信息已提交，正在审核中"));
        assertEquals("审核中", ((android.widget.TextView) info.findViewById(R.id.tv_csm_error)).getText().toString());
        JSONObject kept = StartApp.rows("corrects").get(1);
        assertEquals(List.of("sect", "csm_name", "王经理", "11001", "3001"), List.of(kept.getString("correct_table"),
                kept.getString("correct_field"), kept.getString("correct_info"), kept.getString("au_id"), kept.getString("sect_id")));
    }

    // ------------------------------------------------------------------ contracts and tips

    private static String loaded(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    // Each contract row asks for the sect's version and opens the page it chooses; none recorded: the code's dialog
    @Test
    public void contractRowsOpenThePageTheirVersionChooses() throws Exception {
        Activity functions = tap(menu("11001", "13800000002"), "小区基本信息");
        Activity service = tap(functions, "物业服务合同");
        assertTrue(service instanceof ContractWebActivity);
        String base = "https://www.property-hotline.example/wyweb/appservice/appservices/v3/contract/";
        assertEquals(base + "getCspcontract.do?sect_id=3001", loaded(service));
        assertTrue(page(loaded(service)).contains("甲方阳光花园业主大会委托乙方"));
        assertEquals(View.VISIBLE, service.findViewById(R.id.layout_bottom).getVisibility());

        Activity rules = tap(functions, "业主大会议事规则");
        assertEquals(base + "generalAssemblyProcedure.do?sect_id=3001", loaded(rules));
        assertTrue(page(loaded(rules)).contains("业主大会会议分为定期会议和临时会议"));
        assertEquals(View.GONE, rules.findViewById(R.id.layout_bottom).getVisibility());

        assertTrue(tap(functions, "专项维修资金管理规约") == functions);
        assertTrue(dialog().contains("您的小区还未录入对应合同"));
    }

    // 查看详情 downloads the contract's PDF and opens it in function.pdf.PDFActivity
    @Test
    public void theContractPdfIsDownloadedAndOpened() throws Exception {
        Activity service = tap(tap(menu("11001", "13800000002"), "小区基本信息"), "物业服务合同");
        click(service, "查看详情");
        idle(1500);
        Intent open = shadowOf(service).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("物业服务合同", open.getStringExtra("title"));
        java.io.File pdf = new java.io.File(open.getStringExtra("file_path"));
        assertTrue(pdf.getPath().endsWith("/13800000002/3001/物业服务合同.pdf"));
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF-1.4"));
    }

    // The tips page; after following a link, back steps back to the list, then closes the screen
    @Test
    public void tipsPageBackStepsThroughTheHistory() throws Exception {
        Activity tips = tap(menu("11001", "13800000002"), "物业信息");
        assertTrue(tips instanceof KnowledgeWebActivity);
        WebView web = tips.findViewById(R.id.webview);
        String index = loaded(tips);
        assertEquals("http://portal.example/wyweb/appyzbx/appservices/v3/tips/index.do", index);
        String html = page(index);
        assertTrue(html.contains("房屋漏水找谁修"));
        String link = new java.net.URL(new java.net.URL(index), html.replaceFirst("(?s).*?href=\"([^\"]+)\".*", "$1")).toString();
        // the web view follows the tapped link and records both pages
        shadowOf(web).pushEntryToHistory(index);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        shadowOf(web).pushEntryToHistory(link);
        assertEquals(link, loaded(tips));
        assertTrue(page(link).contains("专有部位漏水由业主自行维修"));

        StartApp.click(tips, R.id.iv_back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(tips.isFinishing());
        StartApp.click(tips, R.id.iv_back);
        assertTrue(tips.isFinishing());
    }

    // ------------------------------------------------------------------ notices and e-votes

    private static Fragment fragment(Activity notices, int tab) {
        return ((FragmentPagerAdapter) ((ViewPager) notices.findViewById(R.id.vp_show)).getAdapter()).getItem(tab);
    }

    /** The list of the notice tab at {@code tab}. */
    private static ListView tab(Activity notices, int tab) {
        return fragment(notices, tab).getView().findViewById(R.id.listview);
    }

    /** Each row of a list's own adapter (not the load-more footer) that shows text, as its texts joined by "|". */
    private static List<String> rows(ListView list) {
        android.widget.ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            String row = String.join("|", StartApp.texts(a.getView(i, null, list))).trim();
            if (!row.isEmpty()) {
                out.add(row);
            }
        }
        return out;
    }

    /** Taps the list row whose texts are {@code row}, scrolled to or not. */
    private static Activity tapRow(Activity activity, ListView list, String row) {
        int at = rows(list).indexOf(row);
        Config.LAST_CLICK_TIME = 0;
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        return StartApp.settle(activity, 1500);
    }

    private static String row(List<String> rows, String title) {
        for (String r : rows) {
            if (r.startsWith(title + "|")) {
                return r;
            }
        }
        throw new AssertionError(title + " not in " + rows);
    }

    // Four tabs by department; the whole list pages by ten and keeps its rows when the screen comes back
    @Test
    public void noticesInFourTabsPageByTen() {
        Activity notices = tap(menu("11001", "13800000002"), "查看最新通知");
        assertTrue(notices instanceof NoticeActivity);
        assertTrue(screen(notices).containsAll(List.of("全部", "房管部门", "物业公司", "业委会")));
        assertEquals(10, rows(tab(notices, 0)).size());
        assertEquals(2, rows(tab(notices, 1)).size());
        assertEquals(6, rows(tab(notices, 2)).size());
        List<String> committee = rows(tab(notices, 3));
        assertEquals(4, committee.size());
        assertTrue(row(committee, "关于续聘物业服务企业的业主表决").endsWith("未表决"));

        List<String> first = rows(tab(notices, 0));
        scrollToEnd(tab(notices, 0));
        assertEquals(12, rows(tab(notices, 0)).size());
        fragment(notices, 0).onResume(); // the list shows again after a notice was read
        idle(1500);
        assertEquals(first, rows(tab(notices, 0)));
    }

    // The home screen's notice row opens the notice; the community's notice list then shows it read
    @Test
    public void aNoticeFromTheHomeRowIsShownAndKeptRead() {
        Activity home = home("11001", "13800000002", null);
        Activity notice = tap(home, "关于小区二次供水水箱清洗停水的通知");
        assertTrue(notice instanceof NoticeInfoActivity);
        assertTrue(screen(notice).containsAll(List.of("关于小区二次供水水箱清洗停水的通知", "上海阳光物业管理有限公司",
                "2024-06-12", "6月18日9:00-15:00清洗水箱，期间停水，请提前储水。")));
        List<String> all = rows(tab(tap(grid(home), "查看最新通知"), 0));
        assertTrue(row(all, "关于小区二次供水水箱清洗停水的通知").endsWith("已读"));
        assertTrue(row(all, "端午节小区绿化修剪安排").endsWith("未读"));
    }

    // A vote of several items lists them with their states and opens one; a vote of one item opens it at once
    @Test
    public void anEVoteListsItsItemsOrOpensItsOnlyItem() {
        Activity notices = tap(menu("11001", "13800000002"), "查看最新通知");
        Activity vote = tap(notices, "关于续聘物业服务企业的业主表决");
        assertTrue(vote instanceof NoticeVoteActivity);
        ListView items = vote.findViewById(R.id.slv_sect_vote);
        assertEquals(List.of("是否续聘上海阳光物业管理有限公司|未表决", "是否同意物业服务费调整为2.8元/平方米·月|已表决"), rows(items));
        assertTrue(screen(vote).containsAll(List.of("关于阳光花园", "续聘物业服务企业征求意见表")));
        Activity item = tap(vote, "是否续聘上海阳光物业管理有限公司");
        assertTrue(screen(item).toString(), screen(item).containsAll(List.of("表决时间：", "从2024-05-20\n至2099-12-31", "服务期限：", "三年", "确认投票")));

        Activity single = tap(notices, "关于增设电动自行车充电桩的业主表决");
        assertTrue(screen(single).containsAll(List.of("增设电动自行车充电桩征求意见表", "费用来源：", "公共收益")));
    }

    // A visitor is asked to log in first; an owner not yet verified goes to center.VoteVerifyActivity
    @Test
    public void eVotesAskVisitorsToLogInAndUnverifiedOwnersToVerify() {
        Activity notices = tap(grid(home(null, null, "3001")), "查看最新通知");
        click(notices, "关于续聘物业服务企业的业主表决");
        assertTrue(dialog().contains("电子投票需要登录后才能用,是否前往登录？"));
        dialogTap("确定");
        assertEquals(LoginActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());

        notices = tap(menu("11006", "13800000007"), "查看最新通知");
        click(notices, "关于续聘物业服务企业的业主表决");
        assertEquals(VoteVerifyActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
    }

    // Agreeing to an item is recorded; the buttons lock with the choice, also when the screen comes back, and a second open shows it voted
    @Test
    public void aVoteIsRecordedAndTheItemLocksWithTheChoice() {
        Activity vote = tap(tap(menu("11001", "13800000002"), "查看最新通知"), "关于续聘物业服务企业的业主表决");
        Activity item = tap(vote, "是否续聘上海阳光物业管理有限公司");
        item.findViewById(R.id.rdb_agree).performClick();
        click(item, "确认投票");
        assertTrue(dialog().contains("确定同意吗？投票后将不可修改！"));
        dialogTap("确定");
        idle(1500);
        assertTrue(screen(item).contains("已投票：同意"));
        assertFalse(item.findViewById(R.id.btn_sect_vote_confirm).isEnabled() || item.findViewById(R.id.rdb_disagree).isEnabled());
        JSONObject ballot = StartApp.rows("evote_ballots").get(1);
        assertEquals(List.of("MO11", "30010101", "1"), List.of(ballot.getString("mo_id"), ballot.getString("hou_id"), ballot.getString("agree")));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(item);
        idle(500);
        assertFalse(screen(item).contains("确认投票"));

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(vote); // back on the item list
        idle(1500);
        assertEquals("是否续聘上海阳光物业管理有限公司|已表决", rows((ListView) vote.findViewById(R.id.slv_sect_vote)).get(0));
        Activity again = tap(vote, "是否续聘上海阳光物业管理有限公司");
        assertTrue(screen(again).contains("已投票：同意"));
        assertFalse(again.findViewById(R.id.btn_sect_vote_confirm).isEnabled());
    }

    // ------------------------------------------------------------------ funds

    // The house's community funds in 商品房 / 售后房 tabs with the fund's total; a house without them: the code's message
    @Test
    public void communityFundsShowTheirTabsOrTheNoAccountMessage() {
        Activity funds = tap(menu("11001", "13800000002"), "小区维修资金");
        assertTrue(funds instanceof AcctFundActivity);
        click(funds, "本期减少");
        assertTrue(screen(funds).toString(), screen(funds).containsAll(List.of("商品房", "售后房", "小区维修资金收支情况", "5230000.00元",
                "5299600.50元", "业主交存", "利息收入", "35600.50元", "合计", "155600.50元", "外墙维修", "86000.00元",
                "小区售后公房", "电梯水泵更新资金账户", "水泵更新", "268800.00元")));

        Activity hub = grid(home(null, null, "3003"));
        set("hou_id", "30030101");
        Activity none = tap(hub, "小区维修资金");
        assertTrue(dialog().contains("本房屋没有查询到小区信息！"));
        dialogTap("确定");
        assertTrue(none.isFinishing());
    }

    /** Taps the row that opens SelectHouseRoomActivity, searches it when {@code search} is given and picks {@code row}. */
    private static void pick(Activity caller, int rowId, String search, String row) {
        StartApp.click(caller, rowId);
        Intent started = shadowOf(caller).getNextStartedActivity();
        Activity picker = StartApp.settle(Robolectric.buildActivity(SelectHouseRoomActivity.class, started).setup().get(), 1000);
        if (search != null) {
            EditText text = picker.findViewById(R.id.edt_sec_select_list__query);
            text.setText(search);
            text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            idle(1000);
            assertEquals(List.of(row), rows(picker.findViewById(R.id.listview)));
        }
        tap(picker, row);
        shadowOf(caller).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** A visitor of 阳光花园 without a house taps {@code row} of the hub and goes on to choose a house. */
    private static Activity chooseHouseFirst(String row) {
        Activity hub = grid(home(null, null, "3001"));
        set("st_name_frst", "阳光花园");
        click(hub, row);
        assertTrue(dialog().contains("该功能需关联房屋信息"));
        dialogTap("前往");
        Activity address = StartApp.settle(hub, 1000);
        assertTrue(address instanceof SecSetAddressActivity);
        return address;
    }

    // A visitor without a house chooses one, kept on the device, and the public revenue opens for it
    @Test
    public void publicRevenueOpensOnceAVisitorChoseAHouse() {
        Activity address = chooseHouseFirst("小区公共收益");
        pick(address, R.id.ll_sec_set_address_house_number, null, "漕溪北路100弄1号");
        pick(address, R.id.ll_sec_set_address_room_number, null, "漕溪北路100弄1号101室");
        Activity revenue = tap(address, "保存");
        assertTrue(revenue instanceof AcctProceedActivity);
        assertEquals("30010101", SharedUtil.getUser(revenue, "hou_id"));
        assertTrue(screen(revenue).toString(), screen(revenue).containsAll(List.of("小区公共收益情况", "412000.00元", "520000.00元",
                "停车场收益", "96000.00元", "广告位收益")));
    }

    // My own fund: the balance the transactions make, the address, and the 全部 / 支出 / 收入 lists paged by ten
    @Test
    public void myFundShowsItsBalanceAndItsTransactions() {
        Activity mine = tap(menu("11001", "13800000002"), "我的维修资金");
        assertTrue(mine instanceof AcctMyActivity);
        assertTrue(screen(mine).containsAll(List.of("12413.80元", "漕溪北路100弄1号101室", "全部", "支出", "收入")));
        ListView all = fragment(mine, 0).getView().findViewById(R.id.listview);
        assertEquals(10, rows(all).size());
        assertEquals("维修支取 +|2024-05-20|-420.00", rows(all).get(1));
        scrollToEnd(all);
        assertEquals(List.of("首期交存|2020-03-10|+12975.00", "没有更多了"), rows(all).subList(11, 13));
        assertEquals(3, rows(fragment(mine, 1).getView().findViewById(R.id.listview)).stream().filter(r -> r.contains("-")).count());
        assertEquals(9, rows(fragment(mine, 2).getView().findViewById(R.id.listview)).stream().filter(r -> r.contains("+")).count());
    }

    // A withdrawal's detail, for each of the two kinds of reply
    @Test
    public void withdrawalDetailsOfBothKinds() {
        Activity mine = tap(menu("11001", "13800000002"), "我的维修资金");
        ListView all = fragment(mine, 0).getView().findViewById(R.id.listview);
        Activity out = tapRow(mine, all, "维修支取 +|2024-05-20|-420.00");
        assertTrue(out instanceof AcctMyDetailActivity);
        assertTrue(screen(out).toString(), screen(out).containsAll(List.of("本次支取具体情况", "2024-05-20", "50400.00元", "2张", "420.00元",
                "1、1号楼屋面防水", "维修金额：￥68000.00", "本次支取金额：￥36000.00", "本户业主承担金额：￥300.00")));
        Activity common = tapRow(mine, all, "维修支取 +|2021-04-10|-260.00"); // the last row of a page that has more
        assertTrue(screen(common).toString(), screen(common).containsAll(List.of("小区水泵更新工程", "52000.00元", "31200.00元",
                "按建筑面积分摊", "260.00元", "1、生活水泵更新", "维修金额：￥52000.00")));
    }

    // ------------------------------------------------------------------ community and house

    private static void search(Activity search, String text) {
        ((EditText) search.findViewById(R.id.edt_sec_select_list__query)).setText(text);
        search.findViewById(R.id.btn_search).performClick();
        idle(1500);
    }

    // The address form's community row searches by name or by an address with 弄/号; the pick comes back to the form
    @Test
    public void communitySearchByNameOrAddressReturnsThePick() {
        Activity address = chooseHouseFirst("小区维修资金");
        address.findViewById(R.id.ll_sec_set_address_village).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(address).getNextStartedActivityForResult();
        assertEquals(5, asked.requestCode);
        Activity search = Robolectric.buildActivity(SecSelectListActivity.class, asked.intent).setup().get();
        search(search, "不存在的小区");
        assertEquals("查无此小区！", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.ll_tab_two).performClick();
        search(search, "锦绣路200弄5号");
        tap(search, "锦绣苑");
        assertTrue(search.isFinishing());
        assertTrue(shadowOf(search).getResultIntent().getBooleanExtra("is_xiaoqu", false));
        shadowOf(address).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals(List.of("小区", "锦绣苑", "门牌号码", "请选择", "楼层室号", "请选择"), screen(address).subList(2, 8));
        assertEquals("3002", SharedUtil.getSectId(address));
    }

    // Door numbers of the community (found by search) and their rooms fill the form; saving keeps them and reopens the funds
    @Test
    public void doorAndRoomFoundBySearchAreKeptForTheFunds() {
        Activity address = chooseHouseFirst("小区维修资金");
        pick(address, R.id.ll_sec_set_address_house_number, "2号", "漕溪北路100弄2号");
        pick(address, R.id.ll_sec_set_address_room_number, null, "漕溪北路100弄2号201室");
        assertTrue(screen(address).containsAll(List.of("阳光花园", "漕溪北路100弄2号", "201")));
        Activity funds = tap(address, "保存");
        assertTrue(funds instanceof AcctFundActivity);
        assertEquals(List.of("300102", "30010201"), List.of(SharedUtil.getUser(funds, "unit_id"), SharedUtil.getUser(funds, "hou_id")));
    }

    /** In the house search of mode 2 (what center.MyHouseActivity's 添加房屋 opens): add 锦绣苑 5号 1203室. */
    private static Activity addHouse(Activity search) {
        assertEquals(2, search.getIntent().getIntExtra("SecSelectListActivity", 0));
        search(search, "锦绣");
        Activity address = tap(search, "锦绣苑");
        pick(address, R.id.ll_sec_set_address_house_number, null, "锦绣路200弄5号");
        pick(address, R.id.ll_sec_set_address_room_number, null, "锦绣路200弄5号1203室");
        click(address, "确定");
        return address;
    }

    private static List<String> housesOf(String auId, String role) {
        for (JSONObject r : StartApp.rows("user_roles")) {
            if (auId.equals(r.getString("au_id")) && role.equals(r.getString("role_code"))) {
                return r.getJSONArray("hou_ids").toJavaList(String.class);
            }
        }
        return List.of();
    }

    // A manager adds a house as its owner and goes home (nothing opens this mode for him: the search starts directly);
    // an owner links one more from the title's house list and sees the house list
    @Test
    public void managerAndOwnerSaveTheHouseOnTheServer() {
        Intent add = new Intent(home("11002", "13800000003", null), SecSelectListActivity.class).putExtra("SecSelectListActivity", 2);
        Activity address = addHouse(Robolectric.buildActivity(SecSelectListActivity.class, add).setup().get());
        assertTrue(dialog().contains("亲~房屋新增成功~"));
        dialogTap("确定");
        assertTrue(StartApp.settle(address, 1500) instanceof MainActivity);
        assertEquals(List.of("30020102"), housesOf("11002", "APP002"));

        Activity home = home("11001", "13800000002", null);
        StartApp.click(home, R.id.tv_title);
        Activity houses = StartApp.settle(home, 1500);
        StartApp.click(houses, R.id.tv_add);
        address = addHouse(StartApp.settle(houses, 1000));
        dialogTap("确定");
        assertEquals(MyHouseActivity.class.getName(), shadowOf(address).getNextStartedActivity().getComponent().getClassName());
        assertEquals(List.of("30010101", "30020102"), housesOf("11001", "APP002"));
    }

    // An owner binds the house a scanned code named and goes on to pay.PayActivity for it; its door's room picker lists it once
    @Test
    public void aScannedHouseIsBoundAndPaymentOpensForIt() {
        home("11001", "13800000002", null);
        ScanBean.MessageBean scanned = new Gson().fromJson("{\"st_name_frst\":\"静安新城\",\"unit_addr\":\"共和新路300弄3号\","
                + "\"hou_addr\":\"共和新路300弄3号602室\",\"hou_id\":30602}", ScanBean.MessageBean.class);
        Intent scan = new Intent().putExtra("is_scancode_pay", true).putExtra("message", scanned);
        Activity address = Robolectric.buildActivity(SecSetAddressActivity.class, scan).setup().get();
        assertTrue(screen(address).containsAll(List.of("静安新城", "共和新路300弄3号", "共和新路300弄3号602室")));
        click(address, "确定");
        assertTrue(dialog().contains("亲~绑定成功~"));
        dialogTap("确定");
        Intent pay = shadowOf(address).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("scancode", 0));
        assertEquals("30602", pay.getStringExtra("hou_id"));
        assertTrue(housesOf("11001", "APP002").contains("30602"));
        Intent rooms = new Intent().putExtra("request", 2).putExtra("unit_id", "300301");
        Activity picker = StartApp.settle(Robolectric.buildActivity(SelectHouseRoomActivity.class, rooms).setup().get(), 1000);
        assertEquals(List.of("共和新路300弄3号601室", "共和新路300弄3号602室"), rows(picker.findViewById(R.id.listview)));
    }

    // ------------------------------------------------------------------ contractors, termite control, hotlines

    /** Opens the option list titled {@code title} ({@code first} its first option) and picks {@code option}, scrolled to or not. */
    private static void choose(Activity activity, String title, String first, String option) {
        click(activity, title);
        View list = StartApp.find(activity.getWindow().getDecorView(), first);
        while (!(list instanceof ListView)) {
            list = (View) list.getParent();
        }
        ListView options = (ListView) list;
        for (int i = 0; i < options.getCount(); i++) {
            if (option.equals(options.getItemAtPosition(i))) {
                Config.LAST_CLICK_TIME = 0;
                options.performItemClick(null, i, i);
            }
        }
        idle(1500);
    }

    // Contractors of the trade shown first (电梯), in the order chosen
    @Test
    public void repairContractorsOfATradeInTheChosenOrder() {
        Activity companies = tap(menu("11001", "13800000002"), "维修单位查询");
        assertTrue(companies instanceof RepairCompanyActivity);
        ListView list = companies.findViewById(R.id.listview);
        assertEquals(List.of("上海通达电梯维修有限公司|58|9|183.00万", "上海申安电梯工程有限公司|36|12|245.00万",
                "上海恒升电梯服务有限公司|21|15|312.00万"), rows(list));
        choose(companies, "排序", "按维修工程数", "按维修费用金额");
        assertEquals(List.of("上海恒升电梯服务有限公司|21|15|312.00万", "上海申安电梯工程有限公司|36|12|245.00万",
                "上海通达电梯维修有限公司|58|9|183.00万"), rows(list));
    }

    // Termite-control companies of every district, then of the district picked from the header's filter
    @Test
    public void termiteCompaniesOfThePickedDistrict() {
        Activity ants = tap(menu("11001", "13800000002"), "白蚁防治");
        ListView list = ants.findViewById(R.id.listview);
        assertEquals(3, rows(list).size());
        ants.findViewById(R.id.tv_action).performClick();
        ListView districts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_ant_area);
        int at = java.util.Arrays.asList(ants.getResources().getStringArray(R.array.hpb_list_ant)).indexOf("浦东新区");
        districts.performItemClick(null, at, at);
        idle(1500);
        assertEquals(List.of("浦东新区白蚁防治所|上海市浦东新区世纪大道200号|浦东新区|021-58110003|收费标准"), rows(list));
    }

    /** Taps the fee-standard button of the list's row {@code at}. */
    private static Activity feeStandard(Activity ants, int at) {
        ListView list = ants.findViewById(R.id.listview);
        list.getAdapter().getView(at, null, list).findViewById(R.id.btn_sfbz).performClick();
        return StartApp.settle(ants, 1500);
    }

    // A company's fee-standard images in a pager with a dot each; a company without any: the code's dialog
    @Test
    public void feeStandardImagesOrTheNoStandardDialog() throws Exception {
        Activity ants = tap(menu("11001", "13800000002"), "白蚁防治");
        Activity fees = feeStandard(ants, 0); // 徐汇区白蚁防治站
        assertTrue(fees instanceof AntSFBZActivity);
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) ((ViewPager) fees.findViewById(R.id.ant_frag_view_pager)).getAdapter();
        assertEquals(2, pages.getCount());
        String picture = pages.getItem(1).getArguments().getString("url");
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(picture).openConnection()).getResponseCode());
        assertEquals(2, ((ViewGroup) fees.findViewById(R.id.ant_frag_dot_group)).getChildCount());
        Activity none = feeStandard(ants, 1); // 上海虫克星有害生物防治有限公司
        assertTrue(dialog().contains("没有收费标准，是否关闭当前页面?"));
        dialogTap("确定");
        assertTrue(none.isFinishing());
    }

    // The public-service hotlines: a row opens its page, whose phone icon calls the number
    @Test
    public void hotlinePageAndItsCallButton() throws Exception {
        Activity lines = tap(menu("11001", "13800000002"), "公共服务");
        assertTrue(lines instanceof MessageActivity);
        View list = StartApp.find(lines.getWindow().getDecorView(), "市民服务热线");
        while (!(list instanceof ListView)) {
            list = (View) list.getParent();
        }
        assertEquals(7, rows((ListView) list).size());
        assertEquals("环卫行业|23221111", rows((ListView) list).get(6));
        Activity page = tap(lines, "物业服务热线");
        assertTrue(page instanceof MessageWebActivity);
        assertEquals("物业服务热线", screen(page).get(0));
        assertTrue(page(loaded(page)).contains("服务电话：960000"));
        StartApp.click(page, R.id.tv_action);
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:960000", call.getDataString());
    }

    // ------------------------------------------------------------------ mistakes and error replies

    // harmless mistakes the forms check: the code's own message shows and nothing is sent
    @Test
    public void formMistakesShowTheCodesMessageAndSendNothing() {
        Activity search = grid(home(null, null, null));
        search(search, "阳");
        assertEquals("请输入小区名称，至少包含2个字", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.ll_tab_two).performClick();
        search(search, "漕溪北路一百");
        assertEquals("地址输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
        search(search, "100弄");
        assertEquals("至少输入5个字，且包含弄或号", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_empty).getVisibility());

        Activity info = info(menu("11001", "13800000002"));
        tap(info, "纠错");
        StartApp.click(info, R.id.tv_csm_error);
        tap(info, "提交");
        assertTrue(dialog().contains("请填写纠错信息"));
        assertEquals(1, StartApp.rows("corrects").size());
    }

    // the error replies the screens branch on: flag "0" with the server's text closes the vote; an error text replaces the balance
    @Test
    public void errorRepliesShowTheServersText() {
        Activity notices = tap(tap(grid(home("11002", "13800000003", null)), "阳光花园"), "查看最新通知");
        Activity vote = tap(notices, "关于续聘物业服务企业的业主表决");
        assertTrue(dialog().contains("您在该小区没有房屋，不能参加表决"));
        dialogTap("确定");
        assertTrue(vote.isFinishing());

        Activity mine = tap(menu("11003", "13800000004"), "我的维修资金");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_error).getVisibility());
        assertTrue(screen(mine).contains("本房屋暂无维修资金账户"));
        assertFalse(screen(mine).contains("全部"));
    }

    // ------------------------------------------------------------------ home screen

    // the home grid and the news list sit in a scroll view and show all their rows
    @Test
    public void homeGridAndNewsListShowAllTheirRows() {
        Activity home = home("11001", "13800000002", null);
        StartApp.settle(home, 300);
        GridView grid = home.findViewById(R.id.gridview);
        ListView news = home.findViewById(R.id.listview);
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
        assertEquals(3, news.getAdapter().getCount()); // the newest notice and two news
        assertEquals(news.getAdapter().getCount(), news.getChildCount());
    }
}
