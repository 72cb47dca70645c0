/*
 * Login form for the splash flow: it sizes its root to two thirds of the screen width, attaches
 * two edit fragments for phone number and password, pre-fills them from stored user values and
 * ties the login button's enabled state to the agreement checkbox. A login click runs getAppUser
 * to validate the fields, then posts the request in the background. The response goes to the
 * handler obtained through setLoginInterface, so that must be called before the button is pressed.
 * Password recovery returns credentials through onActivityResult under request code 1, and
 * setMessageBean hands optional scan data on to registration.
 */
package com.meltavel.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.common.fragment.EditFargmentView;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.App_user;
import com.meltavel.data.ScanBean;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.util.ViewUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    // Supplies the handler that receives the login response with what 1; it stays null until
    // setLoginInterface is called.
    private LoginInterface mInterface;
    private LinearLayout mLinearLayout;
    private EditFargmentView mEditName;
    private EditFargmentView mEditPwd;
    // Progress dialog for the login request; it is dismissed in onPause, not when the response
    // arrives, since the response goes to the host's handler.
    Dialog mDialog;
    // Optional scan data; when null the registration intent carries no "message" extra.
    private ScanBean.MessageBean mMessageBean;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_login_fragment_login;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The layout params built below are FrameLayout params, so the root's parent must be a
        // FrameLayout for them to apply.
        mLinearLayout = (LinearLayout) view;
        //最外层linearlayout
        int width = DisplayUtil.getWidthPercent(0.6666666666666666);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.setLayoutParams(params);
        // Injection binds the @OnClick ids on onClick to views inside this root.
        ViewUtils.inject(this, mLinearLayout);

        // 替换editText为自定义的EditFragment,此处为:用户名以及密码框
        mEditName = (EditFargmentView) getActivity().getSupportFragmentManager().findFragmentById(R.id.et_name);
        mEditPwd = (EditFargmentView) getActivity().getSupportFragmentManager().findFragmentById(R.id.et_pwd);

        //条约选择框
        CheckBox cb_ht = (CheckBox) view.findViewById(R.id.cb_ht);
        // A disabled button delivers no clicks, so unticking the agreement stops login requests
        // from being sent.
        cb_ht.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    view.findViewById(R.id.btn_login).setEnabled(true);
                } else {
                    view.findViewById(R.id.btn_login).setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initSet(View view) {
        super.initSet(view);
        mEditName.setHint("手机号");
        mEditPwd.setHint("请输入密码");

        //editFragment里面输入框是EditText
        mEditPwd.setEditInterface(new EditInfo(mEditPwd));

        // The stored password is restored only when a stored name exists, so a saved password with
        // no name leaves both fields empty.
        String au_name = SharedUtil.getUser(getActivity(), "au_name");
        if (!ObjectUtil.isEmpty(au_name)) {
            mEditName.setText(au_name);
            if (!ObjectUtil.isEmpty(SharedUtil.getUser(getActivity(), "au_password"))) {
                mEditPwd.setText(SharedUtil.getUser(getActivity(), "au_password"));
            }
        }

    }

    //按钮或者控件设置点击事件后,监听方法
    @OnClick({R.id.btn_login, R.id.tv_ht, R.id.tv_forget, R.id.free_register})
    @Override
    public void onClick(View v) {
        // Repeated taps within the base class's interval are dropped, so one tap sends at most one
        // request.
        if (!isFastDoubleClick()) {
            switch (v.getId()) {
                //登录
                case R.id.btn_login:
                    // Null means validation failed and an error is already shown on the offending
                    // field.
                    App_user app_user = getAppUser();
                    if (app_user != null) {
                        mDialog = ProgressDialog.showCancelable(getActivity(), getString(R.string.zhengzaidenglu));
                        Map<String, String> map = new HashMap<>();
                        // The request carries the whole user serialized as JSON, plus the name as
                        // a separate field.
                        map.put("App_user", ObjectUtil.BenToJson(app_user));
                        map.put("au_name", app_user.getAu_name());
                        // The push registration id falls back to the stored one when empty; if
                        // both are empty the key is left out of the request.
                        String jpush_id = JPushInterface.getRegistrationID(getActivity());
                        if (ObjectUtil.isEmpty(jpush_id)) {
                            jpush_id = SharedUtil.getJPushId(getActivity());
                        }
                        if (!ObjectUtil.isEmpty(jpush_id)) {
                            map.put("jpush_id", jpush_id);
                        }
                        // The reply goes to the host's handler with what 1, so this fragment never
                        // reads the login result itself.
                        TaskExecutor.Execute(new NetWorkPost(getActivity(), "/login/userLoginSDO.do", mInterface.getMainHandler(), 1).setMapOfData(map));
                    }
                    break;
                //TextView 忘记密码
                case R.id.tv_forget:
                    // Request code 1 is the one onActivityResult checks before refilling the
                    // fields.
                    startActivityForResult(new Intent(getActivity(), FindPWDActivity.class), 1);
                    break;
                //TextView 条约
                case R.id.tv_ht:
                    startActivity(new Intent(getActivity(), ProtocolActivity.class));
                    break;
                //注册
                case R.id.free_register:
                    Intent intent = new Intent(getActivity(), RegisterOneActivity.class);
                    if (mMessageBean != null) {
                        intent.putExtra("message", mMessageBean);
                    }
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    public void setMessageBean(ScanBean.MessageBean messageBean) {
        this.mMessageBean = messageBean;
    }

    //open FindPWDActivity 后回掉的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three conditions must hold; a cancelled recovery or any other request leaves the
        // fields as they are and goes to the base class.
        if (Activity.RESULT_OK == resultCode && 1 == requestCode && data != null) {
            String name = data.getStringExtra("au_name");
            String pwd = data.getStringExtra("password");
            mEditName.setText(name);
            mEditPwd.setText(pwd);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        // Dismissed before super so the progress dialog does not outlive the paused screen.
        CloseUtil.dismiss(mDialog);
        super.onPause();
    }

    /**
     * 获得输入的账号和密码
     */
    private App_user getAppUser() {
        // Stays null on any failure; checks run in order (empty name, name not a mobile number,
        // empty password), and the first failure sets the error, focuses that field and returns,
        // e.g. "abc" stops at the mobile check.
        App_user app_user = null;
        EditText edit = mEditName.getEditText();
        String au_name = edit.getText().toString();
        if (ObjectUtil.isEmpty(au_name)) {
            edit.setError(getString(R.string.qingshuruyonghuming));
            ViewUtil.setFocusable(edit, true);
            return app_user;
        } else if (!StringUtil.isMobileNO(au_name)) {

            edit.setError(getString(R.string.qingshuruyouxiaodeyonghuming));
            ViewUtil.setFocusable(edit, true);
            return app_user;
        }

        edit = mEditPwd.getEditText();
        String au_pwd = edit.getText().toString();
        if (ObjectUtil.isEmpty(au_pwd)) {
            edit.setError(getString(R.string.qingshurumima2));
            ViewUtil.setFocusable(edit, true);
            return app_user;
        }

        // The name is also stored as the phone number, since the name check above accepts only
        // mobile numbers.
        app_user = new App_user();
        app_user.setAu_name(au_name);
        app_user.setAu_password(au_pwd);
        app_user.setAu_phone(au_name);

        return app_user;
    }

    @Override
    public void setVisibility(int visibility) {
        // The null check covers calls made before initView has assigned the root view.
        super.setVisibility(visibility);
        if (mLinearLayout != null) {
            mLinearLayout.setVisibility(visibility);
        }
    }

    /**
     * 获取用户名
     */
    public String getUserName() {
        // Reads through the edit fragment's getTextView, unlike getAppUser, which reads the
        // EditText directly.
        return mEditName.getTextView();
    }

    /**
     * 获取密码
     */
    public String getPassWord() {
        return mEditPwd.getTextView();
    }

    // Returns this so it can be chained onto construction.
    public LoginFragment setLoginInterface(LoginInterface loginInterface) {
        this.mInterface = loginInterface;
        return this;
    }

    /**
     * 自定义EditFragment,setEditInterface
     */
    public class EditInfo extends EditFargmentView.EditInterface {
        public EditInfo(EditFargmentView editFragment) {
            editFragment.super();
        }

        @Override
        public String getLeftImage() {
            return "密码";
        }

        @Override
        public int getInputType() {
            // Text class with the password variation masks the typed characters.
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }

    }


    // Implemented by the host screen to provide the handler that receives the login response.
    public interface LoginInterface {

        Handler getMainHandler();

    }
}
