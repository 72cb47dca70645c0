/*
 * Phone number and verification code form whose network replies all come back through mHandler.
 * Typing a valid number posts an existence check with what 2, which sets registAble from the
 * reply. The get-code label validates the number, starts a CountTime on itself and posts a code
 * request. checkCodeIsRight validates both fields, shows a progress dialog and posts the check
 * with what 1; the handler turns that reply into codeSuccess or codeFail on the
 * CodeSuccessInterface. mPhone and mVer_code are shared by the text watchers, these actions and
 * the getters.
 */
package com.meltavel.common.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.Base2Fragment;
import com.meltavel.common.thread.CountTime;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class TestFragment extends Base2Fragment {
    private String mPhone, mVer_code;
    EditText et_code, et_phone;
    private ProgressDialog mDialog;
    TextView tvGetCode;
    private String alertMsg = "亲~请输入有效的手机号码！";
    private View mView;
    private Thread mTask;
    /**
     * Stays false until an existence reply arrives.
     */
    private boolean registAble;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // what 1 is the code check from checkCodeIsRight: a reply that ErrorUtil does not
            // treat as error JSON is a success, and one it does is a failure.
            if (!ErrorUtil.isErrorJson((String) msg.obj) && msg.what == 1) {
                mCodeSuccessInterface.codeSuccess();
            } else if (ErrorUtil.isErrorJson((String) msg.obj) && msg.what == 1) {
                mCodeSuccessInterface.codeFail();
            } else if (msg.what == 2) {
                // what 2 is the existence check: registAble is false only for an error reply that
                // is not a network error, so a network error leaves it true.
                if (ErrorUtil.isErrorJson(msg.obj.toString()) && !ErrorUtil.isNetWorkErrorJson(msg.obj.toString())) {
                    registAble = false;
                } else {
                    registAble = true;
                }
            }

            // Runs for every message, closing the progress dialog opened by checkCodeIsRight.
            CloseUtil.dismiss(mDialog);
        }
    };


    @Nullable
    @Override
    public View loadView(LayoutInflater mInflater, @Nullable ViewGroup container) {
        mView = mInflater.inflate(R.layout.test_code, null);
        et_phone = (EditText) mView.findViewById(R.id.et_phone);
        et_code = (EditText) mView.findViewById(R.id.et_code);
        tvGetCode = (TextView) mView.findViewById(R.id.tv_get_code);

        return mView;
    }

    @Override
    public void initView() {
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initCode();
            }
        });
    }

    @Override
    public void initData() {
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Keeps mVer_code equal to the field text on every edit.
                mVer_code = charSequence.toString();
            }


            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                mPhone = charSequence.toString();

                // Fires on every change that leaves a valid number, so editing the field can send
                // several checks, each reported with what 2.
                if (StringUtil.isMobileNO(mPhone)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("au_phone", mPhone);
                    TaskExecutor.Execute(new NetWorkPost(getActivity(), "/login/isNameExistSDO.do", mHandler, 2).setMapOfData(
                            map));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initCode() {
        mPhone = et_phone.getText().toString();
        if (!StringUtil.isMobileNO(mPhone)) {
            Toast.makeText(getActivity(), alertMsg, Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Started before the request is posted; 60 * 1000 and 1000 are passed with the label,
            // and R.string.code_button is set as its message.
            new CountTime(60 * 1000, 1000, tvGetCode).setTimeMessage(
                    getString(R.string.code_button)).start();
            Map<String, String> map = new HashMap<String, String>();

            // The number is saved under "au_name" whenever a code is requested or checked.
            SharedUtil.setUser(getActivity(), "au_name", mPhone);
            map.put("au_phone", mPhone);
            // Posted without a what argument, unlike the other two requests.
            TaskExecutor.Execute(new NetWorkPost(getActivity(), "/login/getCodeSDO.do", mHandler).setMapOfData(map));
        }
    }

    private CodeSuccessInterface mCodeSuccessInterface;

    public void setCodeSuccessInterface(CodeSuccessInterface codeSuccessInterface) {
        this.mCodeSuccessInterface = codeSuccessInterface;
    }

    public void checkCodeIsRight() {

        mPhone = et_phone.getText().toString();
        if (!StringUtil.isMobileNO(mPhone)) {
            Toast.makeText(getActivity(), alertMsg, Toast.LENGTH_SHORT).show();
        } else {
            mVer_code = et_code.getText().toString();

            if (ObjectUtil.isEmpty(mVer_code)) {
                Toast.makeText(getActivity(), "亲，请输入验证码", Toast.LENGTH_SHORT).show();
            } else if (mVer_code.length() <= 4) {
                Toast.makeText(getActivity(), "亲，请输入有效验证码", Toast.LENGTH_SHORT).show();
            } else {
                mDialog = ProgressDialog.showCancelable(getActivity(), R.string.zhengzaijiaoyan);

                Map<String, String> map = new HashMap<String, String>();
                map.put("au_phone", mPhone);
                map.put("ver_code", mVer_code);

                SharedUtil.setUser(getActivity(), "au_name", mPhone);

                TaskExecutor.Execute(new NetWorkPost(getActivity(), "/login/checkVerCodeSDO.do", mHandler, 1).setMapOfData(map));
            }
        }
    }

    public interface CodeSuccessInterface {
        public void codeSuccess();

        public void codeFail();
    }

    /**
     * Returns the last value set by the watcher or checkCodeIsRight, which can be null before any
     * input.
     */
    public String getVer_Code() {
        return mVer_code;
    }

    public String getPhone() {
        return mPhone;
    }

    public EditText getPhoneEditText() {
        return et_phone;
    }

    public EditText getCodeEditText() {
        return et_code;
    }

    public void setAlertMsg(String string) {
        alertMsg = string;
    }

    /**
     * Reflects the latest existence reply.
     */
    public boolean getRegistAble() {
        return this.registAble;
    }
}
