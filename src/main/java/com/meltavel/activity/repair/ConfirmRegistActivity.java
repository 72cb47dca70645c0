/*
 * Confirms a registration for a user whose sect, house, unit and phone are already stored, by
 * posting them with a typed password, then logs the new account in and picks a role. initView sets
 * up the header and lays a RoleChooseFragment over the content, and initData picks the endpoint
 * from the "type" extra and wires the header action button. A successful register reply in
 * mHandler triggers a login post whose reply reaches mLoginHandler. A single returned role goes
 * straight to loginRole; several are handed to the role fragment, which calls loginRole back
 * through RoleChooseInterface. The final login reply goes to MenuHandler together with the shared
 * progress dialog.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.activity.login.RoleChooseFragment;
import com.meltavel.base.activity.Base2Activity;
import com.meltavel.common.fragment.HeaderFragment;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Ap_use_role;
import com.meltavel.data.App_user;
import com.meltavel.data.Response;
import com.meltavel.data.User;
import com.meltavel.function.role.MenuHandler;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class ConfirmRegistActivity extends Base2Activity implements RoleChooseFragment.RoleChooseInterface {
	private HeaderFragment mHeaderFragment;
	@ViewInject(R.id.et_pwd)
	EditText et_pwd;
	/**
	 * Copied from the stored user in initData and sent with the register request.
	 */
	private String hou_id;
	private String unit_id;
	@ViewInject(R.id.tv_phone)
	TextView tv_phone;
	private String phone;
	private String sect_id;

	@Override
	public void initView() {
		// The header fragment must be declared in the layout, or the calls below fail.
		mHeaderFragment = (HeaderFragment) getSupportFragmentManager()	.findFragmentById(R.id.fragment_head_confirm);
		mHeaderFragment.setTitle("注册");
		mHeaderFragment.getActionView().setText("完成");
		// 添加角色选择Fragment
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Passing this lets the fragment call loginRole once the user picks one of several roles.
		mRoleFragment = new RoleChooseFragment().setLoginRoleChoose(this);
		// Added over android.R.id.content, so it sits above the activity layout.
		ft.add(android.R.id.content, mRoleFragment);
		ft.commit();
		
	}

	/**
	 * Relative path chosen once in initData; the host is added by setHttpPath when posting.
	 */
	private String url;
	@Override
	public void initData() {
		// type is only overwritten by a non-empty extra; a missing extra leaves it null,
		// "appeal".equals(null) is false, and the repair endpoint is used.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
			type = getIntent().getStringExtra("type");
		}
		if ("appeal".equals(type)) {
			url = "/v7/casualphoto/confirmRegisterSDO.do";
		} else {
			url = "/v7/repair/confirmRegisterSDO.do";
		}
		User user = SharedUtil.getUser(this);
		sect_id = user.getSect_id();
		hou_id = user.getHou_id();
		unit_id = user.getUnit_id();
		// au_name is used as the phone: it is displayed, sent as task_tel and later reused as the
		// login name.
		phone = user.getAu_name();
		tv_phone.setText(phone);
		mHeaderFragment.getActionView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// checkPwd shows its own toast on failure, so nothing is posted in that case.
				if (checkPwd()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("sect_id", sect_id);
					map.put("hou_id", hou_id);
					map.put("unit_id", unit_id);
					map.put("task_tel", phone);
					map.put("au_password", et_pwd.getText().toString().trim());
					// The reply comes back to mHandler with what set to 1.
					Thread mTask = new Thread(new NetWorkPost(ConfirmRegistActivity.this, url,mHandler,1)
							.setHttpPath("https://service.example/wyweb/appservice")
							.setMapOfData(map));
					TaskExecutor.Execute(mTask);
				}
			}
		});

	}
	/**
	 * Handles the register reply; showErrorFinish returning true means it already reported an
	 * error, so handling stops.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (ErrorUtil.showErrorFinish(ConfirmRegistActivity.this, msg.obj.toString())){
				return;
			}
			switch (msg.what) {
			case 1:
				Response response = ObjectUtil.JsonToObject(msg.obj.toString(), Response.class);
				// Flag "1" means the account was created; the same phone and trimmed password are
				// then used to log in straight away.
				if (StringUtil.equals("1", response.getFlag())) {
					App_user app_user = new App_user();
					app_user.setAu_name(phone);
					app_user.setAu_password(et_pwd.getText().toString().trim());
					app_user.setAu_phone(phone);
					if (app_user != null) {
						// Kept in mDialog so mLoginHandler and loginRole can dismiss or reuse it.
						mDialog = ProgressDialog.showCancelable(ConfirmRegistActivity.this, getString(R.string.zhengzaidenglu));
						Map<String, String> map = new HashMap<String, String>();
						map.put("App_user", ObjectUtil.BenToJson(app_user));
						map.put("au_name", app_user.getAu_name());
						// Prefers the live JPush registration id and falls back to the stored one;
						// if both are empty, jpush_id is left out of the request.
						String jpush_id = JPushInterface.getRegistrationID(ConfirmRegistActivity.this);
						if(ObjectUtil.isEmpty(jpush_id)){
							jpush_id = SharedUtil.getJPushId(ConfirmRegistActivity.this);
						}
						if (!ObjectUtil.isEmpty(jpush_id)) {
							map.put("jpush_id", jpush_id);
						}
						// * 提交登录
						TaskExecutor.Execute(new NetWorkPost(ConfirmRegistActivity.this, "/login/userLoginSDO.do",mLoginHandler,1).setMapOfData(map));
					}
				} else {
					// Any flag other than "1" is reported as a network error.
					ErrorUtil.showErrorFinish(ConfirmRegistActivity.this, "网络异常");
				}
				break;

			default:
				break;
			}
		}

		
	};
	private RoleChooseFragment mRoleFragment;
	/**
	 * Shared by the login steps: shown after registering, dismissed on a login error or when
	 * choosing among roles, reused by loginRole.
	 */
	private Dialog mDialog;
	private String type;
	@Override
	public int initContentView() {
		return R.layout.activity_comfirm_regist;
	}
	
	/**
	 * 校验密码，不合格时弹出提示
	 */
	public boolean checkPwd() {
		// Returns true only for lengths from 6 to 18 inclusive; for example 5 characters gives a
		// toast and false, 18 gives true, 19 gives a toast and false.
		boolean valid = false;
		if (!TextUtils.isEmpty(et_pwd.getText().toString())) {
			if(et_pwd.getText().toString().length() < 6){
				Toast.makeText(this, "密码长度不能小于6位!", Toast.LENGTH_SHORT).show();
			}else if(et_pwd.getText().toString().length() > 18){
				Toast.makeText(this, "密码长度不能大于18位!", Toast.LENGTH_SHORT).show();
			}else{
				valid = true;
			}
		}else{
			Toast.makeText(this, "密码不能为空!", Toast.LENGTH_SHORT).show();
		}
		return valid;
	}
	


	@SuppressLint("HandlerLeak")
	private Handler mLoginHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			Log.e("ConfirmRegist", msg.obj.toString());
			if (ErrorUtil.showErrorJson(ConfirmRegistActivity.this, json)) {
				CloseUtil.dismiss(mDialog);
			} else {
				// The reply is parsed as an array of roles available to the account.
				Object[] objs = ObjectUtil.JsonToObj(json, Ap_use_role.class);
				// Exactly one role logs in with it directly and keeps the dialog showing; with
				// several, the user chooses in the fragment; with none, nothing happens and the
				// dialog stays.
				if (1==objs.length) {

					loginRole(((Ap_use_role) objs[0]).getUr_id());
				} else if (objs.length>1) {
					mRoleFragment.setViewData(objs);
					CloseUtil.dismiss(mDialog);
				} 
			}
		}
	};
	
	@Override
	public void loginRole(String ur_id) {
		// Reuses the dialog still showing from the single-role path; after a choice in the
		// fragment it was dismissed, so a new one is shown.
		if(mDialog == null || !mDialog.isShowing()){
			mDialog = ProgressDialog.showCancelable(ConfirmRegistActivity.this, R.string.zhengzaidenglu);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("ur_id", ur_id);
		// MenuHandler receives the reply with what 151 and takes over the dialog.
		TaskExecutor.Execute(new NetWorkPost(this, "/v7/login/userLogin2SDO.do", new MenuHandler(ConfirmRegistActivity.this, mDialog), 151)
			.setMapOfData(map).setHttpPath("https://service.example/wyweb/appservice"));
	}
}
