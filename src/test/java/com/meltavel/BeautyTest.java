/*
 * Robolectric tests that drive the award screens against a local server and then read the server's
 * tables through rows(...) to check what was stored. Robolectric only records the intents a screen
 * starts, so the helpers next, open and back build each started screen from its recorded intent
 * and hand its result back to the caller by hand. Form helpers such as edit, company, post and
 * gallery fill one field each. Each helper ends once the form shows the value or holds the
 * uploaded file. The application tests reach the hub through hub(), and the vote tests open
 * BestBeautifulActivity directly through overview().
 */
package com.meltavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.meltavel.activity.R;
import com.meltavel.activity.beatful.AskBeautyActivity;
import com.meltavel.activity.beatful.BeautyActivity;
import com.meltavel.activity.beatful.BeautyInstroActivity;
import com.meltavel.activity.beatful.RecomCompanyActivity;
import com.meltavel.activity.beatful.RecomLivingActivity;
import com.meltavel.activity.beatful.RecomendActivity;
import com.meltavel.activity.beatful.vote.BestBeautifulActivity;
import com.meltavel.activity.beatful.vote.VoteBeautyActivity;
import com.meltavel.activity.beatful.vote.VoteDetailActivity;
import com.meltavel.activity.login.LoginActivity;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.common.activity.WebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static com.meltavel.StartApp.app;
import static com.meltavel.StartApp.await;
import static com.meltavel.StartApp.click;
import static com.meltavel.StartApp.dialogWith;
import static com.meltavel.StartApp.idle;
import static com.meltavel.StartApp.page;
import static com.meltavel.StartApp.rows;
import static com.meltavel.StartApp.screen;
import static com.meltavel.StartApp.storeLogin;
import static com.meltavel.StartApp.tapBanner;
import static com.meltavel.StartApp.tapInDialog;
import static com.meltavel.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The best-property awards: the hub, applying, recommending, the field editor, the vote. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyTest {

    /**
     * Tests expect election_recoms to be empty at first and read their own row at index 0, so they
     * rely on the state this rule sets up for each test; the files table may already hold seeded
     * rows.
     */
    @Rule
    public final TestRule server = StartApp.freshServer();

    /** Waits for the dialog showing {@code text} and taps its {@code button}. */
    private static void answer(String text, String button) {
        // The dialog may come from a server reply that arrives later, so this polls for up to
        // 10000 before looking it up.
        await(() -> dialogWith(text) != null, 10000);
        Dialog dialog = dialogWith(text);
        // The failure message lists the texts of the latest dialog, so a failing run shows which
        // dialog appeared instead.
        assertTrue(String.valueOf(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())), dialog != null);
        tapInDialog(dialog, button);
        // Running the main looper lets the tap's handlers finish before the caller checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that {@code from} opened last, as the system would. */
    private static Activity next(Activity from) throws ClassNotFoundException {
        // Robolectric does not launch started screens; this pops the oldest recorded intent, so
        // two calls return two successive intents. If nothing was started, next is null and the
        // following line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The screen is built with the recorded intent so its extras reach it; setup() takes it
        // through create, start and resume.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /** Taps {@code id} on {@code from} and starts the screen it opens. */
    private static Activity open(Activity from, int id) throws ClassNotFoundException {
        click(from, id);
        return next(from);
    }

    /** Hands the result of {@code screen}, which {@code from} opened for a result, back to it. */
    private static void back(Activity from, Activity screen) {
        // The caller gets the screen's own intent, result code and result intent, so the screen
        // must have set its result first, as the confirm taps in edit and company do.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Types {@code value} into the field editor that the row {@code id} opens. */
    private static void edit(Activity form, int id, String value) throws Exception {
        // The editor opens with the row's current value, which the new text replaces.
        Activity editor = open(form, id);
        ((EditText) editor.findViewById(R.id.et_select)).setText(value);
        // The button sets the editor's result; back then delivers it so the row shows the value.
        click(editor, R.id.button);
        back(form, editor);
    }

    /** Picks the company {@code name} found by {@code search} on the company screen the row opens. */
    private static void company(Activity form, int id, String search, String name) throws Exception {
        Activity select = open(form, id);
        ((EditText) select.findViewById(R.id.et_select)).setText(search);
        // The search runs on the header's tv_action, and its rows come from the server.
        click(select, R.id.tv_action);
        // The company list fills only after the reply, so the tap waits for the name.
        await(() -> StartApp.rows(select, R.id.listview).contains(name), 10000);
        StartApp.tap(select, name);
        back(form, select);
    }

    /** Picks {@code post} from the post list the job row shows. */
    private static void post(Activity form, String post) {
        click(form, R.id.rl_one_job);
        // The post choices show in an AlertDialog that appears only after the row is tapped.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // The item is picked by its position among the dialog's items; a post that is not listed
        // gives -1.
        shadowOf(list).clickOnItem(Arrays.asList(shadowOf(list).getItems()).indexOf(post));
    }

    /** Chooses the gallery in the shown picture chooser and picks {@code picture} there. */
    private static void gallery(Activity form, File picture) {
        // rl_two is the gallery entry of the chooser dialog that the caller has just shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_two).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        // The gallery's answer is faked as RESULT_OK with the picture's file URI as data.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Adds {@code picture} to the form's images, as a tap on the add cell and the gallery do. */
    private static void addImage(Activity form, File picture) {
        GridView grid = form.findViewById(R.id.gv_image);
        // Position 0 of the image grid is the add cell, which shows the picture chooser.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        gallery(form, picture);
    }

    private static File picture(String name) throws Exception {
        // Each picture is a temp file with a .jpg suffix; its bytes are the text "picture " plus
        // name. For example, picture("head") holds "picture head", which the apply test reads back
        // from the stored base64.
        File f = File.createTempFile(name, ".jpg");
        Files.write(f.toPath(), ("picture " + name).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Sends the form with the header's 发送 and waits for the reply's dialog {@code text}. */
    private static void send(Activity form, String text) {
        click(form, R.id.tv_action);
        // 确定 closes the reply's dialog; the form is expected to finish after that.
        answer(text, "确定");
        assertTrue(form.isFinishing());
    }

    /** The award hub, from the owner's home banner. */
    private static Activity hub() throws Exception {
        // Owner 11001 is stored before the launch so the home screen starts logged in.
        storeLogin("11001", "13800000002");
        Activity home = StartApp.launch();
        // The banner with id 6003 leads to the award hub; next(home) builds it from the intent it
        // started.
        tapBanner(home, "6003");
        Activity hub = next(home);
        assertTrue(hub instanceof BeautyActivity);
        return hub;
    }

    // ------------------------------------------------------------------ the hub

    @Test
    public void theBannerOpensTheHubWhoseButtonsOpenTheFormsAndTheEventPage() throws Exception {
        Activity hub = hub();
        assertTrue(screen(hub).contains("最美物业人"));
        assertTrue(screen(hub).containsAll(List.of("最美物业人申请", "最美物业人推荐", "最美物业小区推荐", "最美物业公司推荐")));
        int[] buttons = {R.id.iv_beauty_shenqing, R.id.iv_beauty_tuijian, R.id.iv_beauty_tjzuimeiwuyexiaoqu,
                R.id.iv_beauty_tjzuimeiwuyegongsi};
        Class<?>[] forms = {AskBeautyActivity.class, RecomendActivity.class, RecomLivingActivity.class, RecomCompanyActivity.class};
        // Buttons and forms pair by index. Each tap only records an intent, which is popped here
        // and never started.
        for (int i = 0; i < buttons.length; i++) {
            click(hub, buttons[i]);
            assertEquals(forms[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        Activity web = open(hub, R.id.tv_beauty_genduo);
        assertTrue(web instanceof WebActivity);
        assertTrue(screen(web).contains("活动介绍"));
        // page() fetches the URL the web view last loaded, so the page's own HTML is checked and
        // not the screen's title.
        String html = page(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(html, html.contains("<h1>最美物业评选活动介绍</h1>"));
        assertTrue(html, html.contains("最美物业人：20240101至20991231，参选31个"));
    }

    @Test
    public void aVisitorIsSentToLogInOrCannotSendAndARepairmanGetsNothing() throws Exception {
        // No login is stored here, so the app starts for a visitor.
        Activity home = StartApp.launch();
        // the login check comes before the item's kind is read
        tapBanner(home, "6001");
        // A visitor tapping banner 6001 is sent to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // tapBanner returns the banner's picture URL, and the server must serve it with HTTP 200.
        String picture = tapBanner(home, "6003");
        assertEquals(200, ((HttpURLConnection) new URL(picture).openConnection()).getResponseCode());
        // next(home) builds the hub from the intent the 6003 tap recorded.
        Activity ask = open(next(home), R.id.iv_beauty_shenqing);
        // Sending the empty form as a visitor gives the 请登录 dialog instead of a request.
        click(ask, R.id.tv_action);
        assertTrue(dialogWith("请登录") != null);

        // A second stored login, 11004, and a new launch replace the visitor's home screen.
        storeLogin("11004", "13800000006");
        Activity repairman = StartApp.launch();
        assertTrue(repairman instanceof MainActivity);
        tapBanner(repairman, "6003");
        // For this user, the 6003 banner starts no screen at all.
        assertNull(shadowOf(repairman).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ apply, company, editor

    @Test
    public void applyingForTheAwardSendsTheFormWithItsPhotos() throws Exception {
        // Rows already in files are counted, so the photo uploads are found at seeded and seeded +
        // 1.
        int seeded = rows("files").size();
        Activity ask = open(hub(), R.id.iv_beauty_shenqing);
        edit(ask, R.id.rl_one_phone, "13900001111");
        company(ask, R.id.rl_one_company, "锦绣", "上海锦绣物业服务有限公司");
        post(ask, "客服管家");
        // Tapping the head image and picking from the gallery uploads the photo at once, before
        // the form is sent.
        click(ask, R.id.iv_temp_img);
        gallery(ask, picture("head"));
        await(() -> rows("files").size() == seeded + 1, 10000);
        // The settle step lets the upload's reply reach the form before the other fields are
        // filled.
        StartApp.settle(ask, 1000);
        ((EditText) ask.findViewById(R.id.et_content)).setText("十年服务零投诉");
        addImage(ask, picture("deed"));
        // The name 王业主 was never edited; it comes filled from the stored login.
        assertEquals(List.of("王业主", "13900001111", "上海锦绣物业服务有限公司", "客服管家"), List.of(text(ask, R.id.tv_temp_name),
                text(ask, R.id.tv_temp_phone), text(ask, R.id.tv_temp_company), text(ask, R.id.tv_temp_job)));
        send(ask, "操作成功");
        JSONObject apply = rows("election_recoms").get(0);
        assertEquals("apply", apply.getString("kind"));
        // The picked company is stored as csp_id 4002 and the post 客服管家 as P01.
        assertEquals(List.of("11001", "王业主", "13900001111", "4002", "P01", "十年服务零投诉"), List.of(apply.getString("au_id"),
                apply.getString("elect_name"), apply.getString("elect_tel"), apply.getString("csp_id"),
                apply.getString("elect_post"), apply.getString("introduction")));
        // the head photo and the image, kept where the application names them
        List<JSONObject> files = rows("files");
        // The application's file_path names the head photo (row seeded), and its files array names
        // the image (row seeded + 1).
        assertEquals(List.of(apply.getString("file_path"), apply.getJSONArray("files").getString(0)),
                List.of(files.get(seeded).getString("path"), files.get(seeded + 1).getString("path")));
        // Decoding both base64 values gives back the temp files' text, "picture head" and "picture
        // deed", joined with "|".
        assertEquals("picture head|picture deed", new String(Base64.getDecoder().decode(files.get(seeded).getString("base64")),
                StandardCharsets.UTF_8) + "|" + new String(Base64.getDecoder().decode(files.get(seeded + 1).getString("base64")), StandardCharsets.UTF_8));
    }

    @Test
    public void theFieldEditorShowsTheValueAndKeepsTwentyCharacters() throws Exception {
        Activity ask = open(hub(), R.id.iv_beauty_shenqing);
        Activity editor = open(ask, R.id.rl_one_name);
        EditText field = editor.findViewById(R.id.et_select);
        // The editor shows the row's current value, the owner's name.
        assertEquals("王业主", field.getText().toString());
        // The text typed is 22 characters; the name row shows only its first 20.
        field.setText("一二三四五六七八九十一二三四五六七八九十多余");
        click(editor, R.id.button);
        back(ask, editor);
        assertEquals("一二三四五六七八九十一二三四五六七八九十", text(ask, R.id.tv_temp_name));
    }

    // ------------------------------------------------------------------ recommendations

    @Test
    public void recommendingAPersonStoresItAndShowsTheReply() throws Exception {
        Activity form = open(hub(), R.id.iv_beauty_tuijian);
        edit(form, R.id.rl_one_name, "刘建军");
        company(form, R.id.rl_one_company, "阳光", "上海阳光物业管理有限公司");
        edit(form, R.id.rl_one_tjphone, "13800000002");
        post(form, "工程维修");
        ((EditText) form.findViewById(R.id.et_content)).setText("电梯故障连夜抢修");
        // The reply's text names the person, and send confirms it with 确定.
        send(form, "已推荐刘建军参评最美物业人，感谢您的参与");
        JSONObject recom = rows("election_recoms").get(0);
        // The stored recommender is the logged-in owner, 王业主. The typed phone becomes recom_tel,
        // and the 阳光 company becomes csp_id 4001.
        assertEquals(List.of("person", "王业主", "13800000002", "刘建军", "4001", "P04", "电梯故障连夜抢修"), List.of(
                recom.getString("kind"), recom.getString("recom_name"), recom.getString("recom_tel"), recom.getString("elect_name"),
                recom.getString("csp_id"), recom.getString("elect_post"), recom.getString("introduction")));
    }

    @Test
    public void recommendingACommunityStoresIt() throws Exception {
        Activity form = open(hub(), R.id.iv_beauty_tjzuimeiwuyexiaoqu);
        // The community row starts with 阳光花园, which is then replaced by the pick.
        assertEquals("阳光花园", text(form, R.id.tv_temp_livingname));
        Activity select = open(form, R.id.rl_one_livingname);
        ((EditText) select.findViewById(R.id.et_select)).setText("锦绣");
        await(() -> StartApp.rows(select, R.id.listview).contains("锦绣苑"), 10000);
        StartApp.tap(select, "锦绣苑");
        back(form, select);
        edit(form, R.id.rl_one_tjphone, "13800000002");
        ((EditText) form.findViewById(R.id.et_content)).setText("邻里和睦，环境整洁");
        send(form, "已推荐锦绣苑参评最美物业小区，感谢您的参与");
        JSONObject recom = rows("election_recoms").get(0);
        // 锦绣苑 is stored as sect_id 3002, and the typed text as recom_reason.
        assertEquals(List.of("sect", "3002", "锦绣苑", "邻里和睦，环境整洁"), List.of(recom.getString("kind"),
                recom.getString("sect_id"), recom.getString("sect_name"), recom.getString("recom_reason")));
    }

    @Test
    public void recommendingACompanyStoresItWithItsImage() throws Exception {
        Activity form = open(hub(), R.id.iv_beauty_tjzuimeiwuyegongsi);
        company(form, R.id.rl_one_companyname, "静安", "上海静安物业有限公司");
        edit(form, R.id.rl_one_tjphone, "13800000002");
        ((EditText) form.findViewById(R.id.et_content)).setText("响应及时");
        addImage(form, picture("praise"));
        send(form, "已推荐上海静安物业有限公司参评最美物业公司，感谢您的参与");
        JSONObject recom = rows("election_recoms").get(0);
        assertEquals(List.of("csp", "4003", "响应及时"), List.of(recom.getString("kind"), recom.getString("csp_id"),
                recom.getString("recom_reason")));
        // The one image added through the grid is stored as the only entry of files.
        assertEquals(1, recom.getJSONArray("files").size());
    }

    // ------------------------------------------------------------------ harmless mistakes, error replies

    @Test
    public void eachFormTellsTheFirstMissingFieldAndSendsNothing() throws Exception {
        Activity hub = hub();
        Activity ask = open(hub, R.id.iv_beauty_shenqing);
        // On an empty application form, the head photo is the first field checked.
        click(ask, R.id.tv_action);
        assertTrue(dialogWith("请拍照") != null);
        Activity person = open(hub, R.id.iv_beauty_tuijian);
        // Each of the other forms gets only a phone, so its message names the first field still
        // missing after it.
        edit(person, R.id.rl_one_tjphone, "13800000002");
        click(person, R.id.tv_action);
        assertTrue(dialogWith("请输入参选人姓名") != null);
        Activity sect = open(hub, R.id.iv_beauty_tjzuimeiwuyexiaoqu);
        edit(sect, R.id.rl_one_tjphone, "13800000002");
        click(sect, R.id.tv_action);
        assertTrue(dialogWith("请输入推荐理由") != null);
        Activity csp = open(hub, R.id.iv_beauty_tjzuimeiwuyegongsi);
        edit(csp, R.id.rl_one_tjphone, "13800000002");
        ((EditText) csp.findViewById(R.id.et_content)).setText("响应及时");
        click(csp, R.id.tv_action);
        assertTrue(dialogWith("请选择物业单位") != null);
        // Idling for 10000 gives any late request time to arrive before the table is checked.
        idle(10000);
        assertTrue(rows("election_recoms").isEmpty());
    }

    @Test
    public void aHeadPhotoThatDoesNotArriveIsRefused() throws Exception {
        int seeded = rows("files").size();
        Activity ask = open(hub(), R.id.iv_beauty_shenqing);
        click(ask, R.id.iv_temp_img);
        // gone.jpg is never written to the cache directory, so the picked photo cannot be read.
        gallery(ask, new File(app().getCacheDir(), "gone.jpg"));
        await(() -> dialogWith("请选择要上传的照片") != null, 10000);
        assertTrue(dialogWith("请选择要上传的照片") != null);
        // The refused photo adds no row to files.
        assertEquals(seeded, rows("files").size());
    }

    // ------------------------------------------------------------------ the vote

    private static Activity overview() {
        storeLogin("11001", "13800000002");
        // The vote overview starts directly with the actid extra 6002 and without the hub.
        Intent intent = new Intent(app(), BestBeautifulActivity.class).putExtra("actid", "6002");
        // The settle step waits 1500 for the category counts to load.
        return StartApp.settle(Robolectric.buildActivity(BestBeautifulActivity.class, intent).setup().get(), 1500);
    }

    /** The candidates of a category, opened by its button on the overview. */
    private static Activity category(Activity overview, int button) {
        click(overview, button);
        // The screen in front after the tap is expected to be a new candidate list. Each call
        // opens another one, which the second-vote test uses to hold two lists at once.
        Activity vote = StartApp.settle(overview, 1500);
        assertTrue(vote instanceof VoteBeautyActivity);
        return vote;
    }

    /** Ticks the boxes of the rows at {@code positions}. */
    private static void choose(Activity vote, int... positions) {
        GridView grid = vote.findViewById(R.id.gd_vote);
        for (int p : positions) {
            // The row view is newly built for position p, so rows that are off screen can be
            // ticked too.
            grid.getAdapter().getView(p, null, grid).findViewById(R.id.ck_vote_check).performClick();
        }
    }

    private static List<String> votes(String auId) {
        List<String> out = new ArrayList<>();
        // ci_ids are collected in table order for the given au_id only.
        for (JSONObject v : rows("candidate_votes")) {
            if (auId.equals(v.getString("au_id"))) {
                out.add(v.getString("ci_id"));
            }
        }
        return out;
    }

    @Test
    public void theOverviewShowsEachCategorysCountAndTheEventPage() throws Exception {
        Activity overview = overview();
        // The counts show in the order person, community, company: 31, 3 and 3.
        assertEquals(List.of("31", "3", "3"), List.of(text(overview, R.id.tv_beautyvote_total_count_people),
                text(overview, R.id.tv_beautyvote_total_count_xq), text(overview, R.id.tv_beautyvote_total_count_gs)));
        Activity web = open(overview, R.id.tv_more);
        assertEquals("http://www.property-service.example/hmfmstest/houapp/appservices/v3/election/index5.do",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void candidatesAreListedSearchedPagedAndVotedForOnceADay() throws Exception {
        Activity vote = category(overview(), R.id.btn_vote_zmwyr);
        GridView grid = vote.findViewById(R.id.gd_vote);
        // The first page holds 30 of the 31 candidates.
        assertEquals(30, grid.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            grid.getChildAt(i).findViewById(R.id.ck_vote_check).performClick();
        }
        assertEquals("已选择2", text(vote, R.id.tv_vote_count));
        // scrolled a row down, then to the end: the next page is loaded
        grid.setSelection(3);
        await(() -> grid.getFirstVisiblePosition() == 3, 10000);
        grid.setSelection(29);
        await(() -> grid.getAdapter().getCount() == 31, 10000);
        // The new row at position 30 shows 潘磊 as its first text.
        assertEquals("潘磊", StartApp.texts(grid.getAdapter().getView(30, null, grid)).get(0));
        // the rows shown again for other candidates show those candidates' own boxes
        assertTrue(grid.getFirstVisiblePosition() > 1);
        for (int i = 0; i < grid.getChildCount(); i++) {
            VoteBeautyActivity.VoteDetail shown = (VoteBeautyActivity.VoteDetail) grid.getItemAtPosition(grid.getFirstVisiblePosition() + i);
            // The check compares each visible box with the candidate at the same position, so a
            // reused row must not keep an earlier row's tick.
            assertEquals(shown.isChecked(), ((Checkable) grid.getChildAt(i).findViewById(R.id.ck_vote_check)).isChecked());
        }
        click(vote, R.id.btn_vote);
        // the list is loaded again: the bar shows the server's wait, the tiles the new counts
        await(() -> text(vote, R.id.tv_vote_info).endsWith("小时"), 10000);
        assertTrue(text(vote, R.id.tv_vote_info).matches("今天已投,距离下次投票还有\\d+小时"));
        // The two boxes ticked first are stored as ci 2001 and 2002 for owner 11001.
        assertEquals(List.of("2001", "2002"), votes("11001"));
        List<String> tiles = StartApp.rows(vote, R.id.gd_vote);
        // Each tile shows three texts, so the first six are the first two candidates with their
        // new counts.
        assertEquals(List.of("陈美华", "编号:R001", "得票数:1", "刘建军", "编号:R002", "得票数:8"), tiles.subList(0, 6));

        ((EditText) vote.findViewById(R.id.et_vote_search)).setText("R031");
        click(vote, R.id.img_vote_search);
        // Searching R031 leaves one candidate, 潘磊, on the page.
        await(() -> grid.getAdapter().getCount() == 1, 10000);
        assertEquals(List.of("潘磊", "编号:R031", "得票数:3"), StartApp.rows(vote, R.id.gd_vote));
    }

    @Test
    public void aSecondVoteTheSameDayIsRefusedAndTheBarShowsTheWait() throws Exception {
        Activity overview = overview();
        Activity first = category(overview, R.id.btn_vote_zmwygs);
        // Both lists open before any vote, so the second still offers the vote button.
        Activity second = category(overview, R.id.btn_vote_zmwygs);
        // Row 2 of the company category is stored as ci 2203.
        choose(first, 2);
        click(first, R.id.btn_vote);
        // The first vote must be stored before the second is sent, so the server can refuse the
        // second.
        await(() -> votes("11001").size() == 1, 10000);
        choose(second, 0);
        click(second, R.id.btn_vote);
        await(() -> dialogWith("今天已投过票，请明天再来") != null, 10000);
        assertTrue(dialogWith("今天已投过票，请明天再来") != null);
        // Only the first vote is kept.
        assertEquals(List.of("2203"), votes("11001"));
        Activity again = category(overview, R.id.btn_vote_zmwygs);
        // A list opened after the vote hides the vote button and shows the wait in its bar.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.btn_vote).getVisibility());
        assertTrue(text(again, R.id.tv_vote_info).startsWith("今天已投,距离下次投票还有"));
    }

    @Test
    public void aVoteWithNobodyChosenAsksToChooseAlsoWhenTheListDidNotLoad() throws Exception {
        Activity overview = overview();
        Activity vote = category(overview, R.id.btn_vote_zmwyxq);
        click(vote, R.id.btn_vote);
        // The check holds even for a list that did load: nothing was chosen.
        assertTrue(dialogWith("请选择") != null);
        // With the server stopped, the second list opens with no candidates.
        StartApp.server("stop");
        Activity failed;
        try {
            failed = category(overview, R.id.btn_vote_zmwyxq);
        } finally {
            // The finally block restarts the server even if opening the screen fails, so later
            // steps can reach it.
            StartApp.server("start");
        }
        // Earlier dialogs are forgotten, so the next check sees only the dialog from the failed
        // list.
        ShadowDialog.reset();
        click(failed, R.id.btn_vote);
        assertTrue(dialogWith("请选择") != null);
        // Neither tap sent a vote.
        assertTrue(votes("11001").isEmpty());
    }

    @Test
    public void aCandidatesDetailShowsTheIntroductionAndPictures() throws Exception {
        Activity vote = category(overview(), R.id.btn_vote_zmwyxq);
        // Tapping a candidate's name opens its detail screen, which is started here by next(vote).
        StartApp.tap(vote, "锦绣苑");
        Activity detail = next(vote);
        assertTrue(detail instanceof VoteDetailActivity);
        List<String> screen = screen(detail);
        assertTrue(screen.toString(), screen.containsAll(List.of("锦绣苑", "锦绣苑绿化整洁、邻里和睦，由上海锦绣物业服务有限公司管理。")));
        // The detail's photo grid holds one picture.
        assertEquals(1, ((GridView) detail.findViewById(R.id.gd_vote_detail_photo)).getAdapter().getCount());
    }

    @Test
    public void theDetailedIntroShowsItsTitle() {
        // The screen starts without an intent and shows only its fixed title.
        Activity intro = Robolectric.buildActivity(BeautyInstroActivity.class).setup().get();
        assertTrue(screen(intro).contains("最美物业人详细介绍"));
    }
}
