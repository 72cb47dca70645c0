/*
 * Splash screen that decides where the app goes on launch. It starts the push service, sets a
 * default property name and shows the logo. If a stored user id and password exist, it adds a
 * RoleChooseFragment and posts a login with those credentials under what 2; otherwise it waits
 * 2000 ms and sends message 1, which fetches the function list under what 3. mHandler routes the
 * replies. One role, or a role picked in the fragment, goes through loginRole, whose reply falls
 * to the default branch and is forwarded to MenuHandler with code 151. Function data is saved
 * before MainActivity opens. Login errors open a retry dialog that resends the same mMap.
 */
package com.meltavel.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.base.activity.BaseResourcesActivity;
import com.meltavel.common.listener.onclick.OnClickIntentListener;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Ap_func;
import com.meltavel.data.Ap_use_role;
import com.meltavel.data.App_user;
import com.meltavel.data.Response;
import com.meltavel.data.User;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.function.role.MenuHandler;
import com.meltavel.function.role.RoleFuncDAO;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.DebugUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.IntentUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;

/**
 * 启动界面
 */
public class LogoActivity extends BaseResourcesActivity implements RoleChooseFragment.RoleChooseInterface {
    @ViewInject(R.id.iv_one)
    private ImageView mImageView;

    /**
     * Built once in initLoginUserData and reused by OnClickFrst, so a retry resends exactly the
     * credentials read at startup.
     */
    private Map<String, String> mMap = new HashMap<>();

    /**
     * Shared progress dialog; loginRole and the retry only create a new one when none is showing.
     */
    private Dialog mDialog;
    /**
     * Assigned only on the stored-credential path; case 2 uses it to list several roles.
     */
    private RoleChooseFragment mFragment;

    //登录回掉后的数据
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            String error = ErrorUtil.getErrorFromJson(json);
            switch (msg.what) {
                case 1:
                    // Reached through the 2000 ms delayed message when no stored login exists;
                    // setHttpPath replaces the base address for this request, and the reply comes
                    // back as what 3.
                    TaskExecutor.Execute(new NetWorkPost(LogoActivity.this, "/v7/login/getFuncSDO.do", mHandler, 3).setHttpPath("https://www.property-service.example/wyweb/appyzbx"));
                    break;
                case 2:
                    // A login error opens the retry dialog instead of reading roles.
                    if (isError(error)) {
                        loginAgain(error);
                    } else {//登录请求的回调
                        Object[] objects = ObjectUtil.JsonToObj(json, Ap_use_role.class);

                        // A single role logs in at once and returns, leaving the dialog shown for
                        // the role login; several roles go to the chooser fragment; none opens the
                        // login screen.
                        if (1 == objects.length) {
                            Ap_use_role ap_use_role = (Ap_use_role) objects[0];
                            loginRole(ap_use_role.getUr_id());
                            return;
                        }
                        // Zero roles falls through to the manual login screen.
                        if (1 < objects.length) {
                            mFragment.setViewData(objects, 1);
                        } else {
                            IntentUtil.startActivityFinish(LogoActivity.this, LoginActivity.class);
                        }
                    }
                    break;
                case 3:
                    try {
                        // Flag "1" means success; the message is a JSON array whose first element
                        // is itself the function array, e.g. "[[{…},{…}]]" yields two Ap_func
                        // objects.
                        Response response = (Response) ObjectUtil.JsonToObject(json, Response.class);
                        if (StringUtil.equals("1", response.getFlag())) {
                            JSONArray arr = (JSONArray) new JSONArray(response.getMessage()).get(0);
                            Object[] appFuncs = ObjectUtil.JsonToObj(arr.toString(), Ap_func.class);
                            RoleFuncDAO dao = new RoleFuncDAO(LogoActivity.this);
                            /**向数据库插入appFuns*/
                            dao.addRoleFunc(appFuncs);
                            // Main screen opens only after the functions are stored, and this
                            // activity finishes.
                            IntentUtil.startActivityFinish(LogoActivity.this, MainActivity.class);
                        } else {
                            // Any other flag is only logged, and the splash stays on screen.
                            Loge("flag no equals 1 ");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse or database failure sends the user to the manual login screen.
                        IntentUtil.startActivityFinish(LogoActivity.this, LoginActivity.class);
                    }

                    break;
                // Handles every what other than 1 to 3, including the role login posted by
                // loginRole, which passes no code.
                default://登录用户
                    if (isError(error)) {
                        loginAgain(error);
                    } else {
                        MenuHandler menuHandler = new MenuHandler(LogoActivity.this);
                        Message message = menuHandler.obtainMessage();
                        message.obj = json;
                        // Code 151 is the same one PhoneVerifyActivity passes to MenuHandler for a
                        // login response.
                        message.what = 151;
                        menuHandler.sendMessage(message);
                    }
                    break;
            }
            // Runs for every branch except the single-role case, which returns early so the dialog
            // stays up through the role login.
            CloseUtil.dismiss(mDialog);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_one_iv);//在LinearLayout里面设置ImageView
        ViewUtils.inject(this);
        try {
            //启动JPush推送服务
            JPushInterface.init(getApplicationContext());
        } catch (Exception e) {
            Loge("JPush", "JPushInterface is crashed");
        }
        initHouseData();
        initLoginUserData();
    }

    /**
     * 设置用户的登录信息
     */
    private void initLoginUserData() {
        //获取到用户名和密码
        User user = SharedUtil.getUser(this);
        // The logo fills the parent and is loaded through ImageLoading as well as set as the
        // background.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        mImageView.setLayoutParams(params);
        ImageLoading.ImageLoader(String.valueOf(R.drawable.bg_logo), mImageView, 6);
        mImageView.setBackgroundResource(R.drawable.bg_logo);

        //如果用户id和密码不为空,直接登录 初始化FragmentTransaction
        if (!ObjectUtil.isEmpty(user.getAu_id())
                && !ObjectUtil.isEmpty(user.getAu_password())) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Registers this activity as the callback, so a role picked in the fragment comes back
            // through loginRole.
            mFragment = new RoleChooseFragment().setLoginRoleChoose(this);
            //mFragment来处理角色选择
            fragmentTransaction.add(android.R.id.content, mFragment);
            fragmentTransaction.commit();
            //constructor App_user
            App_user app_user = new App_user();
            // Only name and password are copied; the stored id decides the path but is not sent.
            app_user.setAu_name(user.getAu_name());
            app_user.setAu_password(user.getAu_password());
            mMap.put("App_user", ObjectUtil.BenToJson(app_user));
            try {
                String jpush_id = JPushInterface.getRegistrationID(this);
                if (ObjectUtil.isEmpty(jpush_id)) {
                    jpush_id = SharedUtil.getJPushId(this);
                }
                if (!ObjectUtil.isEmpty(jpush_id)) {
                    mMap.put("jpush_id", jpush_id);
                }
            } catch (Exception e) {
                DebugUtil.Loge("JPush", "JPush error");
            }
            TaskExecutor.Execute(new NetWorkPost(this, "/login/userLoginSDO.do", mHandler, 2).setMapOfData(mMap));
            // 清除badge
            try {
                // Resets the launcher badge count to 0; a failure is only logged.
                ShortcutBadger.setBadge(getApplicationContext(), 0);
            } catch (ShortcutBadgeException e) {
                Loge(e.toString());
            }
        } else {
            mHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    /**
     * 设置默认的物业名称
     */
    private void initHouseData() {
        String st_name_frst = SharedUtil.getUser(this, "st_name_frst");
        if (ObjectUtil.isEmpty(st_name_frst)) {
            // Writes the default only when nothing is stored, so an existing value is kept.
            SharedUtil.setUser(this, "st_name_frst", "上海物业");
        }
    }


    /**
     * 进入主界面报错
     */
    private void loginAgain(String error) {
        // "再试一次" resends the stored-credential login through OnClickFrst; "手动登录" opens
        // LoginActivity.
        CustomDialog.showBuilderCancelable(this, "登录失败", error, "再试一次", new OnClickFrst(this), "手动登录", new OnClickIntentListener(this, LoginActivity.class, true));
    }

    @Override
    public void loginRole(String ur_id) {
        // Reuses a dialog still showing from the single-role path rather than stacking a second
        // one.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = ProgressDialog.showCancelable(this, R.string.zhengzaidenglu);
        }
        Map<String, String> map = new HashMap<>();
        map.put("ur_id", ur_id);
        TaskExecutor.Execute(new NetWorkPost(this, "/v7/login/userLogin2SDO.do", mHandler).setMapOfData(map).setHttpPath("https://www.property-service.example/wyweb/appyzbx"));

    }

    /**
     * Retry button handler for the login failure dialog.
     */
    private class OnClickFrst implements DialogInterface.OnClickListener {
        private Activity mActivity;

        private OnClickFrst(Activity activity) {
            this.mActivity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!DateUtil.isFastDoubleClick()) {
                if (mDialog == null || !mDialog.isShowing()) {
                    mDialog = ProgressDialog.showCancelable(mActivity, "正在登录...");
                }
                // Resent with what 2, so the reply goes through the role-count branch again; the
                // failure dialog closes only when the click is not a fast repeat.
                TaskExecutor.Execute(new NetWorkPost(mActivity, "/login/userLoginSDO.do", mHandler, 2).setMapOfData(mMap));
                dialog.dismiss();
            }
        }

    }

}
