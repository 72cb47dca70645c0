/*
 * Shows one task's details and feedback thread and lets the user post a reply or an evaluation.
 * onCreate requests the task with loadData, and AppealInfoHandler splits the reply into the task,
 * its feedback and attachments, fills TaskInfoFragment, builds chat-style rows and only then shows
 * the content that initSet hid. A reply or evaluation is sent tagged 2 or 1 to the same handler: a
 * reply is appended locally on success, while a saved evaluation opens a dialog whose click
 * restarts this activity to reload. The stored role code decides the title, whether the bottom
 * reply bar shows and whether evaluation is offered.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Attachments;
import com.meltavel.data.Feedback;
import com.meltavel.data.Task_list;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.DebugUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.util.ViewUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.layout.relative.ClearEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投诉表扬详情
 *
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class AppealInfoActivity extends BaseActivity implements View.OnClickListener,
        TaskInfoEvaluateFragment.TaskEvaluateInterface, DialogInterface.OnClickListener {
    /**
     * 管理任务
     */
    private TaskInfoFragment mTaskInfoFragment;
    /**
     * 评价任务
     */
    private TaskInfoEvaluateFragment mTaskInfoEvaluateFragment;
    @ViewInject(R.id.et_one)
    private ClearEditText mEditText;
    @ViewInject(R.id.btn_submit)
    private Button mButton;
    @ViewInject(R.id.layout_feedback)
    private LinearLayout mLayoutFeedBack;
    @ViewInject(R.id.layout_bottom)
    private RelativeLayout mLayoutBottom;
    // Receives all three kinds of network reply, told apart by msg.what: 1 for an evaluation, 2
    // for a posted reply, anything else for the task load.
    private Handler mHandler;
    private String mTaskId;
    private boolean isWeixiugong;
    private boolean isCspMessage;
    // Set only when the task load succeeds; posting a reply or evaluation and the reload dialog
    // read its task id, so they need a loaded task.
    private Task_list mTaskList;
    // Local copy of the last posted reply, added to the thread only when the server accepts it.
    private Feedback mFeedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData reads mTaskId and mHandler, which initView sets, so it has to run after
        // initView.
        loadData();
    }

    @Override
    protected void initView() {
        super.initView();
        View view = getLayoutInflater().inflate(R.layout.activity_appeal_info, null);
        mLinearLayout.addView(view);
        ViewUtils.inject(this);
        FragmentManager fm = getSupportFragmentManager();
        mTaskInfoFragment = (TaskInfoFragment) fm.findFragmentById(R.id.fragment_task);
        mTaskInfoEvaluateFragment = (TaskInfoEvaluateFragment) fm.findFragmentById(R.id.fragment_evaluate);
        mHandler = new AppealInfoHandler();
        mTaskId = getIntent().getStringExtra("task_id");
    }

    @Override
    protected void initSet() {
        super.initSet();
        isCspMessage = "APP003".equals(SharedUtil.getRoleCode(this));
        isWeixiugong = "APP006".equals(SharedUtil.getRoleCode(this));
        // Either role flag switches to the alternative title.
        if (isWeixiugong || isCspMessage) {
            setTitleMessage("报事受理详情");
        } else {
            setTitleMessage(R.string.wuyesuishoupaixiangqing);
        }
        // The whole content stays hidden until the task load succeeds, so nothing shows before the
        // data arrives.
        mLinearLayout.setVisibility(View.GONE);
        mButton.setOnClickListener(this);
        mTaskInfoEvaluateFragment.setVisibility(View.GONE);
        mTaskInfoEvaluateFragment.setTaskEvaluateInterface(this);
        // Role APP005 never gets the reply bar; for the others it can still be hidden later when
        // the task state is "700".
        if (StringUtil.equals(SharedUtil.getRoleCode(this), "APP005")) {
            mLayoutBottom.setVisibility(View.GONE);
        } else {
            mLayoutBottom.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("task_id", mTaskId);
        map.put("role_code", SharedUtil.getRoleCode(this));
        // With no message tag the reply lands in the handler's default branch; this request also
        // sets its own base path.
        TaskExecutor.Execute(new NetWorkPost(this, "/v7/casualphoto/getTaskInfoSDO.do", mHandler).setMapOfData(map)
                .setHttpPath("https://www.housing-service.example/wyweb/appyzbx"));
    }


    @Override
    public void onClick(View v) {
        // isFastDoubleClick drops repeated taps so one reply is not sent twice.
        if (isFastDoubleClick()) {
            return;
        }
        String feedback_inf = mEditText.getEditText().getText().toString();
        // Empty text gets an inline error and focus, and nothing is sent.
        if (ObjectUtil.isEmpty(feedback_inf)) {
            mEditText.getEditText().setError("亲，请不要发空信息！");
            ViewUtil.setFocusable(mEditText.getEditText());
            return;
        }
        // The local copy has date and time "0", which makes getIMView hide its timestamp, and the
        // user's stored url as avatar.
        mFeedBack = new Feedback();
        mFeedBack.setSys_date("0");
        mFeedBack.setSys_time("0");
        mFeedBack.setFile_path(SharedUtil.getUser(this, "url"));
        mFeedBack.setFeedback_inf(feedback_inf);
        // The button stays disabled until the tag-2 reply arrives, where it is re-enabled whether
        // or not the post succeeded.
        mButton.setEnabled(false);
        Map<String, String> map = new HashMap<String, String>();
        map.put("task_id", mTaskList.getTask_id());
        map.put("feedback_inf", feedback_inf);
        map.put("role_code", SharedUtil.getRoleCode(this));
        map.put("au_id", SharedUtil.getUser(this, "au_id"));
        TaskExecutor.Execute(new NetWorkPost(this, "/casualphoto/addFeedBackSDO.do", mHandler, 2).setMapOfData(map));
    }

    @Override
    public void post(String content, float rating) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("au_id", SharedUtil.getUser(this, "au_id"));
        map.put("est_lel", String.valueOf(rating));
        map.put("task_id", mTaskList.getTask_id());
        map.put("est_content", content);
        map.put("role_code", SharedUtil.getRoleCode(this));
        TaskExecutor.Execute(new NetWorkPost(this, "/casualphoto/updateTaskWithClosedSDO.do", mHandler, 1).setMapOfData(map));
    }

    private View getIMRight(Feedback last, Feedback back) {
        return getIMView(R.layout.activity_appeal_info_feedback_right, last, back);
    }

    private View getIMLeft(Feedback last, Feedback back) {
        return getIMView(R.layout.activity_appeal_info_feedback_left, last, back);
    }

    // Shows back's timestamp only when it is more than 1000 above last's, each read as the long
    // formed by joining the date and time strings. With last null that value is 0, so the local
    // reply, whose joined "00" is 0, gets no time; for joined values 100 and 1200 the difference
    // is 1100 and the later row shows its time.
    private View getIMView(int layout, Feedback last, Feedback back) {
        View view = getLayoutInflater().inflate(layout, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        String lastTime = "0";
        if (last != null) {
            lastTime = last.getSys_date() + last.getSys_time();
        }
        TextView time = (TextView) view.findViewById(R.id.tv_time);
        if ((Long.valueOf(back.getSys_date() + back.getSys_time()) - Long.valueOf(lastTime)) > 1000) {
            time.setText(DateUtil.formatDateTime4(back.getSys_date(), back.getSys_time()));
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        // The text bubble is capped at two thirds of the screen width.
        int maxWidth = DisplayUtil.getWidthPercent(0.6666666666666666);
        content.setMaxWidth(maxWidth);
        content.setText(back.getFeedback_inf());
        SimpleDraweeView imageview = (SimpleDraweeView) view.findViewById(R.id.iv_header);
        ImageLoading.ImageLoader(back.getFile_path(),
                imageview,
                ImageLoading.getOptions(R.drawable.bg_default_header));
        LinearLayout layoutContent = (LinearLayout) view.findViewById(R.id.layout_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Rows whose time is hidden get no top margin, so close messages sit together.
        if (time.getVisibility() == View.GONE) {
            params.topMargin = 0;
        } else {
            params.topMargin = getDimensionInt(R.dimen.margin_screen);
        }
        // The right-hand layout holds the current user's messages and aligns right; other senders
        // align left.
        if (layout == R.layout.activity_appeal_info_feedback_right) {
            params.gravity = Gravity.RIGHT;
        } else {
            params.gravity = Gravity.LEFT;
        }
        layoutContent.setLayoutParams(params);
        return view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(this, AppealInfoActivity.class);
        intent.putExtra("task_id", mTaskList.getTask_id());

        startActivity(intent);
        finish();
    }

    // Also the retry listener for the network error dialog: a click re-runs loadData and dismisses
    // the dialog.
    private class AppealInfoHandler extends Handler implements DialogInterface.OnClickListener {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            DebugUtil.Loge("json", json);
            switch (msg.what) {
                case 1:
                    // showErrorJson returns true when it has reported an error, so the success
                    // steps run only when none was reported.
                    if (!showErrorJson(json)) {
                        CustomDialog.showBuilderCancelableOne(AppealInfoActivity.this
                                , getString(R.string.pingjiabaocunchenggong)
                                , AppealInfoActivity.this);
                        mChange = true;
                    }
                    // The evaluation fragment's dialog is dismissed on success and failure alike.
                    CloseUtil.dismiss(mTaskInfoEvaluateFragment.mDialog);
                    break;
                case 2:
                    if (!showErrorJson(json)) {
                        // The reply is added as a right-side row with no previous message, using
                        // the local copy built in onClick.
                        mLayoutFeedBack.addView(getIMRight(null, mFeedBack));
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEditText.getEditText().getWindowToken(), 0);
                        mEditText.getEditText().setText(null);
                        mChange = true;
                    }
                    mButton.setEnabled(true);
                    break;
                default:
                    // A network error shows a dialog that can retry through this handler; any
                    // other error is shown and the activity finishes. Either way nothing is
                    // parsed.
                    if (isNetWorkErrorJson(json) && showErrorJsonAgainFinsh(json, this)
                            || showErrorJsonFinish(json)) {
                        return;
                    }
                    Class[] clazz = new Class[]{Task_list.class, Feedback.class, Attachments.class};
                    // The JSON array maps to one Object[] per class in order: index 0 holds the
                    // task, 1 the feedback entries and 2 the attachments.
                    List<Object[]> list = ObjectUtil.JsonArryToObj(json, clazz);
                    mTaskList = (Task_list) list.get(0)[0];
                    Object[] feedBack = list.get(1);
                    Object[] atts = list.get(2);
                    // Evaluation is offered only for role APP002 on a task of type "1" whose state
                    // is "400" or "700".
                    if (StringUtil.equals("APP002", SharedUtil.getRoleCode(getApplicationContext()))
                            && (StringUtil.equals(mTaskList.getTask_state(), "400") ||
                            StringUtil.equals(mTaskList.getTask_state(), "700")) &&
                            StringUtil.equals(mTaskList.getTask_type(), "1")) {
                        mTaskInfoEvaluateFragment.setVisibility(View.VISIBLE);
                        mTaskInfoEvaluateFragment.setViewDataValue(mTaskList);
                    } else {
                        mTaskInfoEvaluateFragment.setVisibility(View.GONE);
                    }
                    String au_id = SharedUtil.getUser(getApplicationContext(), "au_id");
                    // Each entry is passed with the one before it for the timestamp rule in
                    // getIMView; the first has none.
                    for (int i = 0; i < feedBack.length; i++) {
                        Feedback back = (Feedback) feedBack[i];
                        Feedback last = null;
                        if (i != 0) {
                            last = (Feedback) feedBack[i - 1];
                        }
                        View view;
                        // Entries whose au_id matches the stored user go on the right, all others
                        // on the left.
                        if (StringUtil.equals(back.getAu_id(), au_id)) {
                            view = getIMRight(last, back);
                        } else {
                            view = getIMLeft(last, back);
                        }
                        mLayoutFeedBack.addView(view);
                    }
                    // State "700" hides the reply bar even for roles where initSet showed it.
                    if (StringUtil.equals("700", mTaskList.getTask_state())) {
                        mLayoutBottom.setVisibility(View.GONE);
                    }
                    mTaskInfoFragment.setViewData(mTaskList, atts);
                    mLinearLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!isFastDoubleClick()) {
                loadData();
                CloseUtil.dismiss(dialog);
            }
        }
    }
}
