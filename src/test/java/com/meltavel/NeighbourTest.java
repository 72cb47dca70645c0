/*
 * Drives the neighbour-circle screens under Robolectric, each test against its own server state,
 * starting from feed(), which builds a bare FragmentActivity hosting a FooterFragment and a
 * NeighbourFragment wired to a hidden SubmitEditText. The helpers post and contents read rows
 * straight from the list adapter and skip index 0, the header row, so post(a, 0) is the first real
 * post. Tests tap through the feed, a post's detail, timelines, the add screen and the picture
 * viewer. Screens opened by a tap are fetched with started, and results go back through
 * CenterTest.back. Each test then checks both what is on screen and the rows the server holds,
 * read through StartApp.server and row.
 */
package com.meltavel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.activity.R;
import com.meltavel.activity.neighbour.NeighbourAddActivity;
import com.meltavel.activity.neighbour.NeighbourFragment;
import com.meltavel.activity.neighbour.NeighbourInfoActivity;
import com.meltavel.activity.neighbour.NeighbourMyActivity;
import com.meltavel.common.activity.ImageSwitcherView;
import com.meltavel.common.fragment.FooterFragment;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.layout.relative.SubmitEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.meltavel.CenterTest.pressInDialog;
import static com.meltavel.CenterTest.tapInWindows;
import static com.meltavel.StartApp.click;
import static com.meltavel.StartApp.dialog;
import static com.meltavel.StartApp.idle;
import static com.meltavel.StartApp.press;
import static com.meltavel.StartApp.row;
import static com.meltavel.StartApp.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The neighbour circle. Its feed (NeighbourFragment) belonged to an older home screen's footer
 * tab, which the current MainActivity no longer has: each test hosts it as its creator had to,
 * with the footer and the reply bar handed to it before its view is made.
 */
@RunWith(RobolectricTestRunner.class)
public class NeighbourTest {

    /**
     * A new rule per test from StartApp.freshServer; the tests rely on the seeded state at their
     * start, such as 12 themes and a single reply on post 5001.
     */
    @Rule
    public final TestRule server = StartApp.freshServer();

    /** The owner 2001 logged in, his community's feed on screen. */
    static FragmentActivity feed() {
        // The login is stored before any fragment exists, because the feed starts loading as soon
        // as commitNow below attaches it.
        CenterTest.owner();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Vertical order matters: content on top, the reply bar under it (hidden until a reply is
        // started), the footer last.
        LinearLayout root = new LinearLayout(host);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(host);
        // Both containers need ids, since the fragment transaction places fragments by container
        // id; without one, add(id, fragment) has no place to put them.
        content.setId(View.generateViewId());
        SubmitEditText reply = new SubmitEditText(host);
        reply.setVisibility(View.GONE);
        FrameLayout footer = new FrameLayout(host);
        footer.setId(View.generateViewId());
        // Height 0 with weight 1 gives the content all the height left over after the reply bar
        // and footer.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(reply);
        root.addView(footer);
        host.setContentView(root);
        FooterFragment tabs = new FooterFragment();
        NeighbourFragment feed = new NeighbourFragment();
        feed.setFooterFragment(tabs);
        feed.setSubmitEditText(reply);
        // commitNow runs both adds synchronously before returning, so the feed's view exists when
        // feed() returns; a plain commit would leave it pending.
        host.getSupportFragmentManager().beginTransaction().add(footer.getId(), tabs).add(content.getId(), feed).commitNow();
        // The first page's replies arrive during this wait; the toast asserted in the first test
        // comes from this load.
        idle(1500);
        return host;
    }

    /** Post {@code i} of a list with a header row (the feed, a timeline), as the list shows it. */
    static View post(Activity activity, int i) {
        // The list is looked up in the whole activity, so the same helper serves the feed host and
        // the timeline screens.
        AdapterView<?> list = activity.findViewById(R.id.listview);
        // Index i + 1 skips the header, and a null convertView builds a fresh row each call, so
        // the returned view is a snapshot. After the data changes, callers call post again rather
        // than reuse an old row.
        return list.getAdapter().getView(i + 1, null, list);
    }

    /** The texts of the posts' content, in list order. */
    static List<String> contents(Activity activity) {
        AdapterView<?> list = activity.findViewById(R.id.listview);
        List<String> out = new ArrayList<>();
        // Starts at 1 to skip the header. Rows without tv_content are left out, so an index in
        // this list need not equal the post index passed to post.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.tv_content) != null) {
                out.add(((TextView) row.findViewById(R.id.tv_content)).getText().toString());
            }
        }
        return out;
    }

    /** Taps the post's ✓; on a mobile network the app first asks, once a run, whether to go on. */
    static void publish(Activity add) {
        // tv_action is the ✓ that sends the post.
        click(add.findViewById(R.id.tv_action));
        Dialog ask = ShadowDialog.getLatestDialog();
        // getLatestDialog can return an older dialog, so the helper only presses when that dialog
        // is showing and actually has the 继续 button; otherwise publishing goes straight on.
        if (ask != null && ask.isShowing() && StartApp.find(ask.getWindow().getDecorView(), "继续") != null) {
            pressInDialog("继续");
        }
    }

    static Activity started(Activity from) {
        // Returns the screen that from just started, after 1500 ms for its first replies, so
        // callers can assert on its contents right away.
        return StartApp.settle(from, 1500);
    }

    // ------------------------------------------------------------------ the feed

    @Test
    public void theFeedShowsNewestFirstTellsOfMoreAndLoadsOlderPostsInOrder() {
        FragmentActivity host = feed();
        // The first load shows 10 posts and reports through a toast that 2 more exist.
        assertEquals("您还有2条新数据！", ShadowToast.getTextOfLatestToast());
        List<String> shown = contents(host);
        assertEquals(10, shown.size());
        assertEquals(List.of("2号楼电梯又停了，已经报修。", "谁家丢了一只橘猫？在2号楼下。", "周末小区花园有跳蚤市场，欢迎大家来逛！"), shown.subList(0, 3));
        AbsListView list = host.findViewById(R.id.listview);
        list.setSelection(list.getCount() - 1); // the user scrolls to the end
        idle(300);
        // setSelection alone fires no scroll-state change under Robolectric, so the test calls the
        // list's listener with SCROLL_STATE_IDLE itself, the event on which the feed loads the
        // next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle(1500);
        shown = contents(host);
        // 10 + 2 = 12: the two older posts are appended after the first ten, oldest last.
        assertEquals(12, shown.size());
        assertEquals(List.of("物业说下周三检修水泵。", "欢迎加入小区读书会。"), shown.subList(10, 12));
    }

    // ------------------------------------------------------------------

    @Test
    public void aGalleryPictureBecomesTheCover() throws Exception {
        FragmentActivity host = feed();
        // Tapping the cover opens a menu whose gallery entry is pressed next.
        click(host.findViewById(R.id.imageview_background));
        press(host, "从照片库中选择照片");
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        // The picker is answered by hand with a picture URI from CenterTest.picture, as the system
        // does after the user picks.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(CenterTest.picture("cover.png")));
        idle(1500);
        // The upload stores the returned URL on the user's server row under bg_theme.
        String url = row("users", "au_id", "2001").getString("bg_theme");
        assertTrue(url, url.startsWith("https://www.property-service.example/wyweb/upload/"));
        // The same URL is also kept locally through SharedUtil, so both stores must agree.
        assertEquals(url, SharedUtil.getUser(host, "bg_theme"));
    }

    @Test
    public void aPostIsPraisedAndThePraiseTakenBack() {
        FragmentActivity host = feed();
        // rl_button opens a popup window with the praise and reply actions; tapInWindows taps
        // inside it.
        click(post(host, 0).findViewById(R.id.rl_button));
        tapInWindows(host, "赞");
        idle(1500);
        // The praise marker appears in the post's reply list after the first praise and must be
        // gone once the praise is taken back.
        assertTrue(StartApp.rows(post(host, 0), R.id.lv_reply).contains("\u3000X1"));
        // The server row ties post 5003 to user 2001.
        assertTrue(StartApp.server("rows", "theme_praises").contains("{\"tp_id\":\"5003\",\"au_id\":\"2001\"}"));
        click(post(host, 0).findViewById(R.id.rl_button));
        // After a praise the same popup shows 已赞 in place of 赞, and tapping it takes the praise
        // back.
        tapInWindows(host, "已赞");
        idle(1500);
        assertFalse(StartApp.rows(post(host, 0), R.id.lv_reply).contains("\u3000X1"));
        // No praise of post 5003 is left at all, not just none by this user.
        assertFalse(StartApp.server("rows", "theme_praises").contains("\"5003\""));
    }

    @Test
    public void aReplyJoinsThePostsReplies() {
        FragmentActivity host = feed();
        click(post(host, 2).findViewById(R.id.rl_button));
        tapInWindows(host, "回复");
        // The SubmitEditText was built in feed() without an id, so it is reached as the parent of
        // its inner EditText.
        SubmitEditText bar = (SubmitEditText) host.findViewById(R.id.edittext_submit).getParent();
        // Choosing reply must reveal the bar that feed() created hidden.
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.getEditText().setText("我带些旧书去。");
        click(bar.findViewById(R.id.button));
        idle(1500);
        View row = post(host, 2);
        List<String> texts = StartApp.rows(row, R.id.lv_reply);
        // The seeded reply and the new one must both be present, so the new reply is added rather
        // than replacing the list.
        assertTrue(texts.toString(), texts.containsAll(List.of("一定去！", "我带些旧书去。")));
        // laid out as the feed lays out a row, every reply gets its line
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With an exact width of 720 and an unbounded height the nested reply list is measured in
        // full, so each adapter item must become a laid-out child; fewer children would mean
        // replies cut off.
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        AdapterView<?> replies = row.findViewById(R.id.lv_reply);
        assertEquals(replies.getAdapter().getCount(), replies.getChildCount());
        // Sending hides the bar again.
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void aPostsDetailShowsItsTextPicturesAndReplies() {
        FragmentActivity host = feed();
        // tv_full opens the post's detail screen.
        click(post(host, 0).findViewById(R.id.tv_full));
        Activity info = started(host);
        assertTrue(info instanceof NeighbourInfoActivity);
        assertTrue(screen(info).containsAll(List.of("吴邻居", "2号楼电梯又停了，已经报修。")));
        assertTrue(StartApp.rows(info.getWindow().getDecorView(), R.id.lv_reply).containsAll(List.of("周业主：", "辛苦了，谢谢！")));
        // Post 0 carries three pictures, all shown in the detail's grid.
        assertEquals(3, ((AdapterView<?>) info.findViewById(R.id.gv_image)).getAdapter().getCount());
        assertEquals(View.GONE, info.findViewById(R.id.tv_del).getVisibility()); // not the owner's post
    }

    // ------------------------------------------------------------------

    /** The feed's header picture opens the owner's own timeline. */
    static Activity ownTimeline(FragmentActivity host) {
        // The header picture on the feed opens the logged-in owner's timeline.
        click(host.findViewById(R.id.imageview_header));
        Activity mine = started(host);
        assertTrue(mine instanceof NeighbourMyActivity);
        // Extra wait for the timeline's own list to load.
        idle(1000);
        return mine;
    }

    @Test
    public void theOwnerDeletesHisPostAndItLeavesHisTimeline() {
        Activity mine = ownTimeline(feed());
        assertEquals("谁家丢了一只橘猫？在2号楼下。", contents(mine).get(1)); // after the row for a new post
        // Tapping the whole row, not a button in it, opens the detail.
        click(post(mine, 1));
        Activity info = started(mine);
        idle(1000);
        press(info, "删除");
        idle(1500);
        assertTrue(dialog().contains("主题已成功删除！"));
        // Confirming the success dialog closes the detail screen.
        pressInDialog("确定");
        assertTrue(info.isFinishing());
        // The theme row is deleted on the server, not only hidden.
        assertNull(row("themes", "tp_id", "5002"));
        // Hands the detail's result to the timeline, which must then drop the post.
        CenterTest.back(mine, info);
        assertFalse(contents(mine).contains("谁家丢了一只橘猫？在2号楼下。"));
    }

    @Test
    public void aPostWithTwoPicturesIsPublishedAndShown() throws Exception {
        FragmentActivity host = feed();
        Activity mine = ownTimeline(host);
        click(mine.findViewById(R.id.tv_action));
        Activity add = started(mine);
        assertTrue(add instanceof NeighbourAddActivity);
        for (String name : new String[]{"a.png", "b.png"}) {
            // The last grid cell is the add-picture cell, and its index grows as pictures are
            // added, so getCount() - 1 is read again on each pass.
            CenterTest.tapRow(add.getWindow().getDecorView(), R.id.gv_image, ((AdapterView<?>) add.findViewById(R.id.gv_image)).getCount() - 1);
            pressInDialog("从相册选择");
            Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
            // Each pick is answered with a picture URI, as the system would return it.
            shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(CenterTest.picture(name)));
            idle(500);
        }
        ((EditText) add.findViewById(R.id.et_content)).setText("今晚8点楼下乘凉，带扇子。");
        publish(add);
        idle(2000);
        // A successful publish closes the add screen.
        assertTrue(add.isFinishing());
        JSONObject made = null;
        // The new theme is found by its content text rather than by position in the server's rows.
        for (Object o : JSON.parseArray(StartApp.server("rows", "themes"))) {
            if ("今晚8点楼下乘凉，带扇子。".equals(((JSONObject) o).getString("tp_content"))) {
                made = (JSONObject) o;
            }
        }
        // The community id comes from the logged-in owner's stored login, not from the form.
        assertEquals("3101", made.getString("sect_id"));
        // Both picked pictures were uploaded and listed on the theme.
        assertEquals(2, made.getJSONArray("list_url").size());
        CenterTest.back(mine, add);
        assertEquals("今晚8点楼下乘凉，带扇子。", contents(mine).get(1));
        // The timeline row shows the picture count as 共2张.
        assertTrue(StartApp.texts(post(mine, 1)).contains("共2张"));
        mine.finish();
        CenterTest.back(host, mine); // the feed, told of the change, shows it first
        assertEquals("今晚8点楼下乘凉，带扇子。", contents(host).get(0));
    }

    @Test
    public void anAuthorsPictureOpensThatAuthorsTimeline() {
        FragmentActivity host = feed();
        // The author's picture in post 0 opens that author's timeline.
        click(post(host, 0).findViewById(R.id.iv_header));
        Activity theirs = started(host);
        idle(1000);
        // The timeline is opened for 2002, the author of post 0, passed in the au_id extra.
        assertEquals("2002", theirs.getIntent().getStringExtra("au_id"));
        List<String> posts = contents(theirs);
        assertEquals("2号楼电梯又停了，已经报修。", posts.get(0));
        // Posts by other authors, such as the cat post, are not listed.
        assertFalse(posts.contains("谁家丢了一只橘猫？在2号楼下。"));
        assertFalse(screen(theirs).contains("今天"));
    }

    @Test
    public void aPostsPicturesOpenFullScreenAndSwipeOn() {
        FragmentActivity host = feed();
        // Tapping picture index 1 opens the viewer on the second of three, hence 2/3.
        CenterTest.tapRow(post(host, 0), R.id.gv_image, 1);
        Activity pictures = started(host);
        assertTrue(pictures instanceof ImageSwitcherView);
        assertTrue(screen(pictures).contains("2/3"));
        View switcher = ((LinearLayout) pictures.findViewById(R.id.layout_of_view)).getChildAt(0);
        // A down at x 200 and an up at x 40 about 50 ms later make a leftward swipe of 160 px.
        switcher.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
        switcher.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 40, 100, 0));
        // The swipe moves on to the next picture, 3/3.
        assertTrue(screen(pictures).contains("3/3"));
    }

    // ------------------------------------------------------------------ mistakes and error replies

    @Test
    public void anEmptyPostOrReplyIsNotSent() {
        FragmentActivity host = feed();
        click(post(host, 2).findViewById(R.id.rl_button));
        tapInWindows(host, "回复");
        // The send button is pressed with nothing typed.
        click(host.findViewById(R.id.button));
        idle(500);
        // The add screen is built directly, with no intent, to test its own check.
        Activity add = Robolectric.buildActivity(NeighbourAddActivity.class).setup().get();
        publish(add);
        // An empty post is refused with an error on the content field.
        assertEquals("请输入内容！", ((EditText) add.findViewById(R.id.et_content)).getError().toString());
        idle(500);
        // Post 5001 still has only its one seeded reply, so the empty reply was never sent.
        assertEquals(1, JSON.parseArray(StartApp.server("rows", "theme_replies")).stream()
                .filter(o -> "5001".equals(((JSONObject) o).getString("tp_id"))).count());
        // The theme count is still the seeded 12.
        assertEquals(12, JSON.parseArray(StartApp.server("rows", "themes")).size());
    }

    @Test
    public void aPostGoneSinceTheListLoadedOffersToTryAgain() {
        FragmentActivity host = feed();
        View gone = post(host, 1); // 谁家丢了一只橘猫: deleted meanwhile, here through the author's own detail
        // The author's detail is built from a Theme_post parsed from JSON, the form that detail
        // reads from its Theme_post extra.
        Intent byAuthor = new Intent(host, NeighbourInfoActivity.class).putExtra("Theme_post",
                JSON.parseObject("{\"tp_id\":\"5002\",\"au_id\":\"2001\"}", com.meltavel.data.Theme_post.class));
        Activity own = Robolectric.buildActivity(NeighbourInfoActivity.class, byAuthor).setup().get();
        idle(1000);
        // The author deletes the post after the feed loaded it, so the feed row is now stale.
        press(own, "删除");
        idle(1500);
        // Opening the stale row asks the server for a post that no longer exists.
        click(gone.findViewById(R.id.tv_full));
        Activity info = started(host);
        idle(1000);
        assertTrue(dialog().containsAll(List.of("该主题已被删除", "再试一次", "取消")));
        pressInDialog("取消");
        // Cancelling closes the detail screen instead of retrying.
        assertTrue(info.isFinishing());
    }
}
