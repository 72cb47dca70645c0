/*
 * Robolectric tests that drive the app's home-screen jobs and then check both the screens and the
 * rows the server stored. The server rule is applied around every test. Each test first sets its
 * starting state (an installed version, a stored login or a push registration broadcast), then
 * launches or builds an activity and waits with StartApp's settle, idle and await. Results are
 * read back through StartApp.rows, row and server("rows", table). The private helpers open the
 * rating form from its banner, collect RatingBars depth-first and turn the results fragment's bars
 * into whole stars. Every server stop is undone in a finally block.
 */
package com.meltavel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.activity.R;
import com.meltavel.activity.main.BestBeautifulActivity;
import com.meltavel.activity.main.CspEvaluateActivity;
import com.meltavel.activity.main.CspEvaluateInfoActivity;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.util.SDCardUtil;
import com.meltavel.util.SharedUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static com.meltavel.StartApp.app;
import static com.meltavel.StartApp.await;
import static com.meltavel.StartApp.dialogWith;
import static com.meltavel.StartApp.home;
import static com.meltavel.StartApp.idle;
import static com.meltavel.StartApp.row;
import static com.meltavel.StartApp.screen;
import static com.meltavel.StartApp.storeLogin;
import static com.meltavel.StartApp.tapBanner;
import static com.meltavel.StartApp.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home screen jobs, part 2: update check, rating the company, its results, best-staff votes, push id. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRatingVotePushTest {

    @Rule
    public final TestRule server = StartApp.freshServer();

    /**
     * Logs in user 11001 with phone 13800000002 and returns the home screen; the stored-row checks
     * below expect this au_id.
     */
    private static Activity ownerHome() {
        return home("11001", "13800000002");
    }

    /**
     * Edits Robolectric's live PackageInfo for the app's own package, so any later version read by
     * the app sees this code and name; call it before launch so the update check compares against
     * them.
     */
    private static void installedVersion(int code, String name) {
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        info.versionCode = code;
        info.versionName = name;
    }

    /**
     * Depth-first walk in child order, so the list follows layout order; a RatingBar's own
     * children are not searched, and a leaf that is not a RatingBar adds nothing.
     */
    private static List<RatingBar> ratingBars(View view) {
        List<RatingBar> out = new ArrayList<>();
        if (view instanceof RatingBar) {
            out.add((RatingBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(ratingBars(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static List<Integer> stars(Activity results) {
        // The fragment must exist and have created its view, else this throws
        // NullPointerException.
        View watch = ((FragmentActivity) results).getSupportFragmentManager().findFragmentById(R.id.fragment_watich).getView();
        List<Integer> out = new ArrayList<>();
        for (RatingBar bar : ratingBars(watch)) {
            // The cast drops fractions, so a shown 3.5 counts as 3; the expected lists are
            // therefore whole stars.
            out.add((int) bar.getRating());
        }
        return out;
    }

    private static Activity ratingForm(Activity home) throws Exception {
        // Banner 6001 leads to the company rating form; the activity settle returns must be that
        // form or the assertion fails.
        tapBanner(home, "6001");
        Activity form = StartApp.settle(home, 3000);
        assertTrue(form instanceof CspEvaluateActivity);
        return form;
    }

    // ------------------------------------------------------------------ update check

    @Test
    public void anOlderInstallIsOfferedTheNewVersionAndDownloadsIt() throws Exception {
        // Code 24010101 and name 2.7.70 are below the server's 2.7.76 (24062801) checked in the
        // message, which is what makes the offer appear.
        installedVersion(24010101, "2.7.70");
        Activity home = StartApp.launch();
        Dialog offer = dialogWith("软件更新");
        List<String> texts = StartApp.texts(offer.getWindow().getDecorView());
        // The dialog's second text holds the message; on failure the whole text list is printed.
        assertTrue(texts.toString(), texts.get(1).contains("当前版本号为:2.7.70\n发现新版本:2.7.76"));
        assertTrue(texts.get(1).contains("修复已知问题"));
        tapInDialog(offer, "更新");
        // Allows up to 20 s for the download and the signature check to finish.
        await(() -> dialogWith("更新失败") != null, 20000);
        // The package is saved in SDCardUtil's directory under a fixed name; its exact content
        // shows the whole body was written.
        File apk = new File(SDCardUtil.getFilePath(home) + "上海物业.apk");
        assertEquals("HOUHZMB.apk 2.7.76 (24062801)", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // a stand-in file is no package signed like the app: the installer is not opened
        assertTrue(StartApp.texts(dialogWith("更新失败").getWindow().getDecorView()).contains("安装包签名校验失败"));
    }

    @Test
    public void theCurrentVersionSaysNothing() {
        // With the default installed version no update dialog appears; dialogWith gives null for a
        // title that is not shown.
        Activity home = StartApp.launch();
        assertTrue(home instanceof MainActivity);
        assertNull(dialogWith("软件更新"));
    }

    @Test
    public void aFailedDownloadIsReported() {
        installedVersion(24010101, "2.7.70");
        StartApp.launch();
        Dialog offer = dialogWith("软件更新");
        // Stopping the server after the offer is shown makes only the download fail; finally
        // restarts it even when an assertion throws.
        StartApp.server("stop");
        try {
            tapInDialog(offer, "更新");
            await(() -> dialogWith("更新失败") != null, 20000);
            // This failure comes from the download, so the signature-check message must not be
            // among the dialog's texts.
            assertFalse(StartApp.texts(dialogWith("更新失败").getWindow().getDecorView()).contains("安装包签名校验失败"));
        } finally {
            StartApp.server("start");
        }
    }

    // ------------------------------------------------------------------ rating, results

    @Test
    public void ratingTheCompanyFromTheBannerStoresItAndShowsTheResults() throws Exception {
        Activity home = ownerHome();
        Activity form = ratingForm(home);
        List<String> screen = screen(form);
        // Company, qualification, estate and two of the rating items must be on screen.
        assertTrue(screen.toString(), screen.containsAll(List.of("上海阳光物业管理有限公司", "一级资质", "阳光花园", "服务态度", "设施维护")));
        List<RatingBar> bars = ratingBars(form.getWindow().getDecorView());
        // Four rating items, each set to four stars.
        assertEquals(4, bars.size());
        for (RatingBar bar : bars) {
            bar.setRating(4);
        }
        ((EditText) form.findViewById(R.id.et_evaluate)).setText("门岗很负责");
        StartApp.tap(form, "发表评价");
        Activity results = StartApp.settle(form, 3000);
        assertTrue(results instanceof CspEvaluateInfoActivity);
        // Submitting opens the results and finishes the form.
        assertTrue(form.isFinishing());
        // the seeded rating (5,3,4,2) and this one (4,4,4,4), rounded means
        assertEquals(List.of(5, 4, 4, 3), stars(results));
        List<String> comments = StartApp.rows(results, R.id.listview);
        // Phones are listed with the middle four digits masked: 13800000002 becomes 138****0002,
        // and 138****0004 is the seeded rater.
        assertTrue(comments.toString(), comments.containsAll(List.of("138****0002", "门岗很负责", "138****0004")));
        // The stored row is found by its comment text; it must carry the user, estate 3001 and one
        // result per item.
        JSONObject stored = row("activity_ratings", "ac_content", "门岗很负责");
        assertEquals("11001", stored.getString("au_id"));
        assertEquals("3001", stored.getString("sect_id"));
        assertEquals(4, stored.getJSONArray("act_result").size());

        // rated once: the banner's form now only says so, and OK closes it
        Activity again = ratingForm(home);
        // Waits up to 20 s for the 'already rated' dialog; confirming it must finish the second
        // form.
        await(() -> dialogWith("您已评价过，感谢您的参与") != null, 20000);
        tapInDialog(dialogWith("您已评价过，感谢您的参与"), "确定");
        assertTrue(again.isFinishing());
    }

    @Test
    public void anUnratedItemOrAnEmptyCommentIsRefused() throws Exception {
        Activity form = ratingForm(ownerHome());
        List<RatingBar> bars = ratingBars(form.getWindow().getDecorView());
        // Only three of the four items are rated, so the first tap is refused with 'please choose
        // a rating'.
        for (int i = 0; i < 3; i++) {
            bars.get(i).setRating(3);
        }
        ((EditText) form.findViewById(R.id.et_evaluate)).setText("还行");
        StartApp.tap(form, "发表评价");
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        // Now every item is rated but the comment is empty, which gives 'please fill in a review'.
        bars.get(3).setRating(5);
        ((EditText) form.findViewById(R.id.et_evaluate)).setText("");
        StartApp.settle(form, 3000);
        StartApp.tap(form, "发表评价");
        assertEquals("请填写评价", ShadowToast.getTextOfLatestToast());
        StartApp.settle(form, 3000);
        assertFalse(form.isFinishing());
        // Three rows are only the seeded ratings, so neither refused tap stored anything.
        assertEquals(3, JSON.parseArray(StartApp.server("rows", "activity_ratings")).size());
    }

    @Test
    public void theResultsBannerShowsTheComputedResultsAndComments() throws Exception {
        Activity home = ownerHome();
        // Banner 6005 opens the results screen directly, without rating first.
        tapBanner(home, "6005");
        Activity results = StartApp.settle(home, 3000);
        assertTrue(results instanceof CspEvaluateInfoActivity);
        // The results for this banner have three items, with these rounded stars.
        assertEquals(List.of(5, 4, 3), stars(results));
        List<String> rows = StartApp.rows(results, R.id.listview);
        assertTrue(rows.toString(), rows.containsAll(List.of("上海阳光物业管理有限公司", "服务态度")));
        // newest first
        assertTrue(rows.indexOf("电梯维修响应慢") < rows.indexOf("整体满意，绿化维护得不错"));
        // A comment's date is its own row text.
        assertTrue(rows.contains("2024-01-10"));
    }

    // ------------------------------------------------------------------ best staff votes

    private static Activity voteScreen(String actid) {
        // Logs in user 11001 first; the actid extra names the vote activity, and null leaves it
        // out to test the refusal.
        storeLogin("11001", "13800000002");
        Intent intent = new Intent(app(), BestBeautifulActivity.class);
        if (actid != null) {
            intent.putExtra("actid", actid);
        }
        // setup() takes the activity through create, start and resume before settling.
        return StartApp.settle(Robolectric.buildActivity(BestBeautifulActivity.class, intent).setup().get(), 2000);
    }

    @Test
    public void votingForTheBestStaffCountsTheVotes() {
        Activity vote = voteScreen("6002");
        List<String> tiles = StartApp.rows(vote, R.id.gridview);
        // Seeded counts are 0, 2 and 1, three votes in all.
        assertTrue(tiles.toString(), tiles.containsAll(List.of("陈美华", "得票数：0", "刘建军", "得票数：2", "黄晓燕", "得票数：1")));
        // Tapping a name opens a detail panel with gender, birth month and profile; layout_close
        // shuts it before picking.
        StartApp.tap(vote, "陈美华");
        StartApp.settle(vote, 1000);
        List<String> screen = screen(vote);
        assertTrue(screen.toString(), screen.containsAll(List.of("陈美华　女", "1985年06月生", "阳光花园客服主管，十年如一日为业主排忧解难。")));
        StartApp.settle(vote, 3000);
        vote.findViewById(R.id.layout_close).performClick();
        GridView grid = vote.findViewById(R.id.gridview);
        // Grid children 0 and 2 are the first and third tiles, which the stored votes below expect
        // as CI001 and CI003.
        grid.getChildAt(0).findViewById(R.id.textview_check).performClick();
        grid.getChildAt(2).findViewById(R.id.textview_check).performClick();
        assertTrue(screen(vote).contains("2/3"));
        StartApp.settle(vote, 3000);
        StartApp.tap(vote, "投票");
        StartApp.settle(vote, 2000);
        assertTrue(dialogWith("亲，您的投票已成功") != null);
        List<String> after = StartApp.rows(vote, R.id.gridview);
        // The picked tiles are now marked as voted, and their counts rise from 0 to 1 and from 1
        // to 2, while 刘建军 keeps 2.
        assertTrue(after.toString(), after.containsAll(List.of("陈美华　已投", "得票数：1", "刘建军", "黄晓燕　已投", "得票数：2")));
        List<String> mine = new ArrayList<>();
        // Keeps only this user's vote rows, in the order the server returns them.
        for (Object v : JSON.parseArray(StartApp.server("rows", "csper_votes"))) {
            if ("11001".equals(((JSONObject) v).getString("au_id"))) {
                mine.add(((JSONObject) v).getString("ci_id"));
            }
        }
        assertEquals(List.of("CI001", "CI003"), mine);
    }

    @Test
    public void aVoteWithNobodyPickedOrWithoutAnActivityIsRefused() {
        Activity vote = voteScreen("6002");
        StartApp.settle(vote, 3000);
        // Tapping vote with nobody picked is refused with a dialog.
        StartApp.tap(vote, "投票");
        assertTrue(dialogWith("亲，请选择您要支持的人") != null);
        // Still the three seeded votes, so nothing was sent.
        assertEquals(3, JSON.parseArray(StartApp.server("rows", "csper_votes")).size());

        Activity broken = voteScreen(null);
        // Without actid the screen shows a data-error dialog, and its OK finishes the activity.
        tapInDialog(dialogWith("数据异常"), "确定");
        assertTrue(broken.isFinishing());
    }

    // ------------------------------------------------------------------ push id

    private static void pushRegistration() {
        // Broadcasts the registration action with this install's id, as the push client would
        // after registering.
        String id = JPushInterface.getRegistrationID(app());
        app().sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, id));
    }

    @Test
    public void thePushIdOfALoggedInUserReachesTheServer() {
        storeLogin("11001", "13800000002");
        pushRegistration();
        String id = JPushInterface.getRegistrationID(app());
        // Waits up to 20 s for the server's users row to hold the id.
        await(() -> id.equals(row("users", "au_id", "11001").getString("jpush_id")), 20000);
        idle(1000); // the reply reaches the push handler, which may send again
        // The same id is still stored after any resend.
        assertEquals(id, row("users", "au_id", "11001").getString("jpush_id"));
        // The app also keeps the id in its shared settings.
        assertEquals(id, SharedUtil.getJPushId(app()));
    }

    @Test
    public void aVisitorsPushIdIsSentFiveMinutesLaterOnceLoggedIn() {
        pushRegistration();
        idle(2000);
        // A visitor's id is not sent, so the user row still has an empty push id.
        assertEquals("", row("users", "au_id", "11001").getString("jpush_id"));
        storeLogin("11001", "13800000002");
        // Advances the main looper's clock by five minutes so that the delayed send runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        String id = JPushInterface.getRegistrationID(app());
        await(() -> id.equals(row("users", "au_id", "11001").getString("jpush_id")), 20000);
        idle(1000); // the reply reaches the push handler, which may send again
        assertEquals(id, row("users", "au_id", "11001").getString("jpush_id"));
    }
}
