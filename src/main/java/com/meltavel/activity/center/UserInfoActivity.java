/*
 * Shows and edits the signed-in user's profile. On creation it posts a profile request, and the
 * shared handler fills the fields from the User it gets back. Tapping a field opens
 * UserInfoEditActivity with the current User, a field name and limits, and the edited User returns
 * through onActivityResult. The sex field instead shows a bottom fragment, which writes into mUser
 * through the CenterBottomInterface callbacks. Saving and avatar changes post the same update
 * endpoint with getMap's data, and the message codes 2 and 4097 tell the handler which case it is
 * handling.
 */
package com.meltavel.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.listener.onclick.OnClickImageChoose;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.App_user;
import com.meltavel.data.Au_addr;
import com.meltavel.data.Codes;
import com.meltavel.data.CodesItem;
import com.meltavel.data.Response;
import com.meltavel.data.User;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DebugUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SDCardUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.util.ViewUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"HandlerLeak", "InflateParams"})
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, com.meltavel.activity.center.UserInfoBottomFragment.CenterBottomInterface {

	@ViewInject(R.id.iv_header)
	private SimpleDraweeView mImageHeader;
	@ViewInject(R.id.tv_sex)
	private TextView mTextSex;
	@ViewInject(R.id.et_nick)
	private TextView mTextNick;
	@ViewInject(R.id.et_signature)
	private TextView mTextSign;
	@ViewInject(R.id.et_age)
	private TextView mTextAge;
	@ViewInject(R.id.et_job)
	private TextView mTextJob;
	@ViewInject(R.id.et_interest)
	private TextView mTextInterest;

	@ViewInject(R.id.et_ruzhu)
	private TextView mTextRuZhu;
	@ViewInject(R.id.layout_year)
	private LinearLayout mLayoutYear;

	private UserInfoBottomFragment mButtonFragment;

	private Dialog mDialog;
	
	private String mFilePath;
	/**
	 * 选择照片对象
	 */
	private OnClickImageChoose mOnClickImageChoose;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadView reads the ids of mUser, so mUser must already hold the stored user; initSet is
		// where it is loaded.
		loadView();
	}

	@Override
	protected void initView() {
		super.initView();

		View view = getLayoutInflater().inflate(R.layout.activity_center_userinfo, null);
		mLinearLayout.addView(view);
		// Injection runs after the layout is added, so the @ViewInject ids resolve against views
		// that now exist.
		ViewUtils.inject(this);

		mButtonFragment = new UserInfoBottomFragment();
		mButtonFragment.setCenterBottomInterface(this);
		// The fragment is added over android.R.id.content, so it lies above the whole window and
		// is shown or hidden with setVisibility rather than by further transactions.
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, mButtonFragment).commit();
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.gerenxinxiguanli);
		mHeaderFragment.getActionView().setText(R.string.save);
		mHeaderFragment.getActionView().setOnClickListener(this);

		mImageHeader.setOnClickListener(this);

		mUser = SharedUtil.getUser(this);
		// The layout_year row is made visible only for the role code "APP002"; for any other role
		// it keeps its layout visibility.
		if(StringUtil.equals("APP002", SharedUtil.getRoleCode(this))){
			mLayoutYear.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 信息项点击事件
	 * 
	 * @param v
	 */
	@OnClick({R.id.tv_sex, R.id.et_age, R.id.et_job, R.id.et_interest, R.id.et_ruzhu, R.id.et_signature,
		R.id.et_select })
	public void buttonOnClick(View v) {
		// The Intent is built before the switch, but the sex case returns before it is used: sex
		// is picked in the bottom fragment, not in the editor.
		if (isFastDoubleClick())
			return;
		Intent intent = new Intent(this, UserInfoEditActivity.class);
		intent.putExtra("User", mUser);
		switch (v.getId()) {
		case R.id.tv_sex:
			mButtonFragment.setVisibility(View.VISIBLE);
			return;
		case R.id.et_age:
			// Each "name" must equal a declared String field of User, because UserInfoEditActivity
			// finds the field by reflection; "length" is the maximum input length and "InputType"
			// switches the editor to numeric entry.
			intent.putExtra("name", "au_age");
			intent.putExtra("length", 8);
			intent.putExtra("InputType", InputType.TYPE_CLASS_NUMBER);
			break;
		case R.id.et_job:
			intent.putExtra("name", "au_job");
			intent.putExtra("length", 50);
			break;
		case R.id.et_interest:
			intent.putExtra("name", "au_interest");
			intent.putExtra("length", 100);
			break;
			case R.id.et_ruzhu:
			intent.putExtra("name", "live_age");
			intent.putExtra("length", 8);
			intent.putExtra("InputType", InputType.TYPE_CLASS_NUMBER);
			break;
		case R.id.et_signature:
			intent.putExtra("name", "au_signature");
			intent.putExtra("length", 120);
			break;
		// Any id not matched above also falls through to editing the nickname, limited to 40
		// characters.
		case R.id.et_select:
		default:
			intent.putExtra("name", "au_nick");
			intent.putExtra("length", 40);
			break;
		}
		// Request code 0 routes the edited User back into case 0 of onActivityResult.
		startActivityForResult(intent, 0);
	}

	

	/**
	 * 加载信息
	 */
	private void loadView() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", mUser.getAu_id());
		map.put("hou_id", mUser.getHou_id());
		// Message code 1 marks this as the initial load, so the handler fills the screen and
		// retries the load on a network error.
		mTask = new NetWorkPost(this, "/v7/login/getUserInfoSDO.do", mHandler, 1).setHttpPath("https://www.property-service.example/wyweb/appyzbx").setMapOfData(map);
		TaskExecutor.Execute(mTask);
	}

	private User mUser;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			if (UserInfoActivity.this.isErrorJson(json)) {
				// Only the initial load is re-posted on a network error; errors on save or upload
				// are shown to the user instead.
				if (msg.what == 1 && UserInfoActivity.this.isNetWorkErrorJson(json)) {
					loadView();
				} else
					UserInfoActivity.this.showErrorJson(json);
			} else {
				Response response = ObjectUtil.JsonToObject(json, Response.class);
				// A flag of "1" means success; the first object parsed from the message replaces
				// mUser for all three codes, before the switch.
				if ("1".equals(response.getFlag())) {
					Object[] objs = ObjectUtil.JsonToObj(response.getMessage(), User.class);
					mUser = (User) objs[0];
					switch (msg.what) {
					case 1:
						setValue();
						break;
					case 2: // 保存信息
						CustomDialog.showBuilderOne(UserInfoActivity.this, "保存成功！");
						// Both save paths set mChange and store the returned user in shared
						// storage, so later screens that read the stored user see the update; only
						// an explicit save shows a dialog.
						mChange = true;
						SharedUtil.setUser(UserInfoActivity.this.getApplicationContext(), mUser);
						break;
					case 4097:
						mChange = true;
						SharedUtil.setUser(UserInfoActivity.this.getApplicationContext(), mUser);
						break;
					}
				} else
					UserInfoActivity.this.showError(response.getMessage());
			}
			// Runs on every path, including errors, so the progress dialog opened for a save does
			// not stay on screen.
			CloseUtil.dismiss(UserInfoActivity.this.mDialog);
		}
	};
	

	private NetWorkPost mTask;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// Only the load task is kept in mTask, so only that request is cancelled here;
			// failures are logged so that destroy itself never throws.
			CloseUtil.cancel(mTask);
		}catch(Exception ex){
			DebugUtil.Loge(ex.getClass().getSimpleName(), ex.toString());
		}
	}

	@Override
	public void onClick(View v) {
		if (isFastDoubleClick())
			return;
		Intent intent = new Intent(this, UserInfoEditActivity.class);
		intent.putExtra("User", mUser);
		switch (v.getId()) {
		case R.id.iv_header: // 修改头像

			// The file path is kept in mFilePath because the camera result in onActivityResult
			// joins it with the chooser's file name.
			mFilePath = SDCardUtil.getFilePathOfAuName(UserInfoActivity.this);
			// 弹出图片选择框
			mOnClickImageChoose = ViewUtil.showImageChoose(this, mFilePath);
			break;
		case R.id.tv_action: // 保存信息
			// A nickname that is empty after trimming blocks the save and marks the field with an
			// error; nothing is posted.
			if (ObjectUtil.isEmpty(mTextNick.getText().toString().trim())) {
				ViewUtil.setFocusable(mTextNick);
				mTextNick.setError("昵称不能为空！");
			} else {
				mDialog = ProgressDialog.showCancelable(this);
				TaskExecutor.Execute(new NetWorkPost(this, "/v7/login/updateAppUserInfoSDO.do", mHandler, 2).setHttpPath("https://www.property-service.example/wyweb/appyzbx").setMapOfData(getMap()));
			}
			break;
		}
	}

	/**
	 * 获取数据
	 * 
	 * @return
	 */
	private Map<String, String> getMap() {
		// Ids come from the stored user, not mUser, while every editable value is read from the
		// text views, so the post sends what the screen shows.
		User user = SharedUtil.getUser(this);
		Map<String, String> map = new HashMap<String, String>();
		// App_user
		App_user app = new App_user();
		app.setAu_id(user.getAu_id());
		app.setAu_signature(mTextSign.getText().toString());
		app.setAu_nick(mTextNick.getText().toString());
		// The shown sex text is turned back into its code through the same CodesItem.SEX table
		// that setValue used to display it.
		app.setAu_sex(CodesItem.getCode(CodesItem.SEX, mTextSex.getText().toString()));
		app.setAu_age(mTextAge.getText().toString());
		app.setAu_job(mTextJob.getText().toString());
		app.setAu_interest(mTextInterest.getText().toString());
		
		// Each object is sent as a JSON string under its own key, along with ur_id as a plain
		// value.
		map.put("App_user", ObjectUtil.BenToJson(app));
		
		// Au_addr
		Au_addr au_addr = new Au_addr();
		au_addr.setAu_id(user.getAu_id());
		au_addr.setHou_id(user.getHou_id());
		au_addr.setSect_id(user.getSect_id());
		au_addr.setLive_age(mTextRuZhu.getText().toString());
		
		map.put("Au_addr", ObjectUtil.BenToJson(au_addr));
		map.put("ur_id", user.getUr_id());
		return map;
	}

	private void setValue() {
		ImageLoading.ImageLoader(mUser.getUrl(), mImageHeader, ImageLoading.getOptions(R.drawable.bg_default_header));
		mTextNick.setText(mUser.getAu_nick());
		mTextSign.setText(mUser.getAu_signature());
		mTextSex.setText(CodesItem.getValue(CodesItem.SEX, mUser.getAu_sex()));
		// An age equal to Codes.FOU is shown as an empty field, and the same rule applies to
		// live_age below.
		mTextAge.setText(StringUtil.equals(Codes.FOU, mUser.getAu_age()) ? "" : mUser.getAu_age());
		mTextJob.setText(mUser.getAu_job());
		mTextInterest.setText(mUser.getAu_interest());
		mTextRuZhu.setText(StringUtil.equals(Codes.FOU, mUser.getLive_age()) ? "" : mUser.getLive_age());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, including a cancelled edit or a cancelled
		// image pick.
		if(resultCode == RESULT_OK){
			mDialog = ProgressDialog.showCancelable(this);
			List<String> list = new ArrayList<String>();
			String path = "";
			switch (requestCode) {
			case 0:
				// The editor returns the whole User with one field changed, and it is only redrawn
				// here; nothing is posted until the user taps save.
				mUser = (User) data.getSerializableExtra("User");
				Loge("-----user", mUser.getAu_nick());
				setValue();
				break;
			/***
			 * 使用照相机拍照获取图片
			 */
			case 4097:
				String fileName = "";
				if (mOnClickImageChoose != null)
					fileName = mOnClickImageChoose.getFileName();

				// An empty file name from the chooser leaves path empty, so no preview or upload
				// follows, only the warning dialog.
				if (ObjectUtil.isEmpty(fileName))
					CustomDialog.showBuilderOne(this, "无法保存图片，请清理存储空间！");
				else
					path = mFilePath + fileName;
				Logi(path);
				break;
			/***
			 * 从相册中获取图片
			 */
			case 4098:
				// A gallery pick gives a content URI, which is turned into a file path before it
				// can be uploaded.
				path = SDCardUtil.getImageAbsolutePath(this, data.getData());
				break;
			}
			
			// Case 0 never sets path, so only the two image cases reach the upload. The new image
			// is previewed from the local file at once, and the post then sends the profile map
			// together with the file under message code 4097.
			if(!ObjectUtil.isEmpty(path)) {
				ImageLoading.ImageLoader(path, mImageHeader, 3, ImageLoading.getOptions(R.drawable.bg_default_header));
				list.add(path);
				TaskExecutor.Execute(new NetWorkPost(this, "/v7/login/updateAppUserInfoSDO.do", mHandler, 4097).setHttpPath("https://www.property-service.example/wyweb/appyzbx").setMapOfData(getMap()).setListOfString(list));
			}
			CloseUtil.dismiss(mDialog);
		}
	}
	
	
	// Both getters implement CenterBottomInterface: the fragment writes the sex code into the
	// returned User and the label into this TextView.
	@Override
	public TextView getControlView() {
		return mTextSex;
	}

	@Override
	public User getUserInfo() {
		return mUser;
	}
}
