package com.meltavel;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.meltavel.activity.R;
import com.meltavel.activity.repair.AddAppealActivity;
import com.meltavel.activity.repair.AppealInfoActivity;
import com.meltavel.activity.repair.AppealListCsmActivity;
import com.meltavel.activity.repair.AppealListHpbActivity;
import com.meltavel.activity.repair.AppealListUserActivity;
import com.meltavel.util.NetworkStatusManager;
import com.meltavel.view.layout.relative.ClearEditText;
import com.meltavel.view.layout.relative.CustomEditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.meltavel.RepairTest.back;
import static com.meltavel.RepairTest.counts;
import static com.meltavel.RepairTest.dialogTap;
import static com.meltavel.RepairTest.grid;
import static com.meltavel.RepairTest.image;
import static com.meltavel.RepairTest.items;
import static com.meltavel.RepairTest.photo;
import static com.meltavel.RepairTest.post;
import static com.meltavel.RepairTest.rows;
import static com.meltavel.RepairTest.tab;
import static com.meltavel.RepairTest.tap;
import static com.meltavel.RepairTest.tapRow;
import static com.meltavel.StartApp.click;
import static com.meltavel.StartApp.dialog;
import static com.meltavel.StartApp.home;
import static com.meltavel.StartApp.row;
import static com.meltavel.StartApp.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 物业随手拍 appeals: the owner's list, posting, the conversation, rating; staff and housing-office lists. */
@RunWith(RobolectricTestRunner.class)
public class AppealTest {

    @Rule
    public final TestRule server = StartApp.freshServer();

    @Before
    public void setUp() {
        NetworkStatusManager.getInstance().mIsAgree = false;
    }

    private static Activity ownerList() {
        Activity list = grid(home("11001", "13800000002"), "物业随手拍");
        assertTrue(list instanceof AppealListUserActivity);
        return list;
    }

    private static Activity open(Activity list, String description) {
        tapRow((AdapterView<?>) list.findViewById(R.id.listview), description);
        Activity info = StartApp.settle(list, 1500);
        assertTrue(info instanceof AppealInfoActivity);
        return info;
    }

    private static void say(Activity info, String text) {
        ((ClearEditText) info.findViewById(R.id.et_one)).getEditText().setText(text);
        click(info, R.id.btn_submit);
        StartApp.settle(info, 1500);
    }

    // The owner's appeals, newest first, with the property's last reply
    @Test
    public void ownerListsHisAppealsWithTheReplies() {
        List<String> rows = rows((AdapterView<?>) ownerList().findViewById(R.id.listview));
        assertEquals(List.of("投诉", "2024-06-19 18:30", "阳光花园:绿化带垃圾堆积",
                "投诉", "2024-06-12 20:00", "阳光花园:保安值班时态度冷淡", "已对当班保安进行批评教育", "2024-06-13 11:00"),
                rows.subList(0, 8));
        assertTrue(rows.containsAll(List.of("表扬", "感谢您的表扬，我们会继续努力", "已安排绿化工修剪")));
    }

    // A complaint with its category, phone and a photo, posted from the list's camera button; the list shows it on return
    @Test
    public void ownerPostsAComplaintWithCategoryAndPhoto() throws Exception {
        Activity list = ownerList();
        click(list, R.id.tv_action);
        AddAppealActivity add = (AddAppealActivity) StartApp.settle(list, 500);
        tap(add, "投诉");
        tap(add, "投诉类别");
        tap(add, "清洁卫生");
        ((EditText) add.findViewById(R.id.et_content)).setText("电梯里有人吸烟");
        photo(add, R.id.fragment_edit_image, image());
        tap(add, "发送");
        dialogTap("继续");
        StartApp.settle(add, 1500);
        assertTrue(add.isFinishing());
        JSONObject task = row("casual_photos", "task_description", "阳光花园:电梯里有人吸烟");
        assertEquals("1/3/13800000002/11001/3001", String.join("/", task.getString("task_type"),
                task.getString("complaint_content"), task.getString("task_tel"), task.getString("au_id"), task.getString("sect_id")));
        assertTrue(row("attachments", "task_id", task.getString("task_id")) != null);
        back(list, add);
        assertEquals("阳光花园:电梯里有人吸烟", rows((AdapterView<?>) list.findViewById(R.id.listview)).get(2));
    }

    // An appeal's detail with its conversation; the owner's message is added and stored
    @Test
    public void anAppealsConversationAndANewMessage() {
        Activity info = open(ownerList(), "阳光花园:保安值班时态度冷淡");
        assertTrue(screen(info).containsAll(List.of("物业随手拍详情", "投诉", "已完工", "阳光花园:保安值班时态度冷淡",
                "已对当班保安进行批评教育", "好的，谢谢")));
        say(info, "希望以后注意");
        assertTrue(screen(info).contains("希望以后注意"));
        assertEquals("P005/11001", row("feedbacks", "feedback_inf", "希望以后注意").getString("task_id") + "/"
                + row("feedbacks", "feedback_inf", "希望以后注意").getString("au_id"));
    }

    // The owner rates the finished complaint; shown again, it is read-only and takes no more messages
    @Test
    public void ownerRatesAFinishedComplaint() {
        Activity info = open(ownerList(), "阳光花园:保安值班时态度冷淡");
        ((RatingBar) info.findViewById(R.id.rb_one)).setRating(4);
        ((CustomEditText) info.findViewById(R.id.et_evaluate)).getEditText().setText("态度有改善");
        tap(info, "评价");
        StartApp.settle(info, 1500);
        assertTrue(dialog().contains("评价保存成功！"));
        JSONObject task = row("casual_photos", "task_id", "P005");
        assertEquals("700/4/态度有改善", task.getString("task_state") + "/" + task.getString("est_lel") + "/" + task.getString("est_content"));
        dialogTap("确定");
        Activity again = StartApp.settle(info, 1500);
        assertTrue(again instanceof AppealInfoActivity && again != info);
        assertTrue(screen(again).containsAll(List.of("已评价", "态度有改善")));
        assertEquals(View.GONE, again.findViewById(R.id.layout_complaint).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.layout_bottom).getVisibility());
    }

    // A manager's 报事受理 tabs with counts; his reply to a new appeal accepts it and the counts follow
    @Test
    public void managerHandlesAppealsByStateWithCounts() {
        Activity appeals = grid(home("11002", "13800000003"), "物业随手拍");
        assertTrue(appeals instanceof AppealListCsmActivity);
        assertTrue(screen(appeals).contains("报事受理"));
        assertEquals("2/2/", counts(appeals));
        assertTrue(rows(tab(appeals, 0)).containsAll(List.of("阳光花园", "阳光花园:绿化带垃圾堆积", "锦绣苑")));
        tap(appeals, "阳光花园:绿化带垃圾堆积");
        Activity info = StartApp.settle(appeals, 1500);
        assertTrue(screen(info).containsAll(List.of("报事受理详情", "13800000002")));
        say(info, "已安排保洁清理");
        assertTrue(screen(info).contains("已安排保洁清理"));
        assertEquals("200/11002", row("casual_photos", "task_id", "P001").getString("task_state") + "/"
                + row("casual_photos", "task_id", "P001").getString("csm_au_id"));
        back(appeals, info);
        assertEquals("1/3/", counts(appeals));
    }

    // The housing office's appeal lists by state; its detail takes no messages
    @Test
    public void housingOfficeListsAppealsByState() {
        Activity appeals = grid(home("11005", "13800000005"), "物业随手拍");
        assertTrue(appeals instanceof AppealListHpbActivity);
        assertEquals(2, items(tab(appeals, 0)).getCount());
        assertEquals(2, items(tab(appeals, 1)).getCount());
        assertEquals(3, items(tab(appeals, 2)).getCount());
        tap(appeals, "阳光花园:绿化带垃圾堆积");
        Activity info = StartApp.settle(appeals, 1500);
        assertTrue(screen(info).contains("阳光花园:绿化带垃圾堆积"));
        assertEquals(View.GONE, info.findViewById(R.id.layout_bottom).getVisibility());
    }

    // the forms' own checks: no description, a complaint without its category, an empty message; nothing is sent
    @Test
    public void theAppealFormsRefuseMissingFieldsAndSendNothing() {
        Activity list = ownerList();
        click(list, R.id.tv_action);
        AddAppealActivity add = (AddAppealActivity) StartApp.settle(list, 500);
        tap(add, "发送");
        dialogTap("继续");
        assertEquals("请输入投诉表扬内容！", String.valueOf(((EditText) add.findViewById(R.id.et_content)).getError()));
        ((EditText) add.findViewById(R.id.et_content)).setText("楼道堆物");
        tap(add, "投诉");
        tap(add, "发送");
        assertTrue(dialog().contains("请选择反映问题类别！"));
        StartApp.settle(add, 500);
        assertEquals(null, row("casual_photos", "task_description", "阳光花园:楼道堆物"));

        Activity info = open(list, "阳光花园:保安值班时态度冷淡");
        say(info, "");
        assertEquals("亲，请不要发空信息！", String.valueOf(((ClearEditText) info.findViewById(R.id.et_one)).getEditText().getError()));
    }

    // an appeal rated meanwhile takes no more messages: the error text shows and nothing is stored
    @Test
    public void aMessageToAnAppealRatedMeanwhileIsRefused() throws Exception {
        Activity info = open(ownerList(), "阳光花园:保安值班时态度冷淡");
        post("/v3/casualphoto/updateTaskWithClosedSDO.do", "task_id", "P005", "au_id", "11001", "est_lel", "5.0", "est_content", "好");
        say(info, "还有问题");
        assertTrue(dialog().contains("该随手拍已评价，不能再回复"));
        assertEquals(null, row("feedbacks", "feedback_inf", "还有问题"));
    }
}
