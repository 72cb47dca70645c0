/*
 * Loads the details of one withdrawal batch and hands them to one of two fragments. initSet reads
 * batch_no from the intent and calls loadData, which posts it with the household id. mHandler
 * checks the reply, reads its flag and data fields, and adds AcctMyDetailF1Fragment for flag "1"
 * or AcctMyDetailF2Fragment for flag "2", passing the data field as a raw JSON string.
 */
package com.meltavel.activity.sect;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 本次支取具体情况
 */
public class AcctMyDetailActivity extends BaseActivity implements DialogInterface.OnClickListener {

    private View contentView;

    private Dialog dialog;
    /**
     * This comes from the "batch_no" intent extra and is sent as is. If the extra is absent it is
     * null.
     */
    private String batch_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 当前Activity渲染的视图View
     */
    @Override
    protected void initView() {
        super.initView();
        contentView = getLayoutInflater().inflate(R.layout.activity_acct_my_detail, null);
        mLinearLayout.addView(contentView);

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initSet() {
        super.initSet();
        batch_no = getIntent().getStringExtra("batch_no");
        // This enlarges the header title to 20sp.
        mHeaderFragment.getTitleHeader().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        loadData();
    }

    private void loadData() {
        // The dialog opens on every load and is the first thing mHandler closes, whatever the
        // reply.
        dialog = ProgressDialog.show(this, "正在加载...");
        Map<String, String> map = new HashMap<String, String>();
        // The server key is hou_acct, but its value is the user's stored hou_id.
        map.put("hou_acct", SharedUtil.getUser(this, "hou_id"));
        map.put("batch_no", batch_no);
        TaskExecutor.Execute(new NetWorkPost(this, "/owneracct/getDrawDetailSDO.do", mHandler).setMapOfData(map));
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissing before any parsing closes the dialog on every path, including the error
            // finish.
            CloseUtil.dismiss(dialog);
            String json = (String) msg.obj;
            Loge("-->", json);
            if (isErrorJson(json)) {
                showErrorFinish("数据错误");
            } else {
                // The top-level JSON is parsed separately for flag and for data. data is kept as a
                // string, so each fragment does its own parsing into its own model.
                String flag = JSONObject.parseObject(json).getString("flag").trim();
                String jsonData = JSONObject.parseObject(json).getString("data").trim();
                // Only "1" and "2" are handled. Any other flag adds no fragment and leaves the
                // title unchanged.
                if (flag.equals("1")) {
                    setTitleMessage("本次支取具体情况");
                    // The fragment is added, not replaced, into R.id.content_layout. loadData runs
                    // only once, from initSet, so only one fragment is added.
                    getSupportFragmentManager().beginTransaction().add(R.id.content_layout,
                            AcctMyDetailF1Fragment.newInstance(jsonData)).commit();
                } else if (flag.equals("2")) {
                    setTitleMessage("本次支取具体情况");
                    getSupportFragmentManager().beginTransaction().add(R.id.content_layout,
                            AcctMyDetailF2Fragment.newInstance(jsonData)).commit();
                }
            }
        }
    };

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (isFastDoubleClick()) {

        }
    }
}
