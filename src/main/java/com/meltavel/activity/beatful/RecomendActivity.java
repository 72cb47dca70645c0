/*
 * Collects a recommendation for a property-staff candidate in one BeautyUser model, which every
 * on-screen field reads from. Text fields are edited in BeautyUserEditActivity (request 0), the
 * company is picked in SelectCompanyActivity (request 3), and the job post is chosen from a server
 * list shown in a dialog. The send action posts the model as a map, together with the image
 * fragment's attachments. Both server replies come back through mHandler, told apart by what codes
 * 1 (send) and 2 (post list).
 */
package com.meltavel.activity.beatful;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.fragment.EditAddImageFragment;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.BeautyUser;
import com.meltavel.data.Ci_sp;
import com.meltavel.data.Csp;
import com.meltavel.data.User;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class RecomendActivity extends BaseActivity implements View.OnClickListener{
	// The form's only model. The editor screen returns a whole replacement object, while the
	// company and job choices are written into it in place.
	private BeautyUser mBeautyUser;
	@ViewInject(R.id.rl_one_name)
	private RelativeLayout mRlName;
	@ViewInject(R.id.rl_one_company)
	private RelativeLayout mRlCompany;
	@ViewInject(R.id.rl_one_tjname)
	private RelativeLayout mRlComUserName;
	@ViewInject(R.id.rl_one_tjphone)
	private RelativeLayout mRlComUserPhone;
	@ViewInject(R.id.rl_one_job)
	private RelativeLayout mRlJob;
	@ViewInject(R.id.tv_temp_name)
	private TextView mTvName;
	@ViewInject(R.id.tv_temp_company)
	private TextView mTvCompany;
	@ViewInject(R.id.tv_temp_tjname)
	private TextView mTvComUserName;
	@ViewInject(R.id.tv_temp_tjphone)
	private TextView mTvComUserPhone;
	@ViewInject(R.id.tv_temp_job)
	private TextView mTvJob;
	@ViewInject(R.id.tv_prompt)
	private TextView prompt;
	private EditAddImageFragment mEditAddImageFragment;
	// The progress dialog, shown only while the send request runs. The handler dismisses it for
	// every reply.
	private Dialog mDialog;

	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(R.layout.activity_beauty_person_tuijian, null);
		mLinearLayout.addView(view);
		ViewUtils.inject(this);
		// Looked up after the layout is added and injected. setMax(9) caps the attachments the
		// fragment allows.
		mEditAddImageFragment = (EditAddImageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_edit_image);
		mEditAddImageFragment.setMax(9);
		mHeaderFragment.getActionView().setOnClickListener(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage("最美物业人推荐");
		mHeaderFragment.getActionView().setText("发送");
		// Seeds the recommender id, name and phone from the stored user, so those rows start
		// filled in before setValue shows them.
		mBeautyUser = new BeautyUser();
		User user = SharedUtil.getUser(this);
		mBeautyUser.setAu_id(user.getAu_id());
		mBeautyUser.setRecom_name(user.getAu_nick());
		mBeautyUser.setRecom_tel(user.getTask_tel());
		setValue();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; any other result, including a cancel, skips
		// everything here, including the call to super.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 4097:
				mEditAddImageFragment.onActivityResult(requestCode, resultCode, data);
				break;
			case 4098:
				mEditAddImageFragment.onActivityResult(requestCode, resultCode, data);
				break;
			// The editor hands back a full BeautyUser, so it replaces the model wholesale rather
			// than merging a single field.
			case 0:
				mBeautyUser = (BeautyUser) data.getSerializableExtra("BeautyUser");
				setValue();
				break;
			// Only the company id and name are copied from the returned Csp. The return skips the
			// 4099 branch and the call to super.
			case 3:
				Csp csp = (Csp) data.getSerializableExtra("Csp");
				mBeautyUser.setCsp_id(csp.getCsp_id());
				mBeautyUser.setCsp_name(csp.getCsp_name());
				setValue();
				return;
			}
			// Request 4099 is also forwarded to the image fragment. Every request code other than
			// 3 reaches super.
			if (resultCode == Activity.RESULT_OK && requestCode == 4099) {
				mEditAddImageFragment.onActivityResult(requestCode, resultCode, data);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@OnClick({R.id.rl_one_name,R.id.rl_one_company,R.id.rl_one_tjname,R.id.rl_one_tjphone,R.id.rl_one_job})
	@Override
	public void onClick(View v) {
		if (!isFastDoubleClick()) {
			// Built up front with the current model, but only the editor branches that fall
			// through to startActivityForResult use it.
			Intent intent = new Intent(this, BeautyUserEditActivity.class);
			intent.putExtra("BeautyUser", mBeautyUser);
			switch (v.getId()) {
			case R.id.rl_one_name:
				// "name" tells the editor which field to edit, and "length" caps the input at 20.
				intent.putExtra("name", "elect_name");
				intent.putExtra("length", 20);
				break;
			case R.id.rl_one_company:
				Intent intent2 = new Intent(this, SelectCompanyActivity.class);
				startActivityForResult(intent2, 3);
				return;
			case R.id.rl_one_tjname:
				intent.putExtra("name", "recom_name");
				intent.putExtra("length", 20);
				break;
			case R.id.rl_one_tjphone:
				intent.putExtra("name", "recom_tel");
				intent.putExtra("InputType", 3);
				intent.putExtra("length", 20);
				// This put replaces the earlier InputType extra, so the editor receives 2.
				intent.putExtra("InputType", 2);
				break;
			case R.id.tv_action:
				// getMap must run before checkData, because it copies the introduction text into
				// the model that checkData then validates.
				Map<String, String> map = getMap();
				if (checkData()) {
					mDialog=ProgressDialog.showCancelable(this);
					// Tagged 1, so the reply lands in the handler's send branch, which dismisses
					// mDialog.
					NetWorkPost mNetWorkPost = new NetWorkPost(this, "/appservices/v3/election/saveCsperSDO.do", mHandler, 1);
					mNetWorkPost.setHttpPath("https://www.property-service.example/wyweb/appyzbx");
					mNetWorkPost.setMapOfData(map);
					mNetWorkPost.setListOfAttachments(mEditAddImageFragment.mList);
					TaskExecutor.Execute(mNetWorkPost);
				}
				return;
			}
			// The job row opens no editor. It fetches the post list, and the reply with code 2
			// opens the picker dialog; no progress dialog is shown.
			if (v.getId()==R.id.rl_one_job) {
				NetWorkPost mNetWorkPost = new NetWorkPost(this, "/appservices/v3/election/getPostListSDO.do",mHandler,2);
				mNetWorkPost.setHttpPath("https://www.property-service.example/wyweb/appyzbx");
				TaskExecutor.Execute(mNetWorkPost);
			}else {
				startActivityForResult(intent, 0);
			}
		}
	}

	// Runs on the main thread for both requests. It dismisses the dialog first, then sends any
	// error JSON to showErrorJson before switching on the request code.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CloseUtil.dismiss(mDialog);
			String json=(String) msg.obj;
			if (isErrorJson(json)) {
				showErrorJson(json);
			}else {
				switch (msg.what) {
				case 1:
					showErrorFinish(json);
					break;
				case 2:
					Log.e("-->json:",json);
					final List<Ci_sp> ci_sps=new ArrayList<Ci_sp>();
					// Gson parses the reply as a JSON array of Ci_sp. The list is final so the
					// item listener below can index it.
					ci_sps.addAll((List<Ci_sp>) new Gson().fromJson(json, new TypeToken<List<Ci_sp>>(){}.getType()));
					AlertDialog.Builder builder=new AlertDialog.Builder(RecomendActivity.this);
					// Parallel to ci_sps, so the tapped index which maps straight back to the
					// matching Ci_sp.
					String[] jobs=new String[ci_sps.size()];
					for (int i = 0; i < jobs.length; i++) {
						jobs[i]=ci_sps.get(i).getCi_sp_name();
					}
					builder.setItems(jobs, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The code goes into the model, but the name is written to mTvJob
							// here, because setValue never sets that view.
							mBeautyUser.setElect_post(ci_sps.get(which).getCi_sp_code());
							mTvJob.setText(ci_sps.get(which).getCi_sp_name());
						}
					});
					builder.show();
					break;
				}
			}
		}
	};

	// Refreshes four text rows from the model and shows the prompt; the job row is left unchanged.
	private void setValue() {
		prompt.setVisibility(View.VISIBLE);
		mTvName.setText(mBeautyUser.getElect_name());
		mTvCompany.setText(mBeautyUser.getCsp_name());
		mTvComUserName.setText(mBeautyUser.getRecom_name());
		mTvComUserPhone.setText(mBeautyUser.getRecom_tel());
	}

	// Has a side effect: it stores the fragment's text as the introduction before converting the
	// model to a map.
	private Map<String, String> getMap() {
		String instro = mEditAddImageFragment.getEditText().getText().toString();
		mBeautyUser.setIntroduction(instro);
		return ObjectUtil.ObjToMap(mBeautyUser);
	}

	// Checks fields in a fixed order and shows only the first missing one's message. With a null
	// model it returns false and shows nothing.
	private boolean checkData() {
		boolean result = false;
		if (mBeautyUser!=null) {
			if (ObjectUtil.isEmpty(mBeautyUser.getAu_id())) {
				showError("请登录");
			}else if (ObjectUtil.isEmpty(mBeautyUser.getRecom_tel())) {
				showError("请输入推荐人手机号码");
			}else if (ObjectUtil.isEmpty(mBeautyUser.getRecom_name())) {
				showError("请输入推荐人姓名");
			}else if (ObjectUtil.isEmpty(mBeautyUser.getElect_name())) {
				showError("请输入参选人姓名");
			}else if (ObjectUtil.isEmpty(mBeautyUser.getIntroduction())) {
				showError("请输入推荐理由");
			}else if (ObjectUtil.isEmpty(mBeautyUser.getCsp_id())) {
				showError("请选择参选人物业单位");
			}else if (ObjectUtil.isEmpty(mBeautyUser.getElect_post())) {
				showError("请输入参选人工作岗位");
			}else {
				result = true;
			}
		}
		return result;
	}

}
