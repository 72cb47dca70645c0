/*
 * Drives the home screen through Robolectric, with a fresh test server for each test and one test
 * per job. Each test starts from a stored login or a visitor launch and acts on the screen through
 * the StartApp helpers. It then checks what shows, which screen a tap started, what was stored
 * locally through SharedUtil, and which rows the server holds. A screen that a tap opens is either
 * only inspected as an intent, or built from that intent and driven further, with any result
 * handed back by hand. The private helpers read the red dots off the grid and replay the lifecycle
 * calls made when a screen returns to the front.
 */
package com.meltavel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.meltavel.activity.R;
import com.meltavel.activity.center.AboutActivity;
import com.meltavel.activity.center.MyHouseActivity;
import com.meltavel.activity.center.SetActivity;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.activity.sect.SecSelectListActivity;
import com.meltavel.activity.sect.SectActivity;
import com.meltavel.activity.sect.SectSelectActivity;
import com.meltavel.util.SharedUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.meltavel.StartApp.pause;
import static com.meltavel.StartApp.press;
import static com.meltavel.StartApp.screen;
import static com.meltavel.StartApp.tapGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's other jobs: the staff community list and red dots, the side menu's house
 * switch, the title, the header action button and settings, the user centre, leaving the app.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenJobsTest {

    /**
     * The rule is an instance field, so JUnit applies it around every test, and the server rows
     * asserted below are read from it.
     */
    @Rule
    public final TestRule server = StartApp.freshServer();

    /** Starts the program with a stored login; picks {@code role} when the chooser shows. */
    private static Activity home(String auId, String phone, String role) {
        Activity activity = StartApp.home(auId, phone, role);
        pause();
        return activity;
    }

    /** The home grid's titles whose red dot shows. */
    private static List<String> dotted(Activity home) {
        // Cells are built afresh from the adapter rather than read from the grid's children, so
        // positions not drawn on screen are counted too.
        GridView grid = home.findViewById(R.id.gridview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a new cell for each position instead of
            // reusing one.
            View cell = grid.getAdapter().getView(i, null, grid);
            // A cell counts as dotted only when its imageview_icon is VISIBLE; INVISIBLE and GONE
            // both count as no dot. The cell's first text is taken as its title, so an empty
            // adapter gives an empty list.
            if (cell.findViewById(R.id.imageview_icon).getVisibility() == View.VISIBLE) {
                out.add(StartApp.texts(cell).get(0));
            }
        }
        return out;
    }

    /** Brings the home screen back to the front, as the system does when the screen on top closes. */
    private static void backTo(Activity home) {
        // Restart, start, resume is the order Android uses for an activity coming back from the
        // stopped state. Calling them in that order lets whatever the home screen does on
        // returning run, as it would after the top screen closed.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
    }

    // A manager of two communities: red dots from the two counts; the 小区信息 row asks which community
    @Test
    public void managerSeesRedDotsAndPicksAmongManagedCommunities() {
        // No role is passed, so this staff login is expected to land on the home screen without
        // picking from a chooser.
        Activity home = home("11002", "13800000003", null);
        assertTrue(screen(home).contains("业主服务")); // app_name for staff
        // dotted() walks the adapter from position 0, so the expected list follows grid order,
        // with undotted cells left out.
        assertEquals(List.of("报修受理", "物业随手拍"), dotted(home));

        tapGrid(home, "小区信息");
        // getNextStartedActivity only reads the intent Robolectric recorded; the activity is
        // actually created when the next line builds it from that intent.
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(SectSelectActivity.class.getName(), pick.getComponent().getClassName());
        Activity sects = Robolectric.buildActivity(SectSelectActivity.class, pick).setup().get();
        assertTrue(screen(sects).containsAll(List.of("阳光花园", "锦绣苑")));
        StartApp.tap(sects, "锦绣苑");
        Intent next = shadowOf(sects).getNextStartedActivity();
        assertEquals(SectActivity.class.getName(), next.getComponent().getClassName());
        // The picked community reaches the next screen twice: as the xiaoqumingcheng extra, and as
        // the stored sect id that the next line reads back.
        assertEquals("锦绣苑", next.getStringExtra("xiaoqumingcheng"));
        assertEquals("3002", SharedUtil.getSectId(sects));
    }

    // A repairman of one community with nothing open: no dots; 小区信息 opens that community at once
    @Test
    public void repairmanWithOneQuietCommunityHasNoDotsAndGoesStraightIn() {
        Activity home = home("11061", "13800000061", null);
        assertTrue(StartApp.rows(home, R.id.gridview).contains("报修受理"));
        // An empty list means every cell's dot view is hidden, not that the grid is empty; the
        // line above shows the grid has rows.
        assertEquals(List.of(), dotted(home));

        tapGrid(home, "小区信息");
        // With a single community there is no picker step: the first started intent is
        // SectActivity itself, and the sect id is already stored through the home activity's
        // context.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3003", SharedUtil.getSectId(home));
    }

    // An owner of two houses opens the side menu (a swipe from the right edge; the header
    // button is hidden for owners) and switches to the other house
    @Test
    public void sideMenuSwitchesTheHouse() {
        Activity home = home("11003", "13800000004", "业主");
        assertTrue(screen(home).contains("锦绣苑"));
        // tv_action is GONE for this owner, so the menu is opened through the activity's sliding
        // menu instead of the header button.
        assertEquals(View.GONE, home.findViewById(R.id.tv_action).getVisibility());
        ((MainActivity) home).getSlidingMenu().showMenu(false);
        StartApp.settle(home, 300);
        // Owner houses appear as the community name and the address joined by a newline, and the
        // presses below use that full text.
        List<String> menu = screen(home);
        assertTrue(menu.containsAll(List.of("张先生", "138****0004", "业主小区", "管理人员小区",
                "锦绣苑\n锦绣路200弄5号1202室", "阳光花园\n漕溪北路100弄1号102室")));

        // A snapshot of the latest dialog: if pressing the current house opened any dialog,
        // getLatestDialog would return another object and assertSame would fail.
        Dialog before = ShadowDialog.getLatestDialog();
        press(home, "锦绣苑\n锦绣路200弄5号1202室"); // the current house: nothing is sent
        assertSame(before, ShadowDialog.getLatestDialog());
        pause();
        press(home, "阳光花园\n漕溪北路100弄1号102室");
        // Switching houses restarts the home screen. The test expects a new MainActivity, the old
        // one finishing, the new house and sect ids stored locally, and a server session under
        // another role record.
        Activity now = StartApp.settle(home, 3000);
        assertTrue(now instanceof MainActivity && now != home);
        assertTrue(home.isFinishing());
        assertTrue(screen(now).contains("阳光花园"));
        assertEquals("30010102", SharedUtil.getUser(now, "hou_id"));
        assertEquals("3001", SharedUtil.getSectId(now));
        assertTrue(StartApp.server("rows", "sessions").contains("\"ur_id\":\"UR2002\""));

        ((MainActivity) now).getSlidingMenu().showMenu(false); // and to his manager role
        StartApp.settle(now, 300);
        pause();
        // Manager communities are listed by name alone, so this text matches the row under the
        // manager heading and not an owner row, whose text also carries an address.
        press(now, "锦绣苑");
        Activity manager = StartApp.settle(now, 3000);
        assertTrue(manager instanceof MainActivity && manager != now);
        // The stored role_code changes together with the sect id; APP003 is the code that
        // LoginTest's rows pair with the role name 小区经理.
        assertEquals("APP003", SharedUtil.getUser(manager, "role_code"));
        assertEquals("3002", SharedUtil.getSectId(manager));
    }

    // A visitor's title opens the community picker; the pick comes back to the home screen
    @Test
    public void visitorChangesTheCommunityFromTheTitle() {
        // There is no stored login here; tapping iv_down is expected to start the community picker
        // for a result.
        Activity home = StartApp.launch();
        pause();
        home.findViewById(R.id.iv_down).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        // The request code is pinned because receiveResult below answers the request that this
        // intent belongs to.
        assertEquals(4116, asked.requestCode);
        shadowOf(home).getNextStartedActivity(); // taken here, so that settle does not start it again
        // The picker is built from the recorded intent, so its finish and result can later be
        // matched to that request.
        final Activity picker = Robolectric.buildActivity(SecSelectListActivity.class, asked.intent).setup().get();
        ((EditText) picker.findViewById(R.id.edt_sec_select_list__query)).setText("锦绣");
        pause();
        // The search runs on the button, not on typing; the value passed to settle gives the reply
        // time to fill the list.
        picker.findViewById(R.id.btn_search).performClick();
        StartApp.settle(picker, 2000);
        pause();
        StartApp.find(picker.getWindow().getDecorView(), "锦绣苑").performClick(); // the name takes the tap
        // Tapping the community name finishes the picker with RESULT_OK, and the result intent it
        // set is what gets forwarded next.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // receiveResult finds the pending startActivityForResult by its intent, then calls the
        // home screen's onActivityResult with that request code and the picker's data.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The lifecycle replay comes after the result, as on a device, where onActivityResult runs
        // before onResume.
        backTo(home);
        StartApp.settle(home, 1500);
        assertTrue(screen(home).contains("锦绣苑"));
        assertEquals("3002", SharedUtil.getSectId(home));
        // The notice list has been reloaded for the picked community: one of its notices now
        // shows.
        assertTrue(StartApp.rows(home, R.id.listview).contains("5号楼电梯年度检修通知"));
    }

    // A logged-in user's title opens the house list in its picking mode
    @Test
    public void userTitleOpensTheHouseList() {
        Activity home = home("11001", "13800000002", null);
        // For a logged-in user the title itself is the tap target, unlike the visitor's arrow.
        home.findViewById(R.id.tv_title).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MyHouseActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing item extra fail this check rather than pass it; 1 is
        // the value the test expects for picking mode.
        assertEquals(1, next.getIntExtra("item", 0));
    }

    // Staff get the settings button in the header (no footer); settings lists its rows, which open their screens
    @Test
    public void staffHeaderButtonOpensSettings() {
        Activity home = home("11004", "13800000006", null);
        // Staff have no footer, so settings is reached through tv_action in the header.
        assertEquals(View.GONE, home.findViewById(R.id.layout_bottom).getVisibility());
        home.findViewById(R.id.tv_action).performClick();
        Activity set = StartApp.settle(home, 300);
        assertTrue(set instanceof SetActivity);
        List<String> rows = screen(set);
        assertTrue(rows.containsAll(List.of("设置", "关于我们", "重置密码")));
        // The settings rows for this staff user have no logout row, though they do offer 重置密码.
        assertFalse(rows.contains("退出登录"));
        pause();
        press(set, "关于我们");
        // The About screen is followed into here, unlike in the user-centre test, which only reads
        // the intent.
        assertTrue(StartApp.settle(set, 300) instanceof AboutActivity);
    }

    // The user-centre tab: nick, masked phone and the A0700 rows; a row opens its screen; 首页 comes back
    @Test
    public void userCentreTabShowsTheUserAndTheMenu() {
        Activity home = home("11001", "13800000002", null);
        StartApp.tap(home, "个人中心");
        StartApp.settle(home, 1000);
        List<String> centre = screen(home);
        // The phone is shown masked: the first three and last four digits are kept and the middle
        // four become asterisks.
        assertTrue(centre.containsAll(List.of("王业主", "138****0002", "我的小区", "我的消息", "我的积分", "关于我们")));
        assertFalse(centre.contains("阳光花园")); // the header is hidden on this tab
        pause();
        press(home, "关于我们");
        // Only the started intent is read, so this test never creates AboutActivity, and the home
        // activity stays in front for the tab switch.
        assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        pause();
        StartApp.tap(home, "首页");
        // Back on 首页, the header's community name shows again and the nick is gone, so the tab
        // content is swapped, not stacked.
        assertTrue(screen(home).contains("阳光花园"));
        assertFalse(screen(home).contains("王业主"));
    }

    // Back asks first; 取消 stays, 确定 closes the app
    @Test
    public void backAsksBeforeLeavingTheApp() {
        Activity home = StartApp.launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown returning true marks Back as consumed, so Activity's default finish does not
        // run and the dialog decides instead.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(StartApp.texts(ask.getWindow().getDecorView()).contains("是否关闭应用?"));
        StartApp.find(ask.getWindow().getDecorView(), "取消").performClick();
        StartApp.settle(home, 100);
        // 取消 only dismisses the dialog; the activity is not finishing.
        assertFalse(ask.isShowing());
        assertFalse(home.isFinishing());

        pause();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The dialog is fetched again after the second Back, so that 确定 is tapped on the dialog
        // now showing.
        ask = ShadowDialog.getLatestDialog();
        StartApp.find(ask.getWindow().getDecorView(), "确定").performClick();
        StartApp.settle(home, 100);
        assertTrue(home.isFinishing());
    }
}
