/*
 * Sends the area confirmation to addManagerToUserSDO together with the stored user's id and name,
 * using the base handler so a non-error reply closes the screen. The buttons get their own label
 * texts.
 */
package com.meltavel.activity.login;

import android.annotation.SuppressLint;

import com.meltavel.activity.R;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.util.SharedUtil;

import java.util.Map;

@SuppressLint("HandlerLeak")
public class HouVerifyRegisterCsmActivity extends HouVerifyActivity {

    @Override
    protected void initSet() {
        super.initSet();

        mButtonYes.setText(R.string.wanchengqueren);
        mButtonNo.setText(R.string.zanshibuqueren);
    }

    @Override
    protected void taskExecute(Map<String, String> map) {
        // Both values are read from the stored user, not from the intent.
        map.put("au_id", SharedUtil.getUser(this, "au_id"));
        map.put("au_name", SharedUtil.getUser(this, "au_name"));

        TaskExecutor.Execute(new NetWorkPost(this, "/login/addManagerToUserSDO.do", mHandler,
                1).setMapOfData(map));
    }

}
