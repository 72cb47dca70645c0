/*
 * Third registration step: it confirms a password for the number passed as au_phone. Then it
 * either continues to house entry or registers directly for CSM. The CSM row is shown only when
 * the flag extra equals Codes.SHI. Its switch decides both the button label and the path onClick
 * takes. mAppUser gathers the name and password that both paths use.
 */
package com.meltavel.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.common.listener.TextWatcherLength;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.App_user;
import com.meltavel.data.Codes;
import com.meltavel.enums.RegisterAndHouse;
import com.meltavel.function.role.MenuHandler;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.util.ToastUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;

@SuppressLint("InflateParams")
public class RegisterThreeActivity extends RegisterActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * 下一步
     */
    @ViewInject(R.id.bt_next)
    private Button mButtonNext;
    /**
     * 密码
     */
    @ViewInject(R.id.et_password)
    private EditText mEditPwd;
    /**
     * 确认密码
     */
    @ViewInject(R.id.et_affirm)
    private EditText mEditAffirm;
    /**
     * CSM注册布局
     */
    @ViewInject(R.id.layout_csp)
    private RelativeLayout mLayoutCsm;
    /**
     * CSM注册开关
     */
    private CheckBox mSwitch;

    private String mFlag;

    private App_user mAppUser = new App_user();

    @Override
    protected void initView() {
        View view = getLayoutInflater().inflate(R.layout.activity_register_three, null);
        mLinearLayout.addView(view);
        ViewUtils.inject(this);

        //开关
        mSwitch = (CheckBox) findViewById(R.id.sw);
    }

    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage(R.string.yonghuzhuce);
        mButtonNext.setOnClickListener(this);
        mSwitch.setOnCheckedChangeListener(this);

        // The phone number from the earlier step becomes the account name.
        mAppUser.setAu_name(getIntent().getStringExtra("au_phone"));

        mEditAffirm.addTextChangedListener(new TextWatcherLength(mEditAffirm, 20));

        mFlag = getIntent().getStringExtra("flag");
        // When the flag is not Codes.SHI, the CSM row is hidden.
        if (StringUtil.equals(mFlag, Codes.SHI)) {
            mLayoutCsm.setVisibility(View.VISIBLE);
        } else {
            mLayoutCsm.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (DateUtil.isFastDoubleClick() != true) {
            // 密码
            String au_password = mEditPwd.getText().toString();
            // 确认密码
            String au_affirm = mEditAffirm.getText().toString();
            // Both fields must be non-empty and identical before anything is stored. For example,
            // "abc" and "abd" give the mismatch toast. A matching pair is saved on mAppUser, and
            // the switch then picks the path.
            if (ObjectUtil.isEmpty(au_password) || ObjectUtil.isEmpty(au_affirm)) {
                ToastUtil.ShowToast(this, "请输入密码", 1000, 1, 16, 10, 10);
            } else {
                if (!StringUtil.equals(au_password, au_affirm)) {
                    ToastUtil.ShowToast(this, "两次密码不相同！", 1000, 1, 16, 10, 10);
                } else {
                    // 确认密码
                    mAppUser.setAu_password(au_password);
                    // 注册CSM
                    if (mSwitch.isChecked()) {
                        registerCsm();
                    } else {
                        registerUser();
                    }
                }
            }
        }
    }

    /**
     * 正常注册
     */
    private void registerUser() {
        // 跳转房屋信息
        Intent intent = new Intent(this, HouAddActivity.class);
        // Passes the user under the same "App_user" and "type" keys that RegisterAddrActivity
        // reads, with type REGISTER, so later screens can tell registration apart from house
        // adding.
        intent.putExtra("App_user", mAppUser);
        intent.putExtra("type", RegisterAndHouse.REGISTER);
        startActivity(intent);
    }

    /**
     * 注册CSM
     */
    private void registerCsm() {
        // The progress dialog is kept in mDialog and also handed to MenuHandler, which receives
        // the reply as message 151.
        mDialog = ProgressDialog.showCancelable(this, R.string.zhengzaizhuce);
        HashMap<String, String> map = new HashMap<>();
        map.put("au_name", mAppUser.getAu_name());
        map.put("au_password", mAppUser.getAu_password());
        NetWorkPost netWorkPost = new NetWorkPost(this, "/v5/login/registerCsmSDO.do", new MenuHandler(this, mDialog), 151);
        // The HTTP base path is set on this one request.
        netWorkPost.setMapOfData(map).setHttpPath("https://app.property.example/wyweb/appsvc");
        TaskExecutor.Execute(netWorkPost);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button label changes here: wanchengzhuce while checked and next while
        // unchecked, matching the two paths onClick takes.
        if (isChecked){
            mButtonNext.setText(R.string.wanchengzhuce);
        } else {
            mButtonNext.setText(R.string.next);
        }
    }

}
