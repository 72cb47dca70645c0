/*
 * Detail screen for a manager who can act on a repair order. onCreate fetches the order, and
 * mHandler shows its details. mHandler also chooses the action button's label from the task state.
 * A tap on the button, confirmed first when it reads "完工", calls onChangeState, which posts the
 * next state step. Message code 1 carries that reply, and the handler then advances mTaskList's
 * state locally without reloading.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.meltavel.activity.R;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Attachments;
import com.meltavel.data.Response;
import com.meltavel.data.Task_list;
import com.meltavel.data.Task_log;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报修单详情
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class RepairInfoCsmActivity extends RepairInfoManageActivity implements View.OnClickListener, DialogInterface.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refreshes the order using the id from the Task_list extra, so the screen shows server
        // data rather than the intent's copy.
        loadData(mTaskList.getTask_id(), mHandler);
    }

    @Override
    protected void initSet() {
        super.initSet();
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // The double-click guard stops two overlapping reloads. The dialog is closed only when a
        // reload actually starts.
        if (!isFastDoubleClick()) {
            loadData(mTaskList.getTask_id(), mHandler);
            CloseUtil.dismiss(arg0);
        }
    }

    @Override
    public void onClick(View arg0) {
        if (!isFastDoubleClick()) {
            // Only the completion label needs confirmation; the return keeps onChangeState from
            // running until the user taps OK.
            if ("完工".equals(mButton.getText().toString())) {
                CustomDialog.showBuilderTwo(this, "提示", "确认已完工吗?", "确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                onChangeState();
                                arg0.dismiss();
                            }
                        });
                return;
            }
            onChangeState();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String strObj = (String) msg.obj;
            // Any error reply ends handling before the message code is inspected.
            if (showErrorJsonFinish(strObj)) {

                return;
            }
            switch (msg.what) {
                case 1:
                    Response mResponse = ObjectUtil.JsonToObject(strObj, Response.class);
                    // Flag "0" means the server refused the change; its message is shown and the
                    // local state is left as it was.
                    if (StringUtil.equals(mResponse.getFlag(), "0")) {
                        CustomDialog.showBuilderOne(RepairInfoCsmActivity.this, mResponse.getMessage());
                    } else {
                        // The state is read before it is updated below: "200" yields
                        // chulichenggong, any other state yields jieshouchenggong.
                        int message = R.string.jieshouchenggong;
                        if (StringUtil.equals(mTaskList.getTask_state(), "200")) {
                            message = R.string.chulichenggong;
                        }
                        CustomDialog.showBuilderOne(RepairInfoCsmActivity.this, message);
                        // Local state machine: "000" advances to "200" and the button becomes
                        // chuli; any other state becomes "400" and the button is hidden.
                        if (StringUtil.equals(mTaskList.getTask_state(), "000")) {
                            mLayoutButton.setVisibility(View.VISIBLE);
                            mButton.setText(R.string.chuli);
                            mTaskList.setTask_state("200");
                        } else {
                            mTaskList.setTask_state("400");
                            mLayoutButton.setVisibility(View.GONE);
                        }
                        mFragment.setViewTaskState(mTaskList.getTask_type(), mTaskList.getTask_state());
                        // Sets the mChange flag after a successful state change.
                        mChange = true;
                    }
                    break;

                default:
                    // Every code other than 1 lands here and is parsed as the task detail reply.
                    if (isNetWorkErrorJson(strObj) && showErrorJsonAgainFinsh(strObj, RepairInfoCsmActivity.this)) {
                        return;
                    }
                    if (showErrorJsonFinish(strObj)) {
                        return;
                    }
                    Response response = ObjectUtil.JsonToObject(strObj, Response.class);
                    if (StringUtil.equals(response.getFlag(), "1")) {
                        Class<?>[] clazz = new Class<?>[]{Task_list.class, Task_log.class, Attachments.class};
                        // The message splits into one row per class: row 0 holds the task, row 2
                        // the attachments; the log row is not used here.
                        List<Object[]> list = ObjectUtil.JsonArryToObj(response.getMessage(), clazz);
                        mTaskList = (Task_list) list.get(0)[0];
                        Object[] att = list.get(2);
                        mFragment.setViewData(mTaskList, att);
                        // State "000" offers jieshou, "200" offers chuli, and any other state
                        // hides the action.
                        if (StringUtil.equals(mTaskList.getTask_state(), "000")) {
                            mLayoutButton.setVisibility(View.VISIBLE);
                            mButton.setText(R.string.jieshou);
                        } else if (StringUtil.equals(mTaskList.getTask_state(), "200")) {
                            mLayoutButton.setVisibility(View.VISIBLE);
                            mButton.setText(R.string.chuli);
                        } else {
                            mLayoutButton.setVisibility(View.GONE);
                        }
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    // Posts the state change with message code 1, so mHandler routes the reply to its case 1.
    public void onChangeState() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("task_id", mTaskList.getTask_id());
        map.put("au_id", SharedUtil.getAuId(this));
        Log.e("auid", SharedUtil.getAuId(this));
        // The flag is "2" when the task is in state "200" and "1" otherwise; for example, state
        // "000" sends "1" and state "200" sends "2".
        String flag = "1";
        if (StringUtil.equals("200", mTaskList.getTask_state())) {
            flag = "2";
        }
        map.put("flag", flag);
        TaskExecutor.Execute(new NetWorkPost(this, "/v5/repair/updateTaskByManagerSDO.do", mHandler, 1)
                .setMapOfData(map)
                .setHttpPath("https://www.property-service.example/wyweb/appyzbx"));

    }
}
