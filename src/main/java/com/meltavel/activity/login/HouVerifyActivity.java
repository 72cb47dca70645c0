/*
 * Lets the user confirm a house by entering its building area, or decline to confirm it. Clicking
 * either button builds a request map from the house record: from the intent if one was passed,
 * otherwise from the logged-in user's stored data. Yes needs an area and sends it with
 * au_is_binding set to Codes.SHI, while any other click sends Codes.FOU. Subclasses send the map
 * through taskExecute; the base mHandler finishes the screen after a non-error reply.
 */
package com.meltavel.activity.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.data.App_user;
import com.meltavel.data.Au_addr;
import com.meltavel.data.Codes;
import com.meltavel.data.User;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({"HandlerLeak", "InflateParams"})
public abstract class HouVerifyActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    protected boolean mFlag;                        //mFlag为true:表示绑定解绑流程
    protected App_user mUser;                       //User数据，可为null
    private Au_addr mAuaddr;//为空时使用已登录用户的房屋信息

    private EditText mEditArea;
    protected Button mButtonYes, mButtonNo;

    protected Dialog mDialog;
    // Used by subclasses that pass it to their request; after a non-error reply it sets mChange
    // and closes the screen, and it always dismisses the dialog.
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            if (!showErrorJson(json)) {
                mChange = true;
                finish();
            }
            CloseUtil.dismiss(mDialog);
        }
    };

    @Override
    protected void initView() {
        setTitleMessage(R.string.jiaoyanmianji);
        View view = getLayoutInflater().inflate(R.layout.activity_login_addr_verify, null);
        mLinearLayout.addView(view);

        mEditArea = (EditText) findViewById(R.id.et_area);
        mButtonYes = (Button) findViewById(R.id.btn_verify_yes);
        mButtonNo = (Button) findViewById(R.id.btn_verify_no);

        // All three extras may be absent, which leaves mAuaddr null, mFlag false and mUser null.
        mAuaddr = (Au_addr) getIntent().getSerializableExtra("Au_addr");
        mFlag = getIntent().getBooleanExtra("flag", false);     //true:表示绑定解绑流程
        mUser = (App_user) getIntent().getSerializableExtra("App_user");
    }

    @Override
    protected void initSet() {
        super.initSet();
        mEditArea.addTextChangedListener(this);

        mButtonYes.setOnClickListener(this);
        mButtonNo.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_info)).setText(R.string.jianzhumianjim);
        ((TextView) findViewById(R.id.tv_one)).setText(R.string.pingfangmi);
        ((TextView) findViewById(R.id.tv_sect_name)).setText(getIntent().getStringExtra("sect_name"));
        ((TextView) findViewById(R.id.tv_hou_address)).setText(getIntent().getStringExtra("hou_addr"));
    }

    @Override
    public void onClick(View v) {
        if (!DateUtil.isFastDoubleClick()) {
            Map<String, String> map = new HashMap<>();

            //验证房屋
            if (mAuaddr == null) {//未传入房屋信息时，使用用户当前的房屋信息
                // Built on the first click only and kept in mAuaddr, so later clicks reuse the
                // same house values.
                User user = SharedUtil.getUser(this);
                mAuaddr = new Au_addr();
                mAuaddr.setAu_id(user.getAu_id());
                mAuaddr.setSect_id(user.getSect_id());
                mAuaddr.setUnit_id(user.getUnit_id());
                mAuaddr.setHou_id(user.getHou_id());
                mAuaddr.setAddr_id(user.getAddr_id());
                mAuaddr.setAddr_is_select(user.getAddr_is_select());
            }
            map = ObjectUtil.ObjToMap(map, mAuaddr);        //房屋信息注入
            // An empty area shows a field error and returns before any dialog or request; every
            // other view routed here counts as declining and sends no area.
            if (R.id.btn_verify_yes == v.getId()) {
                String area = mEditArea.getText().toString();
                if (ObjectUtil.isEmpty(area)) {
                    mEditArea.setError("请输入房屋建筑面积！");
                    return;
                } else {
                    map.put("hou_area", area);
                    map.put("au_is_binding", Codes.SHI);
                }
            } else {
                map.put("au_is_binding", Codes.FOU);
            }
            // The dialog must exist before taskExecute runs, because subclasses hand mDialog to
            // their response handlers.
            mDialog = ProgressDialog.showCancelable(this, R.string.zhengzaiqueren);

            //mFlag为true:表示绑定解绑流程
            if (true == mFlag) {
                map.put("flag", Codes.SHI);
            }
            taskExecute(map);
        }
    }

    /**
     * 网络执行情况，由子类实现
     *
     * @param map
     */
    protected abstract void taskExecute(Map<String, String> map);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Yes is enabled only for at least two characters, e.g. "8" keeps it disabled and "85"
        // enables it.
        if (!ObjectUtil.isEmpty(s.toString()) && s.toString().length() > 1) {
            mButtonYes.setEnabled(true);
        } else {
            mButtonYes.setEnabled(false);
        }
    }

}
