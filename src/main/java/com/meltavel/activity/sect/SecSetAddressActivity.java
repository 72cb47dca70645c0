/*
 * Lets the user pick a community, a unit (door number) and a room, then either saves the choice
 * locally, registers the account with it, or posts it to the server, depending on visitor mode and
 * role. Picks come back through onActivityResult with request codes 5, 1 and 2; these fill mSect,
 * mUnit and mHou and the three labels. The label text "请选择" doubles as the "not chosen yet" marker
 * that the room row and submitClick check. In scan-pay mode the address comes from the "message"
 * parcelable extra, the rows are disabled, and that extra's house id is the one sent. Add-house
 * replies return to mHandler as what 1 or 4, and registration replies go to a MenuHandler as what
 * 151.
 */
package com.meltavel.activity.sect;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.activity.center.MyHouseActivity;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.activity.pay.PayActivity;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Codes;
import com.meltavel.data.Hou;
import com.meltavel.data.Response;
import com.meltavel.data.ScanBean;
import com.meltavel.data.Sect;
import com.meltavel.data.Unit;
import com.meltavel.data.User;
import com.meltavel.function.role.MenuHandler;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.IntentUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.ToastUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 小区设置管理业主 的选择门牌 房屋
 */
public class SecSetAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Clickable rows that open the community, unit and room pickers.
     */
    private LinearLayout ll_sec_set_address_village, ll_sec_set_address_house_number, ll_sec_set_address_room_number;

    /**
     * Labels for the current pick; "请选择" marks a value that has not been chosen yet.
     */
    private TextView tv_sec_set_address_village, tv_sec_set_address_room_number, tv_sec_set_address_house_number;

    private Button btn_sect_set_submit;

    private boolean mIs_scancode;

    @Override
    protected void initView() {
        super.initView();
        // Inflated without a parent and added to the base class's content container, so this
        // layout's views are found through findViewById afterwards.
        View view = getLayoutInflater().inflate(R.layout.activity_sec_set_address, null);
        mLinearLayout.addView(view);
        ll_sec_set_address_village = findViewById(R.id.ll_sec_set_address_village);
        ll_sec_set_address_house_number = findViewById(R.id.ll_sec_set_address_house_number);
        ll_sec_set_address_room_number = findViewById(R.id.ll_sec_set_address_room_number);
        tv_sec_set_address_village = findViewById(R.id.tv_sec_set_address_village);
        tv_sec_set_address_house_number = findViewById(R.id.tv_sec_set_address_house_number);
        tv_sec_set_address_room_number = findViewById(R.id.tv_sec_set_address_room_number);
        btn_sect_set_submit = findViewById(R.id.btn_sect_set_submit);
        // Scan flags and the scanned message are read here because initSet, submit and the reply
        // handler branch on scancode_pay and read mMessageBean.
        mIs_scancode = getIntent().getBooleanExtra("is_scancode", false);
        scancode_pay = getIntent().getBooleanExtra("is_scancode_pay", false);
        mMessageBean = getIntent().getParcelableExtra("message");

    }

    @Override
    protected void initSet() {
        setTitleMessage("选择房屋");
        // In visitor mode the header action "保存" replaces the bottom button; both reach
        // submitClick through the tv_action and btn_sect_set_submit cases.
        if (isVisitor()) {//游客模式
            mHeaderFragment.getActionView().setText("保存");
            mHeaderFragment.getActionView().setOnClickListener(this);
            btn_sect_set_submit.setVisibility(View.GONE);
        } else {
            btn_sect_set_submit.setOnClickListener(this);
        }
        // Without scan-pay, the labels start from stored user values; the room shows "请选择" if
        // either the stored Hou_no or Unit_addr is empty, e.g. Unit_addr "" and Hou_no "302" still
        // shows "请选择".
        if (!scancode_pay) {
            tv_sec_set_address_village.setText(SharedUtil.getUser(this, "st_name_frst"));
            tv_sec_set_address_house_number.setText(
                    "".equals(SharedUtil.getUser(this, "Unit_addr"))
                            ? "请选择"
                            : SharedUtil.getUser(this, "Unit_addr"));
            tv_sec_set_address_room_number.setText(
                    "".equals(SharedUtil.getUser(this, "Hou_no")) || "".equals(SharedUtil.getUser(this, "Unit_addr"))
                            ? "请选择"
                            : SharedUtil.getUser(this, "Hou_no"));
        } else {
            // With scan-pay, the labels come from the scanned message and all three rows are
            // disabled, so the listeners set below deliver no clicks and the address cannot be
            // changed.
            tv_sec_set_address_village.setText(mMessageBean.getSt_name_frst());
            tv_sec_set_address_house_number.setText(mMessageBean.getUnit_addr());
            tv_sec_set_address_room_number.setText(mMessageBean.getHou_addr());

            ll_sec_set_address_house_number.setEnabled(false);
            ll_sec_set_address_room_number.setEnabled(false);
            ll_sec_set_address_village.setEnabled(false);
        }

        ll_sec_set_address_village.setOnClickListener(this);
        ll_sec_set_address_house_number.setOnClickListener(this);
        ll_sec_set_address_room_number.setOnClickListener(this);
        // mSect is always rebuilt from the stored community, because its sect_id is what the unit
        // picker (request 1) is given.
        mSect = new Sect();
        mSect.setSt_name_frst(SharedUtil.getUser(this, "st_name_frst"));
        mSect.setSect_id(SharedUtil.getUser(this, "sect_id"));
    }

    @Override
    public void onClick(View v) {
        // Request code 5 opens the community list, 1 the unit picker and 2 the room picker;
        // onActivityResult uses the same codes.
        switch (v.getId()) {
            case R.id.ll_sec_set_address_village:
                Intent intent = new Intent(this, SecSelectListActivity.class);
                startActivityForResult(intent, 5);
                break;
            case R.id.ll_sec_set_address_house_number:
                goToSelectHouseRoomActivity("选择门牌号码", 1);
                break;
            case R.id.ll_sec_set_address_room_number:
                // A room can only be picked after a unit, because the room picker is given the
                // chosen unit's id.
                if ("请选择".equals(tv_sec_set_address_house_number.getText())) {
                    ToastUtil.ShowToast(this, "请先选择门牌号码", 1000, 1, 16, 10, 10);
                } else {
                    goToSelectHouseRoomActivity("选择楼层室号", 2);
                }
                break;
            case R.id.btn_sect_set_submit:
                submitClick();
                break;
            case R.id.tv_action:
                submitClick();
                break;
        }
    }

    /**
     * 提交点击事件
     */
    private void submitClick() {
        // Checks the unit first and then the room, and shows one toast for the first missing
        // value; work only goes ahead when both labels hold a real pick.
        if ("请选择".equals(tv_sec_set_address_house_number.getText())) {
            ToastUtil.ShowToast(this, "请选择门牌号码", 1000, 1, 16, 10, 10);
        } else if ("请选择".equals(tv_sec_set_address_room_number.getText())) {
            ToastUtil.ShowToast(this, "请选择楼层室号", 1000, 1, 16, 10, 10);
        } else {
            // Visitors with an empty stored au_password are saved locally; visitors with a stored
            // password are registered. Everyone else posts the house to the server.
            if (isVisitor()) {
                //游客需判断是否注册
                if (TextUtils.isEmpty(SharedUtil.getUser(this, "au_password"))) {//未注册
                    saveInLocal();
                } else {//已注册
                    goToRegister();
                }
            } else {
                saveToNet();
            }
        }
    }

    /**
     * 判断登陆进来扫码的用户
     */
    public Boolean isScanCode() {
        // Reports scancode_pay, the "is_scancode_pay" extra, and not mIs_scancode.
        return scancode_pay;
    }

    /**
     * 注册
     */
    private void goToRegister() {
        // The registration request always sends au_is_binding as Codes.FOU and takes au_name and
        // au_password from stored user data.
        Map<String, String> map = new HashMap<>();
        map.put("au_is_binding", Codes.FOU);
        if (!isScanCode()) {
            // mHou is set only by picking a room or a single-house unit in onActivityResult; a
            // room label restored from preferences leaves it null here, so the stored id is used.
            map.put("hou_id", null != mHou ? mHou.getHou_id() : SharedUtil.getUser(this, "hou_id"));
        } else {
            map.put("hou_id", mMessageBean.getHou_id() + "");
        }
        // The progress dialog is handed to the MenuHandler, which gets the reply as what 151 from
        // the alternate host path.
        mDialog = ProgressDialog.showCancelable(this, R.string.zhengzaizhuce);
        map.put("au_name", SharedUtil.getUser(this, "au_name"));
        map.put("au_password", SharedUtil.getUser(this, "au_password"));
        Log.i("msg=====", map.keySet().toString());
        TaskExecutor.Execute(new NetWorkPost(this, "/v7/login/addAppUserSDO.do", new MenuHandler(this, mDialog), 151).setMapOfData(map).setHttpPath("https://portal.example/wyweb/appyzbx"));
    }

    /**
     * 用户未注册者在本地保存
     */
    private void saveInLocal() {
        // Only values that were actually picked in this screen are written to stored user data; a
        // house restored from preferences leaves the stored house keys as they are.
        if (null != mUnit) {
            SharedUtil.setUser(this, "unit_addr", mUnit.getUnit_addr());
            SharedUtil.setUser(this, "unit_id", mUnit.getUnit_id());
        }
        if (null != mHou) {
            SharedUtil.setUser(this, "hou_addr", mHou.getHou_addr());
            SharedUtil.setUser(this, "Hou_no", mHou.getHou_no());
            SharedUtil.setUser(this, "hou_id", mHou.getHou_id());
            // If the screen was opened with an extra named after AcctProceedActivity or
            // AcctFundActivity, that screen is started in place of returning a result.
            // AcctProceedActivity is checked first and wins if both are present.
            if (!TextUtils.isEmpty(getIntent().getStringExtra(AcctProceedActivity.class.getSimpleName()))) {
                startActivity(new Intent(this, AcctProceedActivity.class));
                finish();
                return;
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra(AcctFundActivity.class.getSimpleName()))) {
                startActivity(new Intent(this, AcctFundActivity.class));
                finish();
                return;
            }
        }
        // Otherwise the caller gets the three label texts in an "addr" bundle with RESULT_OK.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("st_name_frst", tv_sec_set_address_village.getText().toString());
        bundle.putString("Unit_addr", tv_sec_set_address_house_number.getText().toString());
        bundle.putString("Hou_addr", tv_sec_set_address_room_number.getText().toString());
        intent.putExtra("addr", bundle);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * 保存到网络
     */
    private void saveToNet() {
        Map<String, String> map = new HashMap<>();
        map.put("au_is_binding", Codes.FOU);
        // Scanned house id wins over any picked house; in the non-scan branch the stored house id
        // is used when no house was picked.
        if (scancode_pay) {
            map.put("hou_id", mMessageBean.getHou_id() + "");
        } else {
            map.put("hou_id", null != mHou ? mHou.getHou_id() : SharedUtil.getUser(this, "hou_id"));
        }
        // The stored role code must be one of the USER_TYPE names; Enum.valueOf throws
        // IllegalArgumentException for any other string.
        User user = SharedUtil.getUser(this);
        USER_TYPE user_type = USER_TYPE.valueOf(user.getRole_code());
        switch (user_type) {
            // Roles APP003 and APP006 post to the manager endpoint on the default host with reply
            // code 1; APP002 posts to the check endpoint on the alternate host with reply code 4.
            // Both add the stored au_id.
            case APP003:
            case APP006:
                mDialog = ProgressDialog.showCancelable(this, R.string.zhengzaixinzengfangwu);
                map.put("au_id", SharedUtil.getAuId(this));
                TaskExecutor.Execute(new NetWorkPost(this, "/login/addManagerToUserSDO.do", mHandler, 1).setMapOfData(map));
                break;
            case APP002:
                mDialog = ProgressDialog.showCancelable(this, R.string.zhengzaixinzengfangwu);
                map.put("au_id", SharedUtil.getAuId(this));
                TaskExecutor.Execute(new NetWorkPost(this, "/v7/login/addCheckSDO.do", mHandler, 4).setHttpPath("https://portal.example/wyweb/appyzbx").setMapOfData(map));
                break;
        }
    }


    /**
     * @Description: 选择门牌号码楼 请求码 为1
     * 选择楼层室号 请求码 为2
     */
    public void goToSelectHouseRoomActivity(String title, int request) {
        Intent intent = new Intent(this, SelectHouseRoomActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("request", request);
        // Request 1 is scoped by community id. Request 2 is scoped by unit id only when a unit was
        // picked here, so a unit restored from preferences sends no unit_id.
        if (request == 1) {
            intent.putExtra("sect_id", mSect.getSect_id());
        } else if (request == 2) {
            if (null != mUnit) {
                intent.putExtra("unit_id", mUnit.getUnit_id());
            }
        }
        startActivityForResult(intent, request);
    }

    /**
     * Constant names must match the role codes returned by User.getRole_code for the valueOf
     * lookup in saveToNet.
     */
    public enum USER_TYPE {
        APP002, APP003, APP006,
    }

    /**
     * A true result from showErrorJson means the error was already shown. Otherwise the JSON is
     * parsed, and a flag of "1" counts as success; the progress dialog is dismissed on every path
     * at the end.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!SecSetAddressActivity.this.showErrorJson((String) msg.obj)) {
                Response response = ((Response) ObjectUtil.JsonToObject(msg.obj.toString(), Response.class));
                if ("1".equals(response.getFlag())) {
                    switch (msg.what) {
                        case 1:
                            // A house added through the manager endpoint leads back to the main
                            // screen once the dialog is confirmed.
                            CustomDialog.showBuilderOne(SecSetAddressActivity.this, "提示", "亲~房屋新增成功~", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    IntentUtil.startActivityFinish(SecSetAddressActivity.this, MainActivity.class);
                                    dialog.dismiss();
                                }
                            });

                            break;
                        case 4:

                            // After the check endpoint succeeds, a normal flow opens the user's
                            // house list. A scan-pay flow opens PayActivity with scancode 1 and
                            // the scanned house id.
                            if (!scancode_pay) {
                                CustomDialog.showBuilderOne(SecSetAddressActivity.this, "提示", "亲~房屋新增成功~", "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        IntentUtil.startActivityFinish(SecSetAddressActivity.this, MyHouseActivity.class);
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                CustomDialog.showBuilderOne(SecSetAddressActivity.this, "提示", "亲~绑定成功~", "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(SecSetAddressActivity.this, PayActivity.class);
                                        intent.putExtra("scancode", 1);
                                        intent.putExtra("hou_id",mMessageBean.getHou_id() + "");
                                        // This screen is finished before the pay screen starts, so
                                        // going back skips the address picker.
                                        finish();
                                        SecSetAddressActivity.this.startActivity(intent);

                                    }
                                });
                            }
                            break;
                    }
                } else {
                    showError("网络异常");
                }
            }
            CloseUtil.dismiss(mDialog);
        }
    };
    /**
     * Community whose sect_id scopes the unit picker.
     */
    private Sect mSect;
    /**
     * Set by a room pick, or built from a unit whose is_bs is "1".
     */
    private Hou mHou;
    /**
     * Set by a unit pick; its unit_id scopes the room picker.
     */
    private Unit mUnit;
    private boolean scancode_pay;
    Dialog mDialog;
    private ScanBean.MessageBean mMessageBean;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored, so a cancelled picker leaves the labels and
        // picks unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // The community picker stores its choice in user preferences, so it is read back
                // from there, and both the unit and room labels are reset to force a new pick.
                case 5:
                    tv_sec_set_address_village.setText(SharedUtil.getUser(this, "st_name_frst"));
                    mSect.setSt_name_frst(SharedUtil.getUser(this, "st_name_frst"));
                    mSect.setSect_id(SharedUtil.getUser(this, "sect_id"));
                    tv_sec_set_address_room_number.setText("请选择");
                    tv_sec_set_address_house_number.setText("请选择");
                    break;
                case 1:
                    mUnit = (Unit) data.getSerializableExtra("Unit");
                    if (null != mUnit) {
                        tv_sec_set_address_house_number.setText(mUnit.getUnit_addr());
                        // When is_bs is "1", the unit itself carries hou_id and hou_addr. A Hou is
                        // built from them and the room is filled without a second pick.
                        if ("1".equals(mUnit.getIs_bs())) {
                            mHou = new Hou();
                            mHou.setHou_id(mUnit.getHou_id());
                            mHou.setHou_addr(mUnit.getHou_addr());
                            tv_sec_set_address_room_number.setText(mHou.getHou_addr());
                        } else {
                            tv_sec_set_address_room_number.setText("请选择");
                        }
                    }
                    break;
                case 2:
                    mHou = (Hou) data.getSerializableExtra("Hou");
                    if (null != mHou) {
                        // The room label prefers hou_no and falls back to hou_addr when that is
                        // empty, e.g. an empty hou_no with hou_addr "3-302" shows "3-302".
                        String addr = mHou.getHou_no();
                        if (ObjectUtil.isEmpty(addr)) {
                            addr = mHou.getHou_addr();
                        }
                        tv_sec_set_address_room_number.setText(addr);
                    }

                    break;
            }
        }
    }
}
