/*
 * Sends the area check to the addCheckSDO service with its own handler, using the flow type taken
 * from the intent. A reply whose flag is "1" opens the account screen and closes this one. In the
 * bind/unbind flow it first stores the user returned in the message. Any other flag shows the
 * server message. The decline button stays visible only in the house-add flow.
 */
package com.meltavel.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.meltavel.activity.R;
import com.meltavel.activity.sect.AcctMyActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Response;
import com.meltavel.data.User;
import com.meltavel.enums.RegisterAndHouse;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;

import java.util.Map;

@SuppressLint("HandlerLeak")
public class HouVerifyCheckActivity extends HouVerifyActivity {

    private RegisterAndHouse mType;                  //类型

    /**
     * This private handler shadows the base class mHandler; taskExecute passes this one, so the
     * base handler's plain finish is not used here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            Log.i("========yy", json);

            if (!showErrorJson(json)) {                 //不为错误Json，可能为正确的信息
                mChange = true;
                Response response = ObjectUtil.JsonToObject(json, Response.class);
                // Flag "1" is the success case; in the bind/unbind flow the message holds user
                // JSON, and its first parsed element is stored.
                if ("1".equals(response.getFlag())) {
                    if (mFlag) {
                        Object[] objs = ObjectUtil.JsonToObj(response.getMessage(), User.class);
                        SharedUtil.setUserNotNull(HouVerifyCheckActivity.this, (User) objs[0]);
                    }/** 校验信息录入申请成功，申请界面 */
                    startActivity(new Intent(HouVerifyCheckActivity.this, AcctMyActivity.class));
                    finish();
                } else {
                    showError(response.getMessage());
                }
            }
            CloseUtil.dismiss(mDialog);
        }
    };

    @Override
    protected void initView() {
        super.initView();

        mType = (RegisterAndHouse) getIntent().getSerializableExtra("type");
    }

    @Override
    protected void initSet() {
        super.initSet();
        // A missing type also hides the decline button, e.g. null differs from HOUSEADD, even
        // though taskExecute then sends the HOUSEADD value.
        if (RegisterAndHouse.HOUSEADD != mType) { //非房屋申请添加的流程，隐藏暂时不确认
            mButtonNo.setVisibility(View.GONE);
        }
        mButtonYes.setText(R.string.wanchengqueren);
        mButtonNo.setText(R.string.zanshibuqueren);
    }

    @Override
    protected void taskExecute(Map<String, String> map) {
        // A missing type falls back to HOUSEADD's value.
        int type = (mType == null) ? RegisterAndHouse.HOUSEADD.value() : mType.value();

        TaskExecutor.Execute(new NetWorkPost(this, "/v7/login/addCheckSDO.do", mHandler, type)
                .setHttpPath("https://app.property-portal.example/wyweb/appservice")
                .setMapOfData(map));
    }

}
