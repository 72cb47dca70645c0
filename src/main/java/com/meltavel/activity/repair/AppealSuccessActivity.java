/*
 * Shows a summary of a submitted appeal, taken from the serializable "message" extra, with a
 * header action as the only way forward since the back button is hidden. Where that action leads
 * depends on two things: whether the user is a visitor, and registAble. registAble starts from the
 * "registAble" intent extra and is reset when mHandler receives a reply with what 1. A visitor who
 * may register is asked in a dialog; a visitor who may not is sent to the main screen. Signed-in
 * users return to the user's appeal list, which is brought forward with CLEAR_TOP, and this screen
 * finishes.
 */
package com.meltavel.activity.repair;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.activity.login.RegisterOneActivity;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.base.activity.Base2Activity;
import com.meltavel.common.fragment.HeaderFragment;
import com.meltavel.data.TaskBean.MessageBean;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;

/**
 * 类描述：报修提交成功页面
 */
public class AppealSuccessActivity extends Base2Activity implements OnClickListener {

	private HeaderFragment	mHeaderFragment;

	@ViewInject(R.id.tv_appeal_addr)
	TextView				tv_appeal_addr;

	@ViewInject(R.id.tv_appeal_time)
	TextView				tv_appeal_time;

	@ViewInject(R.id.tv_appeal_type)
	TextView				tv_appeal_type;

	@ViewInject(R.id.tv_appeal_description)
	TextView				tv_appeal_description;

	@ViewInject(R.id.ll_visitor_navigate_section)
	LinearLayout ll_visitor_navigate_section;
	
	/**
	 * True only when registration may be offered; defaults to false when the caller passes no
	 * extra.
	 */
	private boolean registAble;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			switch (msg.what) {
			case 1:
				// 非网络错误的错误返回时不可注册
				if (ErrorUtil.isErrorJson(json) && !ErrorUtil.isNetWorkErrorJson(json)) {
					registAble = false;
					break;
				}
				registAble = true;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化View
	 */
	@Override
	public void initView() {
		mHeaderFragment = (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.header_appeal_success);
		mHeaderFragment.setTitle(R.string.wuyesuishoupai);
		mHeaderFragment.getActionView().setText("  完成");
		mHeaderFragment.getViewBack().setVisibility(View.GONE);
		// Must be read here, before any click, because onClick uses the value without reloading
		// it.
		registAble = getIntent().getBooleanExtra("registAble", false);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		mHeaderFragment.getActionView().setOnClickListener(this);
		initIntentData();
	}

	private void initIntentData() {
		// Without the "message" extra (AppealVerifyActivity sends none) there is nothing to show.
		MessageBean message = (MessageBean) getIntent().getSerializableExtra("message");
		if (message == null) return;
		tv_appeal_addr.setText(message.getHou_addr());
		tv_appeal_time.setText(DateUtil.formatDateTime4(message.getCreate_date(), message.getCreate_time()));
		tv_appeal_description.setText(message.getTask_description());
		// Task type "1" and "3" have their own labels; every other value falls through to the
		// third label.
		if (StringUtil.equals("1", message.getTask_type())) {
			tv_appeal_type.setText("投诉");
		} else if (StringUtil.equals("3", message.getTask_type())) {
			tv_appeal_type.setText("表扬");
		} else {
			tv_appeal_type.setText("建议");
		}
	}

	/**
	 * 获取activity布局
	 * 
	 * @return 当前activity的布局
	 */
	@Override
	public int initContentView() {
		return R.layout.activity_appeal_success;
	}

	/**
	 * 点击效果
	 */
	@Override
	public void onClick(View v) {
		// For visitors the screen stays open, since neither visitor branch calls finish.
		if(isVisitor()){
			if(registAble){
				showDialog();
			}else{
				 startActivity(new Intent(this, MainActivity.class));
			}
		}else{
			 Intent intent = new Intent(this, AppealListUserActivity.class);
			 // CLEAR_TOP brings back an existing list activity, removing the screens above it, so
			 // a stack of repeated list screens does not build up.
			 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 startActivity(intent);
			 finish();			
		}
	}

	@OnClick(R.id.btn_registAccount)
	public void OnClick(View view){
		Intent intent = new Intent(this, RegisterOneActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * 显示注册提示对话框
	 */
	public void showDialog() {
		// The first button opens ConfirmRegistActivity; the second opens the main screen and
		// dismisses the dialog.
		CustomDialog.showBuilder(AppealSuccessActivity.this, false, "是否以当前手机号注册？", "注册后将可以快速报修、跟踪办理情况、获赠保额 5 万元的家庭财产险一份。",
				17, "我要注册", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppealSuccessActivity.this.startActivity(new Intent(AppealSuccessActivity.this,ConfirmRegistActivity.class));
					}
				}, "不，谢谢", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppealSuccessActivity.this.startActivity(new Intent(AppealSuccessActivity.this,MainActivity.class));
						dialog.dismiss();
					}
				});
	}
}
