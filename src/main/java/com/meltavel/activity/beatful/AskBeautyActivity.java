/*
 * Builds and submits an application form for one person. initSet fills a shared BeautyUser from
 * the stored login user. Each row opens a sub-screen or chooser, its result is merged back into
 * that object, and setValue redraws the visible fields from it. A picked photo is uploaded at once
 * and the server's returned file path is stored on the object; the job list is fetched and offered
 * in a dialog. The send action copies the introduction text in, validates, and posts the whole
 * object with the fragment's attached images, while every network reply arrives on mHandler keyed
 * by what codes 1, 2 and 4097.
 */
package com.meltavel.activity.beatful;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.fragment.EditAddImageFragment;
import com.meltavel.common.listener.onclick.OnClickImageChoose;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.BeautyUser;
import com.meltavel.data.Ci_sp;
import com.meltavel.data.Csp;
import com.meltavel.data.User;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SDCardUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.ViewUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class AskBeautyActivity extends BaseActivity implements View.OnClickListener {
	// Progress dialog shown only while the form submission runs; mHandler dismisses it on every
	// reply.
	private Dialog mDialog;
	@ViewInject(R.id.rl_one_name)
	private RelativeLayout mRlName;
	@ViewInject(R.id.rl_one_phone)
	private RelativeLayout mRlPhone;
	@ViewInject(R.id.rl_one_company)
	private RelativeLayout mRlCompany;
	@ViewInject(R.id.tv_prompt)
	private TextView prompt;
	@ViewInject(R.id.rl_one_job)
	private RelativeLayout mRlJob;
	@ViewInject(R.id.tv_temp_name)
	private TextView mTvName;
	@ViewInject(R.id.tv_temp_phone)
	private TextView mTvPhone;
	@ViewInject(R.id.tv_temp_company)
	private TextView mTvCompany;
	@ViewInject(R.id.tv_temp_job)
	private TextView mTvJob;
	@ViewInject(R.id.iv_temp_img)
	private ImageView mIvImg;
	// Directory chosen when the photo chooser opens; the camera result (request 5) appends the
	// chosen file name to it.
	private String mFilePath;
	private EditAddImageFragment mEditAddImageFragment;
	// Holds the form's values; the edit screen receives it and sends back an edited copy that
	// replaces it (request 0).
	private BeautyUser mBeautyUser;
	// Kept so the camera result (request 5) can ask which file name the chooser used.
	private OnClickImageChoose mOnClickImageChoose;

	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(
				R.layout.activity_beauty_shenqing, null);
		mLinearLayout.addView(view);
		ViewUtils.inject(this);
		mEditAddImageFragment = (EditAddImageFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_edit_image);
		// Caps the reason fragment at 9 attached images, which are sent as attachments on submit.
		mEditAddImageFragment.setMax(9);
		mEditAddImageFragment.getEditText();
		mEditAddImageFragment.getPromptText().setText("申请理由：（曾获荣誉、先进事迹材料等）");
		mIvImg.setOnClickListener(this);
		mRlName.setOnClickListener(this);
		mRlPhone.setOnClickListener(this);
		mRlCompany.setOnClickListener(this);
		mRlJob.setOnClickListener(this);
		mHeaderFragment.getActionView().setOnClickListener(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage("最美物业人申请");
		mHeaderFragment.getActionView().setText("发送");
		// Filled from the saved user so the applicant only edits what differs; the stored job
		// value serves as elect_post until a post is picked from the list.
		mBeautyUser = new BeautyUser();
		User user = SharedUtil.getUser(this);
		mBeautyUser.setAu_id(user.getAu_id());
		mBeautyUser.setElect_name(user.getAu_nick());
		mBeautyUser.setElect_tel(user.getTask_tel());
		mBeautyUser.setElect_post(user.getAu_job());
		setValue();
	}

	@Override
	public void onClick(View v) {
		// Ignores rapid repeat taps so one tap opens one screen or sends one request.
		if (isFastDoubleClick()) {
			return;
		}
		// Built up front for the edit rows; the name extra tells BeautyUserEditActivity which
		// BeautyUser field to edit, and length caps its input at 20 characters.
		Intent intent = new Intent(this, BeautyUserEditActivity.class);
		intent.putExtra("BeautyUser", mBeautyUser);
		switch (v.getId()) {
		case R.id.rl_one_name:
			intent.putExtra("name", "elect_name");
			intent.putExtra("length", 20);
			break;
		case R.id.rl_one_company:
			Intent intent2 = new Intent(this, SelectCompanyActivity.class);
			// Request code 3 is matched in onActivityResult, which copies the chosen company's id
			// and name into mBeautyUser.
			startActivityForResult(intent2, 3);
			return;
		case R.id.iv_temp_img:
			boolean isHeader = true;
			// Saved in a field because the camera result arrives later in onActivityResult and
			// rebuilds the full path from it.
			mFilePath = SDCardUtil.getFilePathOfAuName(this);
			mOnClickImageChoose = ViewUtil
					.showImageChoose(this, mFilePath, isHeader);
			return;
		case R.id.rl_one_phone:
			intent.putExtra("name", "elect_tel");
			intent.putExtra("InputType", InputType.TYPE_CLASS_PHONE);
			intent.putExtra("length", 20);
			intent.putExtra("InputType", InputType.TYPE_CLASS_NUMBER);
			break;
		case R.id.tv_action:
			// getMap runs before checkData because it copies the introduction text into
			// mBeautyUser, which checkData then requires to be non-empty.
			Map<String, String> map = getMap();
			if (checkData()) {
				mDialog = ProgressDialog.showCancelable(this);
				NetWorkPost run = new NetWorkPost(this,
						"/appservices/v3/election/saveCsperSDO.do", mHandler, 1);
				run.setHttpPath("https://www.property-service.example/wyweb/appservice");
				run.setMapOfData(map);
				// The fragment's picked images travel as attachments alongside the field map; the
				// reply comes back with what code 1.
				run.setListOfAttachments(mEditAddImageFragment.mList);
				TaskExecutor.Execute(run);
			}
			return;
		default:
			break;
		}
		// The job row passes through the switch's default and is handled here: it fetches the post
		// list (what 2) instead of opening the editor, while the name and phone rows start the
		// editor with request 0.
		if (v.getId() == R.id.rl_one_job) {
			NetWorkPost run = new NetWorkPost(this,
					"/appservices/v3/election/getPostListSDO.do", mHandler, 2);
			run.setHttpPath("https://www.property-service.example/wyweb/appservice");
			TaskExecutor.Execute(run);
		} else {
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely.
		if (resultCode == RESULT_OK) {
			// Stays empty unless a gallery (4) or camera (5) photo was chosen; a non-empty path
			// triggers the upload below.
			String path = "";
			switch (requestCode) {
			case 0:
				// The editor returns a whole BeautyUser, so this replaces the object rather than
				// merging one field.
				mBeautyUser = (BeautyUser) data
						.getSerializableExtra("BeautyUser");
				setValue();
				break;
			case 3:
				Csp csp = (Csp) data.getSerializableExtra("Csp");
				mBeautyUser.setCsp_id(csp.getCsp_id());
				mBeautyUser.setCsp_name(csp.getCsp_name());
				setValue();
				return;
			case 4:
				// Resolves the gallery content URI to a file path for the upload.
				path = SDCardUtil.getImageAbsolutePath(this, data.getData());
				break;
			case 4098:
			case 4097:
				// Requests 4097 and 4098 belong to the image fragment's own pickers and are handed
				// straight to it.
				mEditAddImageFragment.onActivityResult(requestCode, resultCode,
						data);
				return;
			case 5:
				String fileName = "";
				if (mOnClickImageChoose != null) {
					fileName = mOnClickImageChoose.getFileName();
				}
				// An empty name means the camera file was not set up, so nothing is uploaded and a
				// storage warning is shown.
				if (ObjectUtil.isEmpty(fileName)) {
					CustomDialog.showBuilderOne(this, "无法保存图片，请清理存储空间！");
					break;
				}
				// Plain concatenation, so mFilePath must already end with a path separator for the
				// result to name a file inside it.
				path = mFilePath + fileName;
				break;
			default:
				break;
			}
			if (!ObjectUtil.isEmpty(path)) {
				List<String> list = new ArrayList<String>();
				// The picked image is shown at once from the local path, before the upload
				// replies.
				ImageLoading.ImageLoader(path, mIvImg, 3,
						ImageLoading.getOptions(R.drawable.bg_default_header));
				list.add(path);
				NetWorkPost run = new NetWorkPost(this,
						"/appservices/v3/election/fileUploadforOneSDO.do", mHandler, 4097);
				run.setHttpPath("https://www.property-service.example/wyweb/appservice");
				run.setListOfString(list);
				TaskExecutor.Execute(run);
			}
			// Request 4099 also belongs to the image fragment; path stays empty for it, so no
			// upload happens first.
			if(resultCode==RESULT_OK&&requestCode==4099){
				mEditAddImageFragment.onActivityResult(requestCode, resultCode, data);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// Redraws the form from mBeautyUser; the photo is loaded from the server base address joined
	// with file_path, and the job text is left alone because only the post dialog sets it.
	private void setValue() {
		prompt.setVisibility(View.VISIBLE);
		ImageLoading.ImageLoader(
				"https://www.property-service.example/wyweb/appservice" + "" + mBeautyUser.getFile_path(),
				mIvImg, ImageLoading.getOptions(R.drawable.ic_up_img));
		mTvName.setText(mBeautyUser.getElect_name());
		mTvPhone.setText(mBeautyUser.getElect_tel());
		mTvCompany.setText(mBeautyUser.getCsp_name());
	}

	// Stores the introduction on mBeautyUser before flattening it, so the submitted map includes
	// it.
	private Map<String, String> getMap() {
		String instro = mEditAddImageFragment.getEditText().getText()
				.toString();
		mBeautyUser.setIntroduction(instro);
		return ObjectUtil.ObjToMap(mBeautyUser);
	}

	// Checks fields in a fixed order and reports only the first missing one; a null mBeautyUser
	// returns false with no message. For example, with a photo uploaded but no phone entered, only
	// the phone prompt appears.
	private boolean checkData() {
		boolean b = false;
		if (mBeautyUser != null) {
			if (ObjectUtil.isEmpty(mBeautyUser.getAu_id())) {
				showError("请登录");
			} else if (ObjectUtil.isEmpty(mBeautyUser.getFile_path())) {
				showError("请拍照");
			} else if (ObjectUtil.isEmpty(mBeautyUser.getElect_tel())) {
				showError("请输入手机号码");
			} else if (ObjectUtil.isEmpty(mBeautyUser.getElect_name())) {
				showError("请输入姓名");
			} else if (ObjectUtil.isEmpty(mBeautyUser.getIntroduction())) {
				showError("请输入介绍");
			} else if (ObjectUtil.isEmpty(mBeautyUser.getCsp_id())) {
				showError("请选择物业单位");
			} else if (ObjectUtil.isEmpty(mBeautyUser.getElect_post())) {
				showError("请输入工作岗位");
			} else {
				b = true;
			}
		}
		return b;
	}

	// Receives every network reply for this screen; msg.what is the code given to NetWorkPost and
	// msg.obj is the raw JSON text.
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			// Called for every reply, including those from requests that showed no dialog.
			CloseUtil.dismiss(mDialog);
			Log.e("-->", json);
			// Error replies are reported and skip all what-specific handling.
			if (isErrorJson(json)) {
				showErrorJson(json);
			} else {
				switch (msg.what) {
				case 2:
					Log.e("-->json:", json);
					final List<Ci_sp> ci_sps = new ArrayList<Ci_sp>();
					Gson gson = new Gson();
					// Parses the reply as a JSON array of Ci_sp posts.
					ci_sps.addAll((Collection<? extends Ci_sp>) gson.fromJson(
							json, new TypeToken<List<Ci_sp>>() {
							}.getType()));
					AlertDialog.Builder builder = new AlertDialog.Builder(AskBeautyActivity.this);
					// Names are copied in list order so the dialog's which index selects the
					// matching Ci_sp.
					String[] jobs=new String[ci_sps.size()];
					for(int i=0;i<jobs.length;i++){
						jobs[i]=ci_sps.get(i).getCi_sp_name();
					}
					builder.setItems(jobs, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The post code, not its display name, becomes elect_post
										// for submission.
										mBeautyUser.setElect_post(ci_sps.get(which).getCi_sp_code());
										mTvJob.setText(ci_sps.get(which).getCi_sp_name());
									}
								});
					builder.show();
					break;
				case 4097:
					BeautyUser user = ObjectUtil.JsonToObject(
							json, BeautyUser.class);
					// Only file_path is taken from the reply; the rest of the form is kept.
					mBeautyUser.setFile_path(user.getFile_path());
					break;
				case 1:
					System.out.println("*****************" + json);
					showErrorFinish("操作成功");
					break;
				default:
					break;
				}
			}
		}
	};
}
