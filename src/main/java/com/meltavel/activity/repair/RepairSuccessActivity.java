/*
 * Shows the summary of a submitted repair and sends the user back to the main screen, first
 * offering registration when allowed. initHeader reads the TaskBean.MessageBean passed as the
 * "message" extra and fills the time, content, phone and address fields. It also saves the task
 * phone under "au_name" through SharedUtil. The header's back view is hidden, which leaves the
 * Done action as the way out. A visitor with registAble set sees the register dialog. Anyone else
 * goes to MainActivity, and this screen finishes.
 */
package com.meltavel.activity.repair;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.base.activity.Base2Activity;
import com.meltavel.common.fragment.HeaderFragment;
import com.meltavel.data.TaskBean;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.CustomDialog;

public class RepairSuccessActivity extends Base2Activity {

    private HeaderFragment mHeaderFragment;

    @ViewInject(R.id.tv_repair_time)
    TextView tv_repair_time;
    @ViewInject(R.id.tv_repair_content)
    TextView tv_repair_content;
    @ViewInject(R.id.tv_repair_phone)
    TextView tv_repair_phone;
    @ViewInject(R.id.tv_repair_address)
    TextView tv_repair_address;

    /**
     * Starts from the "registAble" intent extra, which is false when absent. mHandler can
     * overwrite it later.
     */
    private boolean registAble;

    @Override
    public void initView() {
        initHeader();
    }

    private void initHeader() {
        mHeaderFragment = (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.header_repair_success);
        mHeaderFragment.setTitle("报修成功");
        mHeaderFragment.getActionView().setText("    完成");
        mHeaderFragment.getViewBack().setVisibility(View.GONE);
        mHeaderFragment.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions are needed. A non-visitor, or a visitor with registAble false,
                // skips the dialog.
                if (isVisitor()&&registAble) {
                    showDialog();
                }else {
                    startActivity(new Intent(RepairSuccessActivity.this,MainActivity.class));
                    finish();
                }
            }
        });

        TaskBean.MessageBean message = (TaskBean.MessageBean) getIntent().getSerializableExtra("message");

        // The message extra must be present, because its fields are read without a null check.
        String create_time = DateUtil.formatDateTime4(message.getCreate_date(), message.getCreate_time());

        tv_repair_time.setText(create_time);
        SharedUtil.setUser( this , "au_name" , message.getTask_tel() );
        tv_repair_content.setText(message.getTask_description());
        tv_repair_phone.setText(message.getTask_tel());
        tv_repair_address.setText(message.getHou_addr());

        // Read after the views are filled. Done can only act on it once this listener has been set
        // up.
        registAble = getIntent().getBooleanExtra("registAble",false);
    }

    @Override
    public void initData() {

    }

    @Override
    public int initContentView() {
        return R.layout.activity_repair_success;
    }

    public void showDialog(){
        CustomDialog.showBuilder(this, false,"是否以当前手机号注册？","注册后将可以快速报修、跟踪报修办理情况、获赠保额 5 万元的家庭财产险一份。"
                ,3, "我要注册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing register opens ConfirmRegistActivity and keeps the saved
                        // "au_name" value.
                        startActivity(new Intent(RepairSuccessActivity.this, ConfirmRegistActivity.class));
                    }
                }, "不，谢谢", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(RepairSuccessActivity.this, MainActivity.class));
                        // Declining overwrites the "au_name" value saved in initHeader before the
                        // dialog closes.
                        SharedUtil.setUser( RepairSuccessActivity.this , "au_name" , "" );
                        dialog.dismiss();
                    }
                });
    }

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String json = (String) msg.obj;
            switch (msg.what){
                case 1:
                    // For code 1, registAble becomes false only for an error reply that is not a
                    // network error. A network error or a normal reply sets it to true.
                    if (ErrorUtil.isErrorJson(json)&&!ErrorUtil.isNetWorkErrorJson(json)){
                        registAble = false;
                    }else {
                        registAble = true;
                    }
                    break;
            }

        }
    };

}
