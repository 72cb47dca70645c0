package com.meltavel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.activity.R;
import com.meltavel.activity.center.VoteVerifyActivity;
import com.meltavel.activity.login.LoginActivity;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.activity.sect.ContractWebActivity;
import com.meltavel.activity.sect.KnowledgeWebActivity;
import com.meltavel.activity.sect.NoticeActivity;
import com.meltavel.activity.sect.NoticeInfoActivity;
import com.meltavel.activity.sect.NoticeVoteActivity;
import com.meltavel.function.pdf.PDFActivity;
import com.meltavel.activity.sect.SecSelectListActivity;
import com.meltavel.activity.sect.SectActivity;
import com.meltavel.activity.sect.SectInfoActivity;
import com.meltavel.activity.sect.SectSelectActivity;
import com.meltavel.base.Config;
import com.meltavel.data.User;
import com.meltavel.util.SharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Community information (activity/sect): the community menu A0100, its A0109 sub-menu and every screen they open. */
@RunWith(RobolectricTestRunner.class)
public class SectTest {

    @Before
    public void server() {
        StartApp.server("start");
        StartApp.server("reset");
    }

    // ------------------------------------------------------------------ helpers

    /** The home screen of a stored login ({@code auId} null: a visitor of {@code sect}, or of none). */
    private static Activity home(String auId, String phone, String sect) {
        SharedUtil.setUser(RuntimeEnvironment.getApplication(), new User());
        if (auId != null) {
            set("au_id", auId);
            set("au_name", phone);
            set("au_password", "123456");
        } else if (sect != null) {
            set("sect_id", sect);
            set("st_name_frst", "阳光花园");
        }
        Activity home = StartApp.launch();
        assertTrue(home instanceof MainActivity);
        return home;
    }

    private static void set(String key, String value) {
        SharedUtil.setUser(RuntimeEnvironment.getApplication(), key, value);
    }

    /** Taps the home grid's 小区信息 and returns the screen it opens. */
    private static Activity grid(Activity home) {
        GridView grid = home.findViewById(R.id.gridview);
        int at = StartApp.rows(home, R.id.gridview).indexOf("小区信息");
        Config.LAST_CLICK_TIME = 0;
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        return StartApp.settle(home, 1000);
    }

    /** Taps the view showing {@code text} (a menu row, a button, a list row) and returns the screen then in front. */
    private static Activity tap(Activity activity, String text) {
        click(activity, text);
        return StartApp.settle(activity, 1500);
    }

    /** Taps the view showing {@code text} and lets replies arrive; screens it opens are left unstarted. */
    private static void click(Activity activity, String text) {
        Config.LAST_CLICK_TIME = 0;
        View v = StartApp.find(activity.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            StartApp.tap(activity, text);
        }
        idle(1500);
    }

    private static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The owner's community menu (SectActivity), from the home grid. */
    private static Activity menu(String auId, String phone) {
        Activity sect = grid(home(auId, phone, null));
        assertTrue(sect instanceof SectActivity);
        return sect;
    }

    private static List<String> screen(Activity activity) {
        return StartApp.texts(activity.getWindow().getDecorView());
    }

    private static List<String> dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? StartApp.texts(d.getWindow().getDecorView()) : new ArrayList<>();
    }

    private static void dialogTap(String text) {
        Config.LAST_CLICK_TIME = 0;
        StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    private static List<JSONObject> rows(String table) {
        return JSON.parseArray(StartApp.server("rows", table), JSONObject.class);
    }

    // ------------------------------------------------------------------ J1, J2: the hub

    // J1: a visitor without a community picks one first, then lands on the hub; 我的维修资金 asks
    // a visitor to log in and an owner whose house is not verified to verify it
    @Test
    public void visitorPicksACommunityThenTheHubGatesMyFund() {
        Activity picker = grid(home(null, null, null));
        assertTrue(picker instanceof SecSelectListActivity);
        ((EditText) picker.findViewById(R.id.edt_sec_select_list__query)).setText("阳光");
        picker.findViewById(R.id.btn_search).performClick();
        StartApp.settle(picker, 1500);
        Config.LAST_CLICK_TIME = 0;
        StartApp.find(picker.getWindow().getDecorView(), "阳光花园").performClick();
        Activity hub = StartApp.settle(picker, 1500);
        assertTrue(hub instanceof SectActivity);
        assertEquals("S001", SharedUtil.getSectId(hub));
        assertTrue(screen(hub).containsAll(List.of("小区信息", "查看最新通知", "我的维修资金", "小区基本信息")));
        assertTrue(tap(hub, "我的维修资金") instanceof LoginActivity);

        Activity owner = menu("U1006", "13800000007");
        assertTrue(tap(owner, "我的维修资金") == owner);
        assertTrue(dialog().contains("您的房屋信息尚未验证，验证后才能使用该功能，是否前往验证？"));
    }

    // J2: a manager of two communities picks one; the hub's title names it
    @Test
    public void managerPicksACommunityAndTheHubIsNamedAfterIt() {
        Activity pick = grid(home("U1002", "13800000003", null));
        assertTrue(pick instanceof SectSelectActivity);
        Activity hub = tap(pick, "锦绣苑");
        assertTrue(hub instanceof SectActivity);
        assertEquals("锦绣苑的小区资讯", screen(hub).get(0));
        assertEquals("S002", SharedUtil.getSectId(hub));
    }

    // ------------------------------------------------------------------ J3, J4: basic info

    private static Activity info(Activity hub) {
        Activity functions = tap(hub, "小区基本信息");
        Activity info = tap(functions, "小区信息");
        assertTrue(info instanceof SectInfoActivity);
        return info;
    }

    // J3: an owner sees the community, its company and committee; a visitor sees fewer rows and a tip
    @Test
    public void basicInfoForAnOwnerAndForAVisitor() {
        List<String> owner = screen(info(menu("U1001", "13800000002")));
        assertTrue(owner.toString(), owner.containsAll(List.of("阳光花园", "上海市徐汇区漕溪北路100弄", "12.6万平方米", "商品房",
                "刘经理", "021-64000001", "上海阳光物业管理有限公司", "一级资质", "周建国", "阳光花园业主委员会", "陈国强", "林晓梅", "纠错")));

        List<String> visitor = screen(info(grid(home(null, null, "S001"))));
        assertTrue(visitor.toString(), visitor.containsAll(List.of("阳光花园", "上海阳光物业管理有限公司", "阳光花园业主委员会", "登录后可查看更多小区信息")));
        assertFalse(visitor.contains("刘经理") || visitor.contains("陈国强") || visitor.contains("纠错"));
    }

    // J4: in correction mode a field's link opens the form; the sent correction is kept and the field shows 审核中
    @Test
    public void aCorrectionIsKeptAndTheFieldShowsUnderReview() {
        Activity info = info(menu("U1001", "13800000002"));
        tap(info, "纠错");
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_csm_error).getVisibility());
        assertEquals("审核中", ((android.widget.TextView) info.findViewById(R.id.tv_tel_error)).getText().toString());
        Config.LAST_CLICK_TIME = 0;
        info.findViewById(R.id.tv_csm_error).performClick();
        ((EditText) info.findViewById(R.id.et_recovery)).setText("王经理");
        tap(info, "提交");
        dialogTap("确定");
        StartApp.settle(info, 1500);
        assertTrue(dialog().contains("纠错信息已提交，正在审核中"));
        assertEquals("审核中", ((android.widget.TextView) info.findViewById(R.id.tv_csm_error)).getText().toString());
        JSONObject kept = rows("corrects").get(1);
        assertEquals(List.of("sect", "csm_name", "王经理", "U1001", "S001"), List.of(kept.getString("correct_table"),
                kept.getString("correct_field"), kept.getString("correct_info"), kept.getString("au_id"), kept.getString("sect_id")));
    }

    // ------------------------------------------------------------------ J5-J7: contracts and tips

    /** A page as the web view fetches it. */
    private static String page(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private static String loaded(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    // J5: each contract row asks for the sect's version and opens the page it chooses; none recorded: the code's dialog
    @Test
    public void contractRowsOpenThePageTheirVersionChooses() throws Exception {
        Activity functions = tap(menu("U1001", "13800000002"), "小区基本信息");
        Activity service = tap(functions, "物业服务合同");
        assertTrue(service instanceof ContractWebActivity);
        String base = "https://www.property-hotline.example/wyweb/appservice/appservices/v3/contract/";
        assertEquals(base + "getCspcontract.do?sect_id=S001", loaded(service));
        assertTrue(page(loaded(service)).contains("甲方阳光花园业主大会委托乙方"));
        assertEquals(View.VISIBLE, service.findViewById(R.id.layout_bottom).getVisibility());

        Activity rules = tap(functions, "业主大会议事规则");
        assertEquals(base + "generalAssemblyProcedure.do?sect_id=S001", loaded(rules));
        assertTrue(page(loaded(rules)).contains("业主大会会议分为定期会议和临时会议"));
        assertEquals(View.GONE, rules.findViewById(R.id.layout_bottom).getVisibility());

        assertTrue(tap(functions, "专项维修资金管理规约") == functions);
        assertTrue(dialog().contains("您的小区还未录入对应合同"));
    }

    // J6: 查看详情 downloads the contract's PDF and opens it in function.pdf.PDFActivity
    @Test
    public void theContractPdfIsDownloadedAndOpened() throws Exception {
        Activity service = tap(tap(menu("U1001", "13800000002"), "小区基本信息"), "物业服务合同");
        click(service, "查看详情");
        idle(1500);
        Intent open = shadowOf(service).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("物业服务合同", open.getStringExtra("title"));
        java.io.File pdf = new java.io.File(open.getStringExtra("file_path"));
        assertTrue(pdf.getPath().endsWith("/13800000002/S001/物业服务合同.pdf"));
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF-1.4"));
    }

    // J7: the tips page; after following a link, back steps back to the list, then closes the screen
    @Test
    public void tipsPageBackStepsThroughTheHistory() throws Exception {
        Activity tips = tap(menu("U1001", "13800000002"), "物业信息");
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

        Config.LAST_CLICK_TIME = 0;
        tips.findViewById(R.id.iv_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(tips.isFinishing());
        Config.LAST_CLICK_TIME = 0;
        tips.findViewById(R.id.iv_back).performClick();
        assertTrue(tips.isFinishing());
    }

    // ------------------------------------------------------------------ J8-J11: notices and e-votes

    private static Fragment fragment(Activity notices, int tab) {
        return ((FragmentPagerAdapter) ((ViewPager) notices.findViewById(R.id.vp_show)).getAdapter()).getItem(tab);
    }

    /** The list of the notice tab at {@code tab}. */
    private static ListView tab(Activity notices, int tab) {
        return fragment(notices, tab).getView().findViewById(R.id.listview);
    }

    /** Each data row of a list as its texts joined by "|". */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) {
                out.add(String.join("|", StartApp.texts(list.getAdapter().getView(i, null, list))).trim());
            }
        }
        return out;
    }

    /** The user scrolls a list to its end. */
    private static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        l.onScroll(list, 0, list.getCount(), list.getCount());
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle(1500);
    }

    private static String row(List<String> rows, String title) {
        for (String r : rows) {
            if (r.startsWith(title + "|")) {
                return r;
            }
        }
        throw new AssertionError(title + " not in " + rows);
    }

    // J8: four tabs by department; the whole list pages by ten and keeps its rows when the screen comes back
    @Test
    public void noticesInFourTabsPageByTen() {
        Activity notices = tap(menu("U1001", "13800000002"), "查看最新通知");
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

    // J9: the home screen's notice row opens the notice; the community's notice list then shows it read
    @Test
    public void aNoticeFromTheHomeRowIsShownAndKeptRead() {
        Activity home = home("U1001", "13800000002", null);
        Activity notice = tap(home, "关于小区二次供水水箱清洗停水的通知");
        assertTrue(notice instanceof NoticeInfoActivity);
        assertTrue(screen(notice).containsAll(List.of("关于小区二次供水水箱清洗停水的通知", "上海阳光物业管理有限公司",
                "2024-06-12", "6月18日9:00-15:00清洗水箱，期间停水，请提前储水。")));
        List<String> all = rows(tab(tap(grid(home), "查看最新通知"), 0));
        assertTrue(row(all, "关于小区二次供水水箱清洗停水的通知").endsWith("已读"));
        assertTrue(row(all, "端午节小区绿化修剪安排").endsWith("未读"));
    }

    // J10: a vote of several items lists them with their states and opens one; a vote of one item opens it at once
    @Test
    public void anEVoteListsItsItemsOrOpensItsOnlyItem() {
        Activity notices = tap(menu("U1001", "13800000002"), "查看最新通知");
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

    // J10: a visitor is asked to log in first; an owner not yet verified goes to center.VoteVerifyActivity
    @Test
    public void eVotesAskVisitorsToLogInAndUnverifiedOwnersToVerify() {
        Activity notices = tap(grid(home(null, null, "S001")), "查看最新通知");
        click(notices, "关于续聘物业服务企业的业主表决");
        assertTrue(dialog().contains("电子投票需要登录后才能用,是否前往登录？"));
        dialogTap("确定");
        assertEquals(LoginActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());

        notices = tap(menu("U1006", "13800000007"), "查看最新通知");
        click(notices, "关于续聘物业服务企业的业主表决");
        assertEquals(VoteVerifyActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
    }

    // J11: agreeing to an item is recorded; the buttons lock with the choice, and a second open shows it voted
    @Test
    public void aVoteIsRecordedAndTheItemLocksWithTheChoice() {
        Activity notices = tap(menu("U1001", "13800000002"), "查看最新通知");
        Activity vote = tap(notices, "关于增设电动自行车充电桩的业主表决");
        vote.findViewById(R.id.rdb_agree).performClick();
        click(vote, "确认投票");
        assertTrue(dialog().contains("确定同意吗？投票后将不可修改！"));
        dialogTap("确定");
        idle(1500);
        Button confirm = vote.findViewById(R.id.btn_sect_vote_confirm);
        assertEquals("已投票：同意", confirm.getText().toString());
        assertFalse(confirm.isEnabled() || vote.findViewById(R.id.rdb_disagree).isEnabled());
        JSONObject ballot = rows("evote_ballots").get(1);
        assertEquals(List.of("MO21", "H0101", "1"), List.of(ballot.getString("mo_id"), ballot.getString("hou_id"), ballot.getString("agree")));

        Activity again = tap(notices, "关于增设电动自行车充电桩的业主表决");
        confirm = again.findViewById(R.id.btn_sect_vote_confirm);
        assertEquals("已投票：同意", confirm.getText().toString());
        assertFalse(confirm.isEnabled());
    }

    // ------------------------------------------------------------------ home screen

    // the home grid and the news list sit in a scroll view and show all their rows
    @Test
    public void homeGridAndNewsListShowAllTheirRows() {
        Activity home = home("U1001", "13800000002", null);
        StartApp.settle(home, 300);
        GridView grid = home.findViewById(R.id.gridview);
        ListView news = home.findViewById(R.id.listview);
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
        assertEquals(3, news.getAdapter().getCount()); // the newest notice and two news
        assertEquals(news.getAdapter().getCount(), news.getChildCount());
    }
}
