/*
 * Base for the repair-order detail screens. initSet sets the detail title and hides the content
 * container, which stays hidden until a subclass has loaded data. loadData posts the task id to
 * the repair service, and the reply goes to the caller's handler.
 */
package com.meltavel.activity.repair;

import android.os.Handler;
import android.view.View;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * 报修单详情的基类
 */
public abstract class RepairInfoActivity extends BaseActivity{

    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage(R.string.baoxiudanxiangqing);
        mLinearLayout.setVisibility(View.GONE);
    }

    /**
     * Runs through TaskExecutor, so the reply arrives later as a message on mhandler rather than
     * as a return value.
     */
    protected void loadData(String task_id, Handler mhandler) {
        Map<String, String> map = new HashMap<>();
        map.put("task_id", task_id);
        TaskExecutor.Execute(new NetWorkPost(this, "/v7/repair/getRepairSDO.do", mhandler)
                .setMapOfData(map).setHttpPath("https://www.property-service.example/wyweb/appyzbx"));
    }
}
