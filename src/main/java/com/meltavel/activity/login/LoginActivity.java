/*
 * Hosts the login form, the header and a role chooser that is added over the content view. The
 * login reply that reaches getMainHandler is a list of roles. A single role logs in at once
 * through loginRole, while several roles are handed to the chooser, which calls loginRole with the
 * picked id. The login request's reply is processed by a MenuHandler that holds the progress
 * dialog. Back presses and activity results are routed according to intent extras and request
 * codes.
 */
package com.meltavel.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.meltavel.activity.R;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.base.activity.BaseResourcesActivity;
import com.meltavel.common.fragment.HeaderFragment;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Ap_use_role;
import com.meltavel.data.ScanBean;
import com.meltavel.function.role.MenuHandler;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("Recycle")
public class LoginActivity extends BaseResourcesActivity implements RoleChooseFragment.RoleChooseInterface,
        LoginFragment.LoginInterface {

    private LoginFragment mFragmentLogin;          //账号登陆
    private HeaderFragment mFragmentHeader;
    private RoleChooseFragment mRoleFragment;           //角色设置

    private boolean mIs_scancode;//判断是扫码还是登录

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            if (showErrorJson(json)) {
                CloseUtil.dismiss(mFragmentLogin.mDialog);
            } else {
                Object[] objs = ObjectUtil.JsonToObj(json, Ap_use_role.class);
                // With one role the dialog stays open and the login continues directly; with
                // several, the chooser gets the roles and the dialog closes; an empty list leaves
                // the dialog as it is.
                if (1 == objs.length) {
                    loginRole(((Ap_use_role) objs[0]).getUr_id());
                } else if (objs.length > 1) {
                    mRoleFragment.setViewData(objs);
                    CloseUtil.dismiss(mFragmentLogin.mDialog);
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        // The login fragment comes from the layout; the scan message extra may be null and is
        // passed on as it is.
        mFragmentLogin = (LoginFragment) fm.findFragmentById(R.id.fragment_login);
        ScanBean.MessageBean messageBean = getIntent().getParcelableExtra("message");
        mFragmentLogin.setMessageBean(messageBean);
        mFragmentLogin.setLoginInterface(this);
        //标题
        mFragmentHeader = (HeaderFragment) fm.findFragmentById(R.id.base_header);

        //角色
        FragmentTransaction ft = fm.beginTransaction();
        // Added to android.R.id.content, so the chooser sits on top of the inflated layout.
        mRoleFragment = new RoleChooseFragment().setLoginRoleChoose(this);
        ft.add(android.R.id.content, mRoleFragment);
        ft.commit();
        //屏蔽【事件，轮盘】
        mFragmentHeader.getActionView().setVisibility(View.GONE);
        //区分是扫一扫的登录还是直接点击登录
        mIs_scancode = getIntent().getBooleanExtra("is_scancode", false);

    }

    public boolean isScanCode() {
        return mIs_scancode;
    }

    @Override
    public void loginRole(String ur_id) {
        // A dialog left open from the single-role path is reused, so a second one is not stacked.
        if (mFragmentLogin.mDialog == null || !mFragmentLogin.mDialog.isShowing()) {
            mFragmentLogin.mDialog = ProgressDialog.showCancelable(this, R.string.zhengzaidenglu);
        }

        Map<String, String> map = new HashMap<>();
        map.put("ur_id", ur_id);

        // The MenuHandler receives the current dialog and handles the login reply.
        TaskExecutor.Execute(new NetWorkPost(this, "/v7/login/userLogin2SDO.do", new MenuHandler(this, mFragmentLogin.mDialog), 151)
                .setMapOfData(map).setHttpPath("https://app.property-portal.example/wyweb/appservice"));

    }

    /**
     * 重写返回键
     */
    @Override
    public void onBackPressed() {
        // With back_app equal to "back_application" the main screen opens; any other non-empty
        // value leaves this screen open, and no value simply closes it.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("back_app"))) {
            String back_app = getIntent().getStringExtra("back_app");
            if (back_app.equals("back_application")) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        } else {
            finish();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1 that carries data goes to the login
        // fragment; everything else takes the default handling.
        if (Activity.RESULT_OK == resultCode && 1 == requestCode
                && null != data) {
            mFragmentLogin.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Handler getMainHandler() {
        return mHandler;
    }

}
