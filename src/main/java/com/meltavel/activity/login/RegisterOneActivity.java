/*
 * First registration step: it takes a phone number and a password, checks the number with the
 * server, then hands both to RegisterTwoActivity. While the user types, TextWatcherName runs a
 * background name check whose reply reaches mHandler as what 1. Submitting sends the same check as
 * what 2 behind a progress dialog. Only a reply with no error shown requests a verification code
 * and moves on. mTask holds the latest check thread so TextWatcherName can interrupt it.
 */
package com.meltavel.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.common.fragment.EditFargmentView;
import com.meltavel.common.listener.TextWatcherLength;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.ScanBean;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "Recycle", "InflateParams" })
public class RegisterOneActivity extends RegisterActivity implements View.OnClickListener {
    /**
     * 协议选择
     */
    @ViewInject(R.id.cb_ht)
    private CheckBox mCheckBox;
    /**
     * 协议内容
     */
    @ViewInject(R.id.tv_ht)
    private TextView mTextProtocol;
    /**
     * 获取验证码
     */
    @ViewInject(R.id.bt_code)
    private Button mButtonCode;
    /**
     * 用户名
     */
    private EditFargmentView mEditName;
    /**
     * 密码
     */
    private EditFargmentView mEditPwd;
    /**
     * 线程
     */
    private Thread mTask;
    /**
     * 扫描数据
     */
    private ScanBean.MessageBean mMessageBean;

    @Override
    protected void initView() {
        super.initView();
        View view = getLayoutInflater().inflate(R.layout.activity_register_one, null);
        mLinearLayout.addView(view);
        ViewUtils.inject(this);
        mEditName = (EditFargmentView) getSupportFragmentManager().findFragmentById(R.id.et_name);
        mEditPwd = (EditFargmentView) getSupportFragmentManager().findFragmentById(R.id.et_pwd);
        // The header back view shares onClick with the protocol link and the code button. Its
        // iv_back id routes it to finish.
        mHeaderFragment.getViewBack().setOnClickListener(this);

        // Scan data from the launching intent, or null when the extra is absent. It is forwarded
        // unchanged to the next step.
        mMessageBean = (ScanBean.MessageBean) getIntent().getParcelableExtra("message");
    }

    @Override
    protected void initSet() {
        super.initSet();
        mEditName.setHint("手机号");
        mEditPwd.setHint("请输入密码");
        mEditPwd.setEditInterface(new EditInfo(mEditPwd));
        setTitleMessage(R.string.yonghuzhuce);
        mTextProtocol.setOnClickListener(this);
        mButtonCode.setOnClickListener(this);
        // 用户名键盘限制
        TextWatcherLength watcherName = new RegisterTextWatcher(mEditName.getEditText(), 20, 3).setTextWatcherListener(new TextWatcherName());
        mEditName.getEditText().addTextChangedListener(watcherName);
        // 密码键盘限制
        mEditPwd.getEditText().addTextChangedListener(
            new TextWatcherLength(mEditPwd.getEditText(), 18));
    }

    // Supplies the password fragment with the text its getLeftImage asks for and with a password
    // input type, so typed characters are masked.
    public class EditInfo extends EditFargmentView.EditInterface {
        public EditInfo(EditFargmentView editFargmentView) {
            // A qualified superclass constructor call is needed because EditInterface is an inner
            // class of EditFargmentView. Each EditInfo must be bound to the fragment instance
            // passed in.
            editFargmentView.super();
        }

        @Override
        public String getLeftImage() {
            return "密码";
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message = (String) msg.obj;
            switch (msg.what) {
                // What 1 is the check made while typing. A reply that is an error but not a
                // network error marks the number as taken, so the field shows the yonghuyicunzai
                // error. Network failures show nothing.
                case 1:
                    // 检查用户名是否存在并限制
                    if (isErrorJson(message) && !isNetWorkErrorJson(message)) {
                        mEditName.getEditText().setError(getString(R.string.yonghuyicunzai));
                    }
                    break;
                // What 2 is the submit check. If no error is shown, it fires a code request with
                // no handler, then opens RegisterTwoActivity with the phone, password, is_scancode
                // (false if missing) and scan message. The dialog is dismissed in both cases.
                case 2:
                    if (showErrorJson(message) != true) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("au_phone", mEditName.getEditText().getText().toString());
                        NetWorkPost netWorkPost = new NetWorkPost(RegisterOneActivity.this, "/login/getCodeSDO.do");
                        netWorkPost.setMapOfData(map);
                        TaskExecutor.Execute(netWorkPost);

                        Intent intent = new Intent(RegisterOneActivity.this,
                            RegisterTwoActivity.class);
                        intent.putExtra("au_phone", mEditName.getEditText().getText().toString());
                        intent.putExtra("au_password", mEditPwd.getEditText().getText().toString());
                        intent.putExtra("is_scancode", getIntent().getBooleanExtra("is_scancode",
                                false));
                        intent.putExtra("message", mMessageBean);
                        startActivity(intent);
                    }
                    // 取消等待框
                    CloseUtil.dismiss(mDialog);
                    break;
            }
        }
    };

    private class TextWatcherName implements TextWatcherLength.TextWatcherListener {
        @Override
        public void onOverTask() {
            // Interrupts whichever check thread mTask last held. CloseUtil receives it, even
            // before any check has started.
            CloseUtil.interrupt(mTask);
        }

        @Override
        public void onTaskLoad() {
            // 检查用户名是否存在
            Map<String, String> map = new HashMap<String, String>();
            map.put("au_phone", mEditName.getEditText().getText().toString());
            NetWorkPost netWorkPost = new NetWorkPost(RegisterOneActivity.this, "/login/isNameExistSDO.do", mHandler, 1);
            netWorkPost.setMapOfData(map);
            // The post is wrapped in a Thread and stored in mTask so onOverTask can interrupt it
            // later. TaskExecutor then runs that thread.
            mTask = new Thread(netWorkPost);
            TaskExecutor.Execute(mTask);
        }

        @Override
        public void onNullTask() {
        }
    }

    @Override
    public void onClick(View view) {
        if (isFastDoubleClick() != true) {
            switch (view.getId()) {
                case R.id.tv_ht:
                    startActivity(new Intent(this, ProtocolActivity.class));
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                default:
                    // The default branch covers mButtonCode, the remaining registered view. Checks
                    // run in order and stop at the first failure: phone format, then the agreement
                    // checkbox, then a password of at least 6 characters. For example, "12345"
                    // gives the length toast.
                    String strAu_Name = mEditName.getEditText().getText().toString();
                    String strAu_Pwd = mEditPwd.getEditText().getText().toString();
                    if (!StringUtil.isMobileNO(strAu_Name)) {
                        Toast.makeText(this, "亲~请输入有效的手机号码！", Toast.LENGTH_SHORT).show();
                    } else if (!mCheckBox.isChecked()) {
                        Toast.makeText(this, "亲~请阅读并同意用户协议！！", Toast.LENGTH_SHORT).show();
                    } else if (ObjectUtil.isEmpty(strAu_Pwd) || 6 > strAu_Pwd.length()) {
                        Toast.makeText(this, "密码不能小于6位", Toast.LENGTH_SHORT).show();
                    } else {
                        // 检查用户名，通过后跳转下一页
                        mDialog = ProgressDialog.showCancelable(this, R.string.zhengzaijiaoyan);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("au_phone", mEditName.getEditText().getText().toString());
                        // mDialog lives in the inherited field so case 2 can dismiss it when the
                        // reply arrives. This request also replaces mTask.
                        NetWorkPost netWorkPost = new NetWorkPost(RegisterOneActivity.this, "/login/isNameExistSDO.do", mHandler, 2);
                        netWorkPost.setMapOfData(map);
                        mTask = new Thread(netWorkPost);
                        TaskExecutor.Execute(mTask);
                    }
                    break;
            }
        }
    }

    private class RegisterTextWatcher extends TextWatcherLength {

        public RegisterTextWatcher(EditText editText, int mLength,
                                   int flag) {
            super(editText, mLength, flag);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
            // Runs after the base watcher has handled the edit. The code button stays enabled only
            // while the whole text passes isPhone.
            if (isPhone(editable.toString())) {
                mButtonCode.setEnabled(true);
            } else {
                mButtonCode.setEnabled(false);
            }
        }
    }
}
