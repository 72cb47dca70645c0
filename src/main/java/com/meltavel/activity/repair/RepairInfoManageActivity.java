/*
 * Shared setup for manager detail screens. initView adds the detail layout into the base
 * container. It also finds the task fragment and button row, and reads the Task_list passed in the
 * intent. initSet sizes and places the action button. Subclasses rely on mTaskList being set here
 * before their onCreate calls loadData.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.meltavel.activity.R;
import com.meltavel.data.Task_list;
import com.meltavel.util.DisplayUtil;

/**
 * 报修单详情 管理人员页面基类
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public abstract class RepairInfoManageActivity extends RepairInfoActivity {
    protected TaskInfoFragment mFragment;
    protected Task_list mTaskList;
    protected RelativeLayout mLayoutButton;
    protected Button mButton;

    @Override
    protected void initView() {
        super.initView();
        View view = getLayoutInflater().inflate(R.layout.activity_repair_info_csm, null);
        mLinearLayout.addView(view);
        mFragment = (TaskInfoFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_task);
        // Requires a serializable Task_list extra; without one mTaskList is null and the
        // subclasses' getTask_id calls fail.
        mTaskList = (Task_list) getIntent().getSerializableExtra("Task_list");
        mLayoutButton = (RelativeLayout) findViewById(R.id.layout_button);
        mButton = (Button) findViewById(R.id.btn_one);
    }

    @Override
    protected void initSet() {
        super.initSet();
        // The button takes one third of the screen width and the common height, with equal margins
        // on all sides, and sits vertically centred against the right edge.
        int width = DisplayUtil.getWidthPercent(0.3333333333333333333d);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                getDimensionInt(R.dimen.height_common));
        int margin = getDimensionInt(R.dimen.margin_screen);
        params.topMargin = margin;
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.bottomMargin = margin;
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mButton.setLayoutParams(params);
    }
}
