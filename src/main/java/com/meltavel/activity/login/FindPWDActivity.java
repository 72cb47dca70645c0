/*
 * Resets a forgotten password in two server calls: the code button validates the phone and posts
 * it to request a verification code, and the reset button validates all four fields before posting
 * phone, code and new password. Both replies reach mHandler, which shows a success dialog only for
 * the reset reply. Pressing that dialog's button copies the phone and password into the launching
 * intent and finishes, and finishBefore returns that intent as the result so the caller can reuse
 * the new credentials.
 */
package com.meltavel.activity.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.listener.TextWatcherLength;
import com.meltavel.common.thread.CountTime;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;
import com.meltavel.view.layout.linear.TwoTextEditView;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码——返回前修改数据
 */
public class FindPWDActivity extends BaseActivity {

    @ViewInject(R.id.layout_phone)
    private TwoTextEditView mLayoutPhone;

    @ViewInject(R.id.layout_code)
    private TwoTextEditView mLayoutCode;

    @ViewInject(R.id.layout_pwd)
    private TwoTextEditView mLayoutPWD;

    @ViewInject(R.id.layout_affirm)
    private TwoTextEditView mLayoutAffirm;

    /**
     * Result data: stays null until the success dialog's button is pressed, then holds the
     * launching intent with au_name and password extras.
     */
    private Intent mIntent;

    /**
     * Phone and password are kept in fields at validation time so the success dialog can return
     * them after the reply arrives.
     */
    private String mPhone;

    private String mPassword;

    private Dialog mDialog;

    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        super.initView();
        View view = getLayoutInflater().inflate(R.layout.activity_login_find_password, null);
        mLinearLayout.addView(view);
        // Injection runs after addView because the annotated fields are looked up in the
        // activity's view tree and would not be found earlier.
        ViewUtils.inject(this);
    }

    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage("");

        // The phone field is capped by a TextWatcherLength with 20 and uses a phone keypad; the
        // code field gets no watcher here.
        mLayoutPhone.addTextChangedListener(
                new TextWatcherLength(mLayoutPhone.getEditText(), 20, 3));
        mLayoutPhone.setInputType(InputType.TYPE_CLASS_PHONE);

        mLayoutPWD.addTextChangedListener(
                new TextWatcherLength(mLayoutPWD.getEditText(), 20));
        mLayoutPWD.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mLayoutAffirm.addTextChangedListener(
                new TextWatcherLength(mLayoutAffirm.getEditText(), 20));
        mLayoutAffirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mLinearLayout.setBackgroundResource(android.R.color.white);
    }

    @OnClick(R.id.btn_code)
    public void codeOnClick(View v) {
        if (!isFastDoubleClick()) {
            String phone = mLayoutPhone.getText();

            if (!StringUtil.isMobileNO(phone)) {
                Toast.makeText(this, R.string.qinqingshuruyouxiaodeshoujihaoma, Toast.LENGTH_LONG).show();
            } else {
                // The countdown starts on the tapped button before the request is posted, whatever
                // the server later replies.
                new CountTime(45000L, 1000L, v).setTimeMessage(getString(R.string.code_button)).start();

                Map<String, String> map = new HashMap<String, String>();
                map.put("au_phone", phone);

                // Unlike the reset post, no fourth argument 1 is passed here, and mHandler shows
                // its success dialog only for what == 1.
                TaskExecutor.Execute(new NetWorkPost(this, "/login/getCodeSDO.do", mHandler).setMapOfData(map));
            }
        }
    }

    @OnClick(R.id.btn_find)
    public void findOnClick(View view) {
        // Checks run in order and stop at the first failure with a toast: valid mobile number, a
        // code of exactly 6 characters (so an empty or 5-character code fails), a non-empty
        // password, a non-empty confirmation, then equal password and confirmation.
        if (!isFastDoubleClick()) {
            mPhone = mLayoutPhone.getText();

            if (!StringUtil.isMobileNO(mPhone)) {
                Toast.makeText(this, R.string.qinqingshuruyouxiaodeshoujihaoma, Toast.LENGTH_LONG).show();
                return;
            }

            String code = mLayoutCode.getText();

            if (ObjectUtil.isEmpty(code) || code.length() != 6) {
                Toast.makeText(this, R.string.qinqingshuruyouxiaodeyanzhengma, Toast.LENGTH_LONG).show();
                return;
            }

            mPassword = mLayoutPWD.getText();

            if (ObjectUtil.isEmpty(mPassword)) {
                Toast.makeText(this, R.string.qinqingshuruxinmima, Toast.LENGTH_LONG).show();
                return;
            }

            String aff = mLayoutAffirm.getText();

            if (ObjectUtil.isEmpty(aff)) {
                Toast.makeText(this, R.string.qinqingquerenmima, Toast.LENGTH_LONG).show();
                return;
            }

            if (!StringUtil.equals(mPassword, aff)) {
                Toast.makeText(this, R.string.qinmimahequerenxinmimaxuyaoyizhi, Toast.LENGTH_LONG).show();
                return;
            }

            mDialog = ProgressDialog.showCancelable(this, R.string.qinzhengzaichongzhimima);

            Map<String, String> map = new HashMap<String, String>();
            map.put("au_name", mPhone);
            map.put("code", code);
            map.put("password", mPassword);

            // This post alone passes 1 as the fourth argument, the value mHandler compares
            // msg.what against.
            TaskExecutor.Execute(new NetWorkPost(this, "/login/updatePasswordSDO.do", mHandler, 1).setMapOfData(map));
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The reply body arrives as a JSON string in msg.obj; when showErrorJson returns true
            // the success dialog is skipped.
            String json = (String) msg.obj;

            if (!showErrorJson(json)) {
                if (1 == msg.what) {
                    String message = getString(R.string.qinnindemimayixiugaichenggong);
                    CustomDialog.showBuilderCancelableOne(
                            FindPWDActivity.this, message, new positiveOnClick());
                }
            }

            // Runs for every reply, error or not, so the progress dialog is closed either way.
            CloseUtil.dismiss(mDialog);
        }
    };

    /**
     * Listener for the success dialog's button: fills mIntent, which finishBefore passes to
     * setResult, before calling finish; the double-click guard stops a second tap from repeating
     * this.
     */
    private class positiveOnClick implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!isFastDoubleClick()) {
                mIntent = getIntent();
                mIntent.putExtra("au_name", mPhone);
                mIntent.putExtra("password", mPassword);
                FindPWDActivity.this.finish();
                CloseUtil.dismiss(dialog);
            }
        }
    }

    @Override
    public void finishBefore(Intent intent) {
        // -1 is RESULT_OK; it is sent even if the password was never reset, in which case mIntent
        // is null and the caller gets no extras. The intent argument is not used.
        setResult(-1, mIntent);
    }
}
