/*
 * Shows one application, identified by the task_id and task_type extras, and lets the user confirm
 * it, send it back, or call the applicant. initSet reads the extras and calls loadView, which
 * posts a request tagged 1; the confirm button calls submitApply, which posts one tagged 2. Both
 * replies reach the shared handler, which closes the progress dialog and, when the flag is "1",
 * routes on msg.what to fill the fields or show the confirmed state. The return button opens
 * PayCsmReturnActivity for result, and this screen finishes when that returns result code 2.
 */
package com.meltavel.activity.pay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.PayCsmApplyInfo;
import com.meltavel.data.Response;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ConvertDataUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class PayCsmApplyOptActivity extends BaseActivity implements
		View.OnClickListener, DialogInterface.OnClickListener {

	@ViewInject(R.id.tv_apply_sect_name)
	private TextView tvSectName;
	@ViewInject(R.id.tv_apply_sect_addr)
	private TextView tvSectAddr;
	@ViewInject(R.id.tv_pay_apply_name)
	private TextView tvApplyName;
	@ViewInject(R.id.tv_pay_apply_tell)
	private TextView tvApplyTell;
	@ViewInject(R.id.tv_pay_hou_addr)
	private TextView tvHouAddr;
	@ViewInject(R.id.tv_pay_house_addr)
	private TextView tvHouseAddr;
	@ViewInject(R.id.tv_pay_csp_name)
	private TextView tvCspName;
	@ViewInject(R.id.tv_pay_csp_fee)
	private TextView tvCspPrise;
	@ViewInject(R.id.tv_pay_bank_name)
	private TextView tvBankName;
	@ViewInject(R.id.tv_pay_account_name)
	private TextView tvAccountName;
	@ViewInject(R.id.tv_pay_account_num)
	private TextView tvAccountNum;
	@ViewInject(R.id.tv_pay_csm_apply_return)
	private TextView tvApplyReturn;
	@ViewInject(R.id.tv_pay_csm_apply_submit)
	private TextView tvApplySubmit;
	@ViewInject(R.id.tv_csm_tag)
	private TextView tvCsmTag;
	@ViewInject(R.id.layout_opt)
	private LinearLayout llOpt;
	@ViewInject(R.id.tv_pay_csm_apply_memo)
	private TextView tvMemo;
	/**
	 * Created once in loadView and reused by submitApply and dismissed by the handler.
	 */
	private Dialog dialog;
	private String task_id = "";
	private String task_type = "";
	/**
	 * Holds the last parsed detail reply; it is set only by a successful tag-1 response.
	 */
	private PayCsmApplyInfo payCsmApplyInfo;

	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(
				R.layout.activity_pay_csm_apply, null);
		mLinearLayout.addView(view);
		// Injection runs after the layout is added to mLinearLayout so the view lookups can find
		// these ids.
		ViewUtils.inject(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.shenqingxinxiqueren);
		task_id = getIntent().getStringExtra("task_id");
		task_type = getIntent().getStringExtra("task_type");
		tvApplyReturn.setOnClickListener(this);
		tvApplySubmit.setOnClickListener(this);
		tvApplyTell.setOnClickListener(this);
		// loadView runs after the extras are read, because its request sends task_id.
		loadView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_pay_apply_tell:
			// Passing this as the listener routes the dialog's button to onClick(DialogInterface,
			// int), which places the call.
			CustomDialog.showBuilderTwo(this, "确认呼叫\n"
					+ tvApplyTell.getText().toString(), this);
			break;
		case R.id.tv_pay_csm_apply_return:// 申请退回
			Intent intent = new Intent(this, PayCsmReturnActivity.class);
			intent.putExtra("task_id", task_id);
			// Request code 1 is the one onActivityResult checks before finishing on result code 2.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_pay_csm_apply_submit:// 确认申请
			submitApply();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the progress dialog on first use and reshows it if hidden, then requests the details
	 * tagged 1.
	 */
	private void loadView() {
		if (dialog == null)
			dialog = ProgressDialog.show(this);
		if (!dialog.isShowing())
			dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", SharedUtil.getAuId(this));
		map.put("task_id", task_id);

		TaskExecutor.Execute(new NetWorkPost(this,
				"/v5/apply/getApplyInfoByIDSDO.do", handler, 1)
				.setHttpPath("http://app.example/wyweb/api")
				.setMapOfData(map));
	}
	
	public void submitApply()
	{
		// There is no null check here; this relies on loadView having created the dialog during
		// initSet.
		if (!dialog.isShowing())
			dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", SharedUtil.getAuId(this));
		map.put("task_id", task_id);

		TaskExecutor.Execute(new NetWorkPost(this,
				"/v5/apply/orgMakeSDO.do", handler, 2)
				.setHttpPath("http://app.example/wyweb/api")
				.setMapOfData(map));
	}

	/**
	 * Shared by both requests. msg.what is matched against the tags 1 and 2 given to NetWorkPost.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Dismissing before parsing closes the progress dialog on both success and error
			// replies.
			CloseUtil.dismiss(dialog);
			ConvertDataUtil.ConvertJson(msg.obj.toString(),
					new ConvertDataUtil.OnConvertJsonListener() {

						@Override
						public void onOldVersionJson(String compatJson) {

						}

						@Override
						public void onNewVersionJson(Response response,
								String compatJson) {
							// For a flag of "1", the message field carries the payload JSON passed
							// on; any other flag shows that message as an error.
							if (response.getFlag().equals("1"))
								handleDiffMessage(msg.what,
										response.getMessage());
							else
								showError(response.getMessage());
						}
					});
		}

		public void handleDiffMessage(int what, String json) {
			switch (what) {
			case 1:
				// Tag 1: the payload is parsed into PayCsmApplyInfo and shown through setData.
				payCsmApplyInfo = JSON.parseObject(json,
						PayCsmApplyInfo.class);
				setData(payCsmApplyInfo);
				break;
			// Tag 2: the screen switches to the confirmed state, with a new tag text and colour
			// and with the action row and memo hidden.
			case 2:// 确认申请
				CustomDialog.showBuilderCancelableOne(PayCsmApplyOptActivity.this, "提示", "操作成功");
				tvCsmTag.setText("申请信息已确认");
				tvCsmTag.setTextColor(getResources().getColor(
						R.color.pay_status_back));
				llOpt.setVisibility(View.GONE);
				tvMemo.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	private void setData(PayCsmApplyInfo info) {
		// The action row and memo are shown only for status "01" or "04". For task_type "02" the
		// return button inside that row is hidden, which leaves only confirm.
		if (info.getStatus().equals("01")||info.getStatus().equals("04")) {
			if (task_type.equals("02"))
				tvApplyReturn.setVisibility(View.GONE);
			llOpt.setVisibility(View.VISIBLE);
			tvMemo.setVisibility(View.VISIBLE);
		}
		tvApplyName.setText(info.getApply_name());
		tvApplyTell.setText(info.getApply_tel());
		tvSectName.setText(info.getSect_name());
		tvSectAddr.setText(info.getSect_addr());
		tvHouAddr.setText(info.getHou_addr());
		tvHouseAddr.setText(info.getHouse_addr());
		tvCspPrise.setText(info.getCsp_fee());
		tvCspName.setText(info.getCsp_name());
		tvBankName.setText(info.getBank_name());
		tvAccountName.setText(info.getAccount_name());
		tvAccountNum.setText(info.getAccount_num());
	}
	
	/**
	 * Result code 2 from the return screen closes this screen too, so the user goes back to the
	 * list, which reloads on resume.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if(resultCode==2)
				finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ tvApplyTell.getText().toString()));
		startActivity(intent);
		dialog.dismiss();
	}
}
