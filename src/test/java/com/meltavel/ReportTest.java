/*
 * Robolectric tests that walk a community manager's property-report flow: topic list, estate list,
 * then the per-estate question form. The shared helpers chain screens: topics() logs in through
 * the home grid and opens the report topics, and estates() builds on it. Tests then check what the
 * server's report_mains rows hold after saving or reporting, and how the estate list reloads. Form
 * inputs are found by view tag, with the question id as the tag, so answers can be typed without
 * knowing layout ids.
 */
package com.meltavel;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.meltavel.activity.R;
import com.meltavel.activity.report.ZqRCGLActivity;
import com.meltavel.activity.report.ZqReportListActivity;
import com.meltavel.activity.report.ZqSectListActivity;
import com.meltavel.util.SharedUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.meltavel.PayTest.open;
import static com.meltavel.PayTest.tap;
import static com.meltavel.StartApp.click;
import static com.meltavel.StartApp.dialog;
import static com.meltavel.StartApp.dialogTap;
import static com.meltavel.StartApp.home;
import static com.meltavel.StartApp.idle;
import static com.meltavel.StartApp.screen;
import static com.meltavel.StartApp.tapGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The community manager's daily property reports (activity/report). */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * The rule from StartApp.freshServer wraps every test, so each test reads and writes server
     * rows through this rule rather than sharing state with other tests.
     */
    @Rule
    public final TestRule server = StartApp.freshServer();

    /** The manager's home grid -> 日常管理 -> 物业信息上报: the report topics. */
    private static Activity topics() {
        Activity home = home("11002", "13800000003");
        tapGrid(home, "物业信息上报");
        // The daily-management screen is opened by the grid tap, so it is picked up from home
        // after a settle of 800 rather than returned by tapGrid.
        Activity daily = StartApp.settle(home, 800);
        assertTrue(daily instanceof ZqRCGLActivity);
        Activity topics = open(daily, "物业信息上报");
        assertTrue(topics instanceof ZqReportListActivity);
        return topics;
    }

    /** The estates of the running topic. */
    private static Activity estates() {
        // The trailing spaces belong to the row text, as the rows assertion in the topics test
        // shows, so the tap label must keep them to match.
        Activity estates = open(topics(), "2024年物业服务情况上报   ");
        assertTrue(estates instanceof ZqSectListActivity);
        return estates;
    }

    /** The screen comes back to the front: it pauses and resumes, and reloads. */
    private static void returnTo(Activity activity) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // Pausing then resuming runs the activity's own lifecycle callbacks, which is what makes
        // the estate list reload its statuses after a form closes.
        in.callActivityOnPause(activity);
        in.callActivityOnResume(activity);
        idle(1500);
    }

    /** The input (or the date row) of question {@code quotaId}. */
    private static View field(Activity form, String quotaId) {
        // Returns null when no view carries that tag; type() would then throw on the cast.
        return form.getWindow().getDecorView().findViewWithTag(quotaId);
    }

    private static void type(Activity form, String quotaId, String text) {
        ((EditText) field(form, quotaId)).setText(text);
    }

    private static String mains() {
        // The whole report_mains table as text, searched with contains() so the assertions only
        // pin the fields they list.
        return StartApp.server("rows", "report_mains");
    }

    @Test
    public void dailyManagementOpensThePropertyReports() {
        Activity home = home("11002", "13800000003");
        tapGrid(home, "物业信息上报");
        Activity daily = StartApp.settle(home, 800);
        assertEquals(List.of("日常管理", "物业信息上报", ">"), screen(daily));
        assertTrue(open(daily, "物业信息上报") instanceof ZqReportListActivity);
    }

    @Test
    public void topicsShowTheirTimesAndOneNotStartedCannotBeOpened() {
        Activity topics = topics();
        assertEquals(List.of("2024年物业服务情况上报   ", "开始:2024-01-01 08:00    截止:2099-12-31 18:00",
                "2099年物业服务情况上报   ", "开始:2099-01-01 08:00    截止:2099-12-31 18:00"), StartApp.rows(topics, R.id.listview));
        // The 2099 topic starts in 2099-01-01, after now, so tapping it only raises the 主题还未开始！
        // toast; the 2024 topic has started and its end is still ahead.
        tap(topics, "2099年物业服务情况上报   ");
        assertEquals("主题还未开始！", ShadowToast.getTextOfLatestToast());
        tap(topics, "2024年物业服务情况上报   ");
        // Checks only the intent's target class instead of opening the next screen.
        assertEquals(ZqSectListActivity.class.getName(), org.robolectric.Shadows.shadowOf(topics).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEstatesOfATopicShowWhetherTheyAreEnteredOrReported() {
        // Rows alternate estate name and status, one estate per status so each list state is
        // covered.
        assertEquals(List.of("阳光花园", "未录入", "锦绣苑", "已录入（未上报）", "静安新城", "已上报"), StartApp.rows(estates(), R.id.listview));
    }

    @Test
    public void managerFillsInAndSavesTheReportOfAnEstate() {
        Activity estates = estates();
        Activity form = open(estates, "阳光花园");
        assertTrue(screen(form).containsAll(List.of("一、基本情况", "在岗人数", "是否开展消防检查", "检查日期", "点击选择日期",
                "电梯", "故障台数", "最近维保时间", "点击选择时间", "保存", "上报")));
        type(form, "Q11", "10");
        tap(form, "是");
        field(form, "Q13").performClick(); // the date row opens the picker
        // Submitting the picker without scrolling picks the current date, hence the comparison
        // with today's date.
        click(form, R.id.pv_time_submit);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(screen(form).contains(today));
        type(form, "Q211", "0");
        click(form, R.id.btn_save);
        assertTrue(dialog().contains("是否确认保存?"));
        dialogTap("确定");
        idle(1000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The full dump is the assertion message so a failure shows what was stored. Unanswered
        // questions Q212 and Q3 are saved as empty strings, and the picked date loses its dashes,
        // e.g. 2024-06-15 becomes 20240615. A save leaves status 01.
        assertTrue(mains(), mains().contains("\"report_topic_id\":\"RT01\",\"sect_id\":\"3001\",\"csm_id\":\"11002\",\"status\":\"01\",\"answers\":{\"Q11\":\"10\",\"Q12\":\"是\",\"Q13\":\""
                + today.replace("-", "") + "\",\"Q211\":\"0\",\"Q212\":\"\",\"Q3\":\"\"}"));
        returnTo(estates);
        assertTrue(StartApp.rows(estates, R.id.listview).containsAll(List.of("阳光花园", "已录入（未上报）")));
    }

    @Test
    public void managerEditsASavedReportAndThenReportsIt() {
        Activity estates = estates();
        Activity form = open(estates, "锦绣苑");
        assertEquals("12", ((EditText) field(form, "Q11")).getText().toString());
        assertTrue(((RadioButton) StartApp.find(form.getWindow().getDecorView(), "是")).isChecked());
        // The stored Q13 and Q212 values come back formatted for display: 20240305 shows as
        // 2024-03-05 and 202403011030 as 2024-03-01 10:30.
        assertTrue(screen(form).containsAll(List.of("2024-03-05", "2024-03-01 10:30")));
        type(form, "Q3", "消防通道已清理");
        click(form, R.id.btn_report);
        assertTrue(dialog().contains("上报后则不能再修改，是否上报?"));
        dialogTap("确定");
        idle(1000);
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The existing row RM01 keeps its id and answers, gains the typed Q3, and after reporting
        // has status 02 instead of 01.
        assertTrue(mains(), mains().contains("\"report_main_id\":\"RM01\",\"report_topic_id\":\"RT01\",\"sect_id\":\"3002\",\"csm_id\":\"11002\",\"status\":\"02\",\"answers\":{\"Q11\":\"12\",\"Q12\":\"是\",\"Q13\":\"20240305\",\"Q211\":\"0\",\"Q212\":\"202403011030\",\"Q3\":\"消防通道已清理\"}"));
        returnTo(estates);
        assertTrue(StartApp.rows(estates, R.id.listview).containsAll(List.of("锦绣苑", "已上报")));
        Activity reported = open(estates, "锦绣苑");
        // Once reported the form is read-only: the report button is hidden and inputs are
        // disabled.
        assertFalse(reported.findViewById(R.id.btn_report).isShown());
        assertFalse(field(reported, "Q11").isEnabled());
    }

    @Test
    public void aReportWithARequiredAnswerEmptyIsRefusedAndStaysOpen() {
        Activity form = open(estates(), "阳光花园");
        click(form, R.id.btn_save);
        dialogTap("确定");
        idle(1000);
        // The refusal comes after the confirm dialog, naming the first empty required question;
        // the form stays open and nothing is written for estate 3001.
        assertTrue(dialog().containsAll(List.of("错误提示", "请填写在岗人数")));
        assertFalse(form.isFinishing());
        assertFalse(mains().contains("\"sect_id\":\"3001\""));
    }

    @Test
    public void topicsTheServerRefusesCloseTheScreenWithTheCodesMessage() {
        // Replaces the stored au_name, then builds the topics screen directly without the home
        // grid, so its load request runs under that account and the test expects it to fail.
        SharedUtil.setUser(RuntimeEnvironment.getApplication(), "au_name", "13800009999");
        Activity topics = Robolectric.buildActivity(ZqReportListActivity.class).setup().get();
        idle(1000);
        assertTrue(dialog().contains("网络异常"));
        dialogTap("确定");
        assertTrue(topics.isFinishing());
    }
}
