/*
 * Phone number step for password recovery or registration, chosen by the "type" extra read in
 * initView. initSet sets the title, hint and button text for that type, and a text watcher enables
 * submit only while the text is a mobile number. onClick validates again and sends one of three
 * requests: recovery replies to mHandler's default branch, registering the stored user replies
 * under what 2, and registering a passed App_user sends its reply straight to MenuHandler with
 * code 151. For the two registration requests, which one is sent depends on whether the App_user
 * extra is present, not on the type.
 */
package com.meltavel.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.BaseApplication;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.listener.TextWatcherLength;
import com.meltavel.common.listener.onclick.OnClickFinishResult;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.App_user;
import com.meltavel.function.role.MenuHandler;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.IntentUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({"HandlerLeak", "InflateParams"})
public class PhoneVerifyActivity extends BaseActivity implements View.OnClickListener {
	// Values of the "type" extra; a missing extra reads as FIND_PASSWORD, and any value other than
	// 0 or 1 takes the default branch in initSet.
	public static final int FIND_PASSWORD = 0;
	public static final int REGISTER_XIAOQUJINGLI = 1;
	public static final int YEZHU_XIAOQUJINGLI = 2;

	private Dialog mDialog;

	@ViewInject(R.id.et_phone)
	private EditText mEditPhone;

	@ViewInject(R.id.btn_submit)
	private Button mButtonSubmit;

	private int mType;

	// Used after a recovery request succeeds: it calls BaseApplication.finish and then replaces
	// this screen with LoginActivity, ignoring fast repeated taps.
	private DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (!DateUtil.isFastDoubleClick()) {
				BaseApplication application = (BaseApplication) getApplication();
				application.finish();
				IntentUtil.startActivityFinish(PhoneVerifyActivity.this, LoginActivity.class);
			}
		}
	};

	@Override
	protected void initView() {
		super.initView();
		View v = getLayoutInflater().inflate(R.layout.activity_phone_verify, null);
		mLinearLayout.addView(v);
		ViewUtils.inject(this);
		mType = getIntent().getIntExtra("type", 0);
	}

	@Override
	protected void initSet() {
		super.initSet();
		// Submit state follows PhoneVerifyTextWatcher below.
		mEditPhone.addTextChangedListener(new PhoneVerifyTextWatcher(mEditPhone, 20, 3));
		switch (mType) {
		case FIND_PASSWORD:
			setTitleMessage(R.string.zhaohuimima);
			mEditPhone.setHint(R.string.shoujihaoma);
			mButtonSubmit.setText(R.string.zhaohuimima);
			break;
		case REGISTER_XIAOQUJINGLI:
			setTitleMessage(R.string.register);
			// Type 1 reads the App_user extra, then fills in its name and locks the field.
			App_user user = (App_user) getIntent().getSerializableExtra("App_user");
			mEditPhone.setText(user.getAu_name());
			mEditPhone.setEnabled(false);
			mButtonSubmit.setText(R.string.register);
			break;
		default:
			setTitleMessage(R.string.register_xiaoqujingli);
			// Other registration types use the stored name, also locked.
			mEditPhone.setText(SharedUtil.getUser(PhoneVerifyActivity.this, "au_name"));
			mEditPhone.setEnabled(false);
			mButtonSubmit.setText(R.string.register_xiaoqujingli);
			break;
		}
		mButtonSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!DateUtil.isFastDoubleClick()) {
			String phone = mEditPhone.getText().toString();
			if (ObjectUtil.isEmpty(phone)) {
				mEditPhone.setError(getString(R.string.qingshurushoujihaog));
			} else if (!StringUtil.isMobileNO(phone)) {
				mEditPhone.setError(getString(R.string.qingshuruyouxiaodeshoujihao));
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("au_name", phone);
				// Recovery shows no progress dialog; its reply reaches mHandler's default branch.
				if (mType==FIND_PASSWORD) {
					TaskExecutor.Execute(new NetWorkPost(this, "/login/findPasswordSDO.do", mHandler).setMapOfData(map));
				}else {
					App_user user = (App_user) getIntent().getSerializableExtra("App_user");
					mDialog = ProgressDialog.showCancelable(this, getString(R.string.zhengzaizhuce));
					// Without an App_user extra, the stored user id is sent and the reply arrives
					// as what 2. With one, the user's fields are merged into the map, and the
					// reply goes to MenuHandler together with the dialog.
					if (user==null) {
						map.put("au_id", SharedUtil.getUser(PhoneVerifyActivity.this, "au_id"));
						TaskExecutor.Execute(new NetWorkPost(this, "/login/addCsmUserSDO.do", mHandler, 2).setMapOfData(map));
					}else {
						map = ObjectUtil.ObjToMap(map, user);
						TaskExecutor.Execute(new NetWorkPost(this, "/v5/login/registerCsmSDO.do", new MenuHandler(this, mDialog), 151).setMapOfData(map).setHttpPath("https://www.property-service.example/wyweb/appyzbx"));	
					}
				}
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			// When showErrorJson reports an error, only the dialog dismissal below runs.
			if (!showErrorJson(json)) {
				Activity activity = PhoneVerifyActivity.this;
				switch (msg.what) {
				case 2:
					CustomDialog.showBuilderCancelableOne(activity, getString(R.string.niyichengweixiaoqujingliyonghu), new OnClickFinishResult(PhoneVerifyActivity.this));
					// Returns before the dismissal, so the registration progress dialog is not
					// closed here.
					return;
				default:
					CustomDialog.showBuilderCancelableOne(activity, getString(R.string.qingshaodengshaohoujiangyouduanxinfasonggeinin), onClick);
					break;
				}
			}
			CloseUtil.dismiss(mDialog);
		}
	};

	private class PhoneVerifyTextWatcher extends TextWatcherLength {

		public PhoneVerifyTextWatcher(EditText editText, int length, int type) {
			super(editText, length, type);
		}

		@Override
		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
			// Enables submit only while the whole text is a valid mobile number, the same test
			// onClick repeats before sending.
			if (StringUtil.isMobileNO(s.toString())) {
				mButtonSubmit.setEnabled(true);
			} else {
				mButtonSubmit.setEnabled(false);
			}
		}
	}
}
