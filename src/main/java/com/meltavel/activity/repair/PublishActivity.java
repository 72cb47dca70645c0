/*
 * Collects contact details for a repair report or an appeal, optionally registers an account at
 * the same time, and uploads the task with any attached images as a multipart post. The "publish"
 * extra, AddRepair or AddAppeal, picks the labels, which intent extras fill the Task_list, and the
 * endpoint. Checking the register box first asks the server whether the phone is taken. Pressing
 * complete validates the password when registering, then has TestFragment verify the code; its
 * codeSuccess callback runs saveTask, which runs AddRepairTask on a worker. AddRepairHandler shows
 * progress on message 1, handles the phone check on message 2, and handles the upload reply
 * otherwise.
 */
package com.meltavel.activity.repair;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.base.activity.Base2Activity;
import com.meltavel.common.fragment.HeaderFragment;
import com.meltavel.common.fragment.TestFragment;
import com.meltavel.common.thread.NetWorkCallBack;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Attachments;
import com.meltavel.data.Response;
import com.meltavel.data.TaskBean;
import com.meltavel.data.Task_list;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.NetworkUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishActivity extends Base2Activity implements
		View.OnLayoutChangeListener, TestFragment.CodeSuccessInterface {
	@ViewInject(R.id.cb)
	CheckBox cb;
	@ViewInject(R.id.rl_person_contact)// 父布局
	RelativeLayout activityRootView;
	@ViewInject(R.id.complete_repair)
	// 完成报修
	TextView complete_repair;
	private boolean isRegister = false;
	@ViewInject(R.id.ll_reg)
	// 密码输入框
	LinearLayout ll_register;
	@ViewInject(R.id.et_mima)
	// 输入密码
	EditText et_mima;
	@ViewInject(R.id.ll_repaire_hide)
	// 隐藏专业
	LinearLayout ll_repaire_hide;
	/**
	 * Built in saveTask and read by AddRepairTask on the worker thread.
	 */
	private Task_list mTaskList;
	private String mPublish; // 值的传递
	/**
	 * Set only when the register box is checked, and sent only in that case.
	 */
	private String mAu_password;
	private String mUnit_id;
	private Thread mTask;
	private AddRepairHandler mHandler;


	private ProgressDialog mDialog;
	private TestFragment mTestFragment;
	private HeaderFragment mHeaderFragment;

	/**
	 * 点击完成按钮，需要注册时先校验密码，再校验验证码
	 */
	@OnClick(R.id.complete_repair)
	public void onClick(View view) {
		// The same 6 to 18 character rule as elsewhere; each failure shows a dialog and stops
		// before the code check.
		if (cb.isChecked()) {// 注册
			if (TextUtils.isEmpty(et_mima.getText().toString())) {
				CustomDialog.showBuilderOne(this, "密码不能为空！");
				return;
			} else if (et_mima.getText().toString().length() < 6) {
				CustomDialog.showBuilderOne(this, "密码长度不能小于6位！");
				return;
			}else if(et_mima.getText().toString().length() > 18){
				//密码长度不能大于18位
				CustomDialog.showBuilderOne(this, "密码长度不能大于18位");
				return;
			}
			mAu_password = et_mima.getText().toString();
			// ------------------获取小区单位的id-----------------
			mUnit_id = SharedUtil.getUser(this, "unit_id");
			// -------------------------------------------------
		}
		// The result arrives through codeSuccess or codeFail on this activity.
		mTestFragment.checkCodeIsRight();
		mTestFragment.setCodeSuccessInterface(this);

	}

	@Override
	public void initView() {
		// If the extra is missing, mPublish stays null, neither branch below matches, and the
		// layout's default labels remain.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("publish"))){
		    mPublish = getIntent().getStringExtra("publish"); // 值的传递
		    }
		mHeaderFragment = (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.head);
		if ("AddRepair".equals(mPublish)) {
			mHeaderFragment.setTitle("联系方式");
			complete_repair.setText("完成报修");
		} else if ("AddAppeal".equals(mPublish)) {
			mHeaderFragment.setTitle("联系方式");
			complete_repair.setText("提交");
		}
		ll_repaire_hide.setVisibility(View.GONE);
		// Toggling the box shows or hides the password row and switches the button between submit
		// and submit-and-register wording.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					ll_register.setVisibility(View.GONE);
					isRegister = false;
					if ("AddRepair".equals(mPublish)) {
						complete_repair.setText("完成报修");
					} else if ("AddAppeal".equals(mPublish)) {
						complete_repair.setText("提交");
					}
				} else {
					ll_register.setVisibility(View.VISIBLE);
					isRegister = true;
					if ("AddRepair".equals(mPublish)) {
						complete_repair.setText("完成报修并注册");
					} else if ("AddAppeal".equals(mPublish)) {
						complete_repair.setText("完成发布并注册");
					}
				}
			}
		});
	}

	@Override
	public void initData() {
		mTestFragment = (TestFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_test_coad);
		mHandler = new AddRepairHandler();

		cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The server check runs only with a non-empty code and a phone in mobile format;
				// otherwise unchecking the box also hides the password row through the change
				// listener.
				if (!TextUtils.isEmpty(mTestFragment.getVer_Code()) && StringUtil.isMobileNO(mTestFragment.getPhone())) {
					
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("au_phone", mTestFragment.getPhone());
					// The reply is handled as message 2 in AddRepairHandler.
					mTask = new Thread(new NetWorkPost(PublishActivity.this, "/login/isNameExistSDO.do", mHandler, 2)
							.setMapOfData(map));
					TaskExecutor.Execute(mTask);

					
				}else{
					Toast.makeText(PublishActivity.this,"请输入手机号和验证码",Toast.LENGTH_SHORT).show();
					cb.setChecked(false);
				}
			}
		});

	}

	/**
	 * 获取视图
	 */
	@Override
	public int initContentView() {

		return R.layout.activty_repair_person_contact;
	}

	/**
	 * 监听键盘弹出状态
	 */
	@Override
	protected void onResume() {
		super.onResume();
		activityRootView.addOnLayoutChangeListener(this);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Both values must be non-zero; a bottom that rises by more than 5 px is taken as the
		// keyboard opening and hides the button, and a drop of more than 5 px shows it again, e.g.
		// oldBottom 1800 to bottom 1000 hides it.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > 5)
			complete_repair.setVisibility(View.GONE);
		else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > 5)
			complete_repair.setVisibility(View.VISIBLE);
	}

	@Override
	public void codeSuccess() {
		saveTask();
	}
	/**
	 * Fills the task from stored user data and the intent extras of the chosen mode, then uploads
	 * off the main thread.
	 */
	private void saveTask(){
		mTaskList = new Task_list();
		mTaskList.setTask_tel(SharedUtil.getUser(getApplicationContext(), "au_name"));
		mTaskList.setSect_id(SharedUtil.getSectId(PublishActivity.this));
		if ("AddRepair".equals(mPublish)) {// * 报修
			mTaskList.setTask_class(getIntent().getStringExtra("task_class"));
			mTaskList.setTask_description(getIntent().getStringExtra("des"));
		} else if ("AddAppeal".equals(mPublish)) {
			// reason的填充
			mTaskList.setTask_description(getIntent().getStringExtra("task_description"));
			mTaskList.setTask_type(getIntent().getStringExtra("task_type"));
			mTaskList.setComplaint_content(getIntent().getStringExtra("complaint_content"));
		}

		// 提交网络
		TaskExecutor.Execute(new AddRepairTask());
	}

	/**
	 * Builds and sends the multipart upload; any exception is posted to the handler as a message
	 * with what 0 carrying the exception text, so it lands in the default branch.
	 */
	private class AddRepairTask implements Runnable {
		@Override
		public void run() {
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Reads the box state at send time, sending the password and unit only when it is
				// checked.
				if (cb.isChecked()) {
					// * 是否注册，是，注册密码
					map.put("is_register", "1");
					map.put("au_password", mAu_password);
					map.put("unit", mUnit_id);

				} else {
					map.put("is_register", "0");
				}
				// 明确的角色编码
				map.put("role_code", "APP009");
				map.put("task_name",
						SharedUtil.getUser(getApplicationContext(), "au_name"));

				// Merges the task's fields into the map; keys put after this call are added on
				// top.
				map = ObjectUtil.ObjToMap(map, mTaskList);

				map.put("hou_id", SharedUtil.getUser(getApplicationContext(), "hou_id"));

				// 验证码
				map.put("ver_code", mTestFragment.getVer_Code());
				
				if ("AddRepair".equals(mPublish)) {
					map.put("task_part", getIntent().getStringExtra("task_part"));
				}
				
				HttpUtils http = NetworkUtil
						.getInstence(getApplicationContext());
				// Request parameters use GBK encoding.
				RequestParams params = new RequestParams("GBK");
				MultipartEntity entity = new MultipartEntity();
				NetworkUtil.put(entity, map);
				// * 有图片
				if (getIntent().getParcelableArrayListExtra("list").size() > 0) {
					ArrayList<Attachments> list = getIntent()
							.getParcelableArrayListExtra("list");
					Log.i("====list===", "" + list.get(0).getAu_name());
					NetworkUtil.putAttList(entity, list);
				}
				
				
				params.setBodyEntity(entity);

				// 日志中不输出密码和验证码
				Map<String, String> logMap = new HashMap<String, String>(map);
				logMap.remove("au_password");
				logMap.remove("ver_code");
				Log.e("======entity", new Gson().toJson(logMap));
				// Shows the progress dialog before the post is sent.
				mHandler.sendEmptyMessage(1);
				if ("AddRepair".equals(mPublish)) {
					// The reply is passed through NetWorkCallBack to the same handler.
					http.send(HttpRequest.HttpMethod.POST,
							"https://service.example/wyweb/appservice"
									+ "/v7/repair/addRepairSDO.do", params,
							new NetWorkCallBack(mHandler));

				} else if ("AddAppeal".equals(mPublish)) {
					http.send(HttpRequest.HttpMethod.POST,
							"https://service.example/wyweb/appservice"
									+ "/v7/casualphoto/addPhotoInfoSDO.do",
							params, new NetWorkCallBack(mHandler));
				}

			} catch (Exception e) {
				Message msg = Message.obtain(mHandler);
				msg.obj = e.toString();
				mHandler.sendMessage(msg);
			}
		}
	}

	private class AddRepairHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			String json = (String) msg.obj;
			switch (msg.what) {
			case 1:
				mDialog = ProgressDialog.showCancelable(PublishActivity.this,
						R.string.zhengzaibaocunzhong);

				break;
			case 2:
				// An error reply that is not a network error is taken to mean the phone is already
				// registered: the phone field is focused and marked, and the box is unchecked; a
				// normal reply leaves the box checked.
				if (ErrorUtil.isErrorJson(json)) {
					if (!ErrorUtil.isNetWorkErrorJson(json)) {
						// 用户已经存在，取消注册的提示
						mTestFragment.getPhoneEditText().setFocusableInTouchMode(true);
						mTestFragment.getPhoneEditText().setFocusable(true);
						mTestFragment.getPhoneEditText().requestFocus();
						mTestFragment.getPhoneEditText().setError(getString(R.string.yonghuyicunzai));
						cb.setChecked(false);
					}
				}
				break;
			default:


				// showErrorJson returns false when the reply is not an error; only then is the
				// flag checked.
				if (!ErrorUtil.showErrorJson(PublishActivity.this,json)) {
					finish();
					Response response = ObjectUtil.JsonToObject(json,Response.class);
					
					if (!response.getFlag().equals("1")) {
						CustomDialog.showBuilderOne(PublishActivity.this, "网络错误");
						break;
					}
					
					if("1".equals(response.getFlag())){
						Gson gson = new Gson();
						TaskBean taskBean = gson.fromJson(json,
						         TaskBean.class);
						List<TaskBean.MessageBean> message = taskBean.getMessage();
						// Only the first message entry is passed to the success screen, together
						// with the fragment's registAble value.
						TaskBean.MessageBean messageBean = message.get(0);
						
						if ("AddRepair".equals(mPublish)) {// * 报修
							Intent intent = new Intent(PublishActivity.this, RepairSuccessActivity.class);
							intent.putExtra("message", messageBean);
							intent.putExtra("registAble",mTestFragment.getRegistAble());
							startActivity(intent);

						} else if ("AddAppeal".equals(mPublish)) {
							try {
								Response resopnse = ObjectUtil.JsonToObject(json,Response.class);
								if (!StringUtil.equals("1", resopnse.getFlag())) {
									CustomDialog.showBuilderOne(PublishActivity.this, "网络错误");
									break;
								}
								Log.e("message",resopnse.getMessage().toString());
								
								SharedUtil.getUser(PublishActivity.this);
								
								// After an appeal succeeds, the stored au_name is replaced by the
								// phone typed in the fragment.
								SharedUtil.setUser(PublishActivity.this, "au_name", 
										mTestFragment.getPhone());
								Intent intent = new Intent(PublishActivity.this, AppealSuccessActivity.class);
								intent.putExtra("message", messageBean);
								intent.putExtra("registAble",mTestFragment.getRegistAble());
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				};
				// Reached for every reply in the default branch except a flag other than "1" or a
				// failed appeal flag check, which break out early.
				CloseUtil.dismiss(mDialog);
				break;
			}
		};
	};

	
	@Override
	public void codeFail() {
		// Called by TestFragment when the entered code does not verify; nothing is uploaded.
		CustomDialog.showBuilderOne(PublishActivity.this, "验证码错误");
	}

}
