/*
 * Read-only repair-order detail for a viewer who cannot change the order. onCreate loads the task,
 * and mHandler parses the reply into the shared task fragment. The handler then reveals the
 * content. The action button is hidden for good, and the only interaction is a dialog click that
 * reloads.
 */
package com.meltavel.activity.repair;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.meltavel.data.Attachments;
import com.meltavel.data.Task_list;
import com.meltavel.data.Task_log;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ConvertDataUtil;
import com.meltavel.util.ObjectUtil;

import java.util.List;

/**
 * 报修单详情
 */
public class RepairInfoHpbActivity extends RepairInfoManageActivity implements DialogInterface.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData(mTaskList.getTask_id(), mHandler);
    }

    @Override
    protected void initSet() {
        super.initSet();
        // This role has no action, so the button row inherited from RepairInfoManageActivity never
        // shows.
        mLayoutButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        if (!isFastDoubleClick()) {
            loadData(mTaskList.getTask_id(), mHandler);
            CloseUtil.dismiss(arg0);
        }
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String strObj = (String) msg.obj;
            // A network error is checked first for its retry handling, then any other error reply
            // ends handling.
            if (isNetWorkErrorJson(strObj) && showErrorJsonAgainFinsh(strObj, RepairInfoHpbActivity.this)) {
                return;
            }
            if (showErrorJsonFinish(strObj)) {
                return;
            }
            Class<?>[] clazz = new Class<?>[] { Task_list.class,
                    Task_log.class, Attachments.class };
            // As in RepairInfoCsmActivity, the Response's message holds the array of task, log and
            // attachments.
            List<Object[]> list = ObjectUtil.JsonArryToObj(ConvertDataUtil.ConvertJson(strObj), clazz);
            // Row 0 holds the task and row 2 the attachments; unlike the manager screen, no button
            // state is derived from the task.
            mTaskList = (Task_list) list.get(0)[0];
            Object[] att = list.get(2);
            mFragment.setViewData(mTaskList, att);
            mLinearLayout.setVisibility(View.VISIBLE);
        }
    };
}
