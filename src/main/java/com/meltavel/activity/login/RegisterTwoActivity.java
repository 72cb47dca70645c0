/*
 * Drives the second registration step, where the user enters the SMS code sent to the phone number
 * passed in by the previous screen. On start a 60 s countdown runs on the resend button, and each
 * resend restarts it at 45 s. Pressing next posts the phone and code for checking with message
 * code 1. The reply reaches mHandler, which opens either the estate list or, for a scan-code flow
 * carrying a message bean, the address screen. If the server returns a flag other than "0", the
 * user first chooses between owner and estate-manager registration.
 */
package com.meltavel.activity.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.activity.sect.SecSelectListActivity;
import com.meltavel.activity.sect.SecSetAddressActivity;
import com.meltavel.common.thread.CountTime;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.ScanBean;
import com.meltavel.function.role.MenuHandler;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 注册-填写验证码的页面
 */
@SuppressLint({"Recycle", "InflateParams"})
public class RegisterTwoActivity extends RegisterActivity implements TextWatcher {

    @ViewInject(R.id.iv_delete)
    ImageView iv_delete;
    /**
     * 下一步
     */
    @ViewInject(R.id.bt_next)
    private Button mButtonNext;
    /**
     * 验证码
     */
    @ViewInject(R.id.bt_code)
    private Button mButtonCode;
    @ViewInject(R.id.et_code)
    private EditText mEditCode;
    @ViewInject(R.id.tv_phone)
    private TextView mTextPhone;
    // Phone number and password handed over by the previous step; both are stored or resent later,
    // so they must be present in the starting intent.
    private String mPhone;
    private String mAu_password;
    /**
     * 正在获取数据的对话框
     */
    private Dialog mDialog;

    private ScanBean.MessageBean mMessageBean;

    private GoogleApiClient mClient;

    // Kept as a field so the dialog listeners in the handler can reach the intent built for the
    // current reply.
    Intent intent = null;

    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply body is checked for a server error first; only a clean reply reaches the
            // switch, but the progress dialog is dismissed either way.
            if (!showErrorJson((String) msg.obj)) {
                switch (msg.what) {
                    case 1:
                        // A null message bean means no scan-code extras came with the start
                        // intent, so the plain estate list is shown. Otherwise the bean is passed
                        // on to the address screen.
                        if(mMessageBean == null){
                            intent = new Intent(RegisterTwoActivity.this, SecSelectListActivity.class);
                        }else{
                            intent = new Intent(RegisterTwoActivity.this, SecSetAddressActivity.class);
                            intent.putExtra("message",mMessageBean);
                            intent.putExtra("is_scancode_pay",true);
                        }
                        // msg.obj carries the flag returned by the code check. It is forwarded
                        // unchanged, and "0" skips the role dialog below.
                        intent.putExtra("flag",(String)msg.obj);
                        intent.putExtra("is_scancode",getIntent().
                                getBooleanExtra("is_scancode", false));
                        if ("0".equals(msg.obj.toString())) {
                            registerYeZhu(intent);
                        } else {
                            Dialog dialog = CustomDialog.showBuilder(RegisterTwoActivity.this, false, "请选择注册类型", null, Gravity.CENTER,
                                    "业主用户", new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface arg0, int arg1) {
                                            registerYeZhu(intent);
                                        }
                                    }, "小区经理", new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface arg0, int arg1) {
                                            registerCsm();
                                        }
                                    }, "取消", null);
                            dialog.show();
                        }
                        break;
                }
            }
            // Runs after every reply, including errors, so a dialog opened in buttonNextOnClick
            // never stays on screen.
            CloseUtil.dismiss(mDialog);
        }
    };

    @Override
    protected void initView() {
        super.initView();
        View view = getLayoutInflater().inflate(R.layout.activity_register_two, null);
        mLinearLayout.addView(view);
        ViewUtils.inject(this);
        // Read before initSet runs, because initSet shows this number in mTextPhone.
        mPhone = getIntent().getStringExtra("au_phone");
        mAu_password = getIntent().getStringExtra("au_password");

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditCode.setText("");
            }
        });
        mMessageBean = getIntent().getParcelableExtra("message");
    }

    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage("填写验证码");
        mTextPhone.setText(mPhone);
        mEditCode.addTextChangedListener(this);
        CountTime mCountTime = new CountTime(60000, 1000, mButtonCode);
        mCountTime.setTimeMessage(getString(R.string.code_button)).start();
    }


    /**业主用户注册*/
    public void registerYeZhu(Intent intent) {
        // The target screen reads this marker. The credentials are saved to shared preferences
        // before it starts, so they can be used later in the registration.
        intent.putExtra("SecSelectListActivity", 2);
        SharedUtil.setUser(this, "au_name", mPhone);
        SharedUtil.setUser(this, "au_password", mAu_password);
        startActivity(intent);
    }

    /**
     * 小区经理注册
     */
    private void registerCsm() {
        // The result of this request goes to MenuHandler with code 151, not to mHandler. That
        // handler is given mDialog and is left to close it.
        mDialog = ProgressDialog.showCancelable(this, R.string.zhengzaizhuce);
        Map<String, String> map = new HashMap<String, String>();
        map.put("au_name", mPhone);
        map.put("au_password", mAu_password);
        TaskExecutor.Execute(new NetWorkPost(this, "/v5/login/registerCsmSDO.do", new MenuHandler(this, mDialog), 151)
                .setMapOfData(map).setHttpPath("https://www.service.example/wyweb/appservice"));
    }


    /**
     * 重新获取验证码
     */
    @OnClick(R.id.bt_code)
    public void buttonCodeOnClick(View v) {
        if (isFastDoubleClick()) {
            return;
        }
        // Restarts the countdown on the code button, this time for 45 s instead of the initial 60
        // s.
        CountTime mCountTime = new CountTime(45000, 1000, mButtonCode);
        mCountTime.setTimeMessage(getString(R.string.code_button)).start();
        Map<String, String> map = new HashMap<String, String>();
        map.put("au_phone", mPhone);
        // No message code is given, so the reply only passes through mHandler's error check and
        // dialog dismissal. The switch acts on code 1 alone.
        TaskExecutor.Execute(new NetWorkPost(this, "/login/getCodeSDO.do",
                this.mHandler).setMapOfData(map));
    }

    /**
     * 下一步
     */
    @OnClick(R.id.bt_next)
    public void buttonNextOnClick(View v) {
        if (isFastDoubleClick()) {
            return;
        }
        String ver_code = mEditCode.getText().toString();
        if (ObjectUtil.isEmpty(ver_code)) {
            mEditCode.setError("亲，请输入验证码！");
        } else if (ver_code.length() < 4) {
            mEditCode.setError("亲，请输入有效的验证码！");
        } else {
            mDialog = ProgressDialog.showCancelable(this, R.string.zhengzaijiaoyan);
            Map<String, String> map = new HashMap<String, String>();
            map.put("au_phone", mPhone);
            map.put("ver_code", ver_code);
            // Code 1 sends the reply into the navigation branch of mHandler.
            TaskExecutor.Execute(new NetWorkPost(this,
                    "/login/checkVerCodeSDO.do", this.mHandler, 1)
                    .setMapOfData(map));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Enables next only for 4 to 7 characters. For example, "123" leaves it disabled, "1234"
        // enables it, and an 8-character entry disables it again.
        if (s.toString().length() > 3 && s.toString().length() < 8) {
            mButtonNext.setEnabled(true);
        } else {
            mButtonNext.setEnabled(false);
        }
        // The clear icon appears only while there is text to clear.
        if (s.length() > 0) {
            iv_delete.setVisibility(View.VISIBLE);
        } else {
            iv_delete.setVisibility(View.GONE);
        }
    }
}
