/*
 * Shows the detail block for one payment application inside PayProgressActivity. newInstance puts
 * the status and the serialized PayApplyProgress into the arguments, and initSet reads them back
 * after the views are injected. loadData then fills the rows from the object's own status on every
 * resume. Tapping the phone number asks for confirmation and then places a call to the number
 * shown.
 */
package com.meltavel.activity.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.data.PayApplyProgress;
import com.meltavel.view.dialog.CustomDialog;

/**
 * 申请进度界面
 *
 */
public class PayProgressFragment extends BaseFragment implements View.OnClickListener,DialogInterface.OnClickListener {
	
	@ViewInject(R.id.layout_hou_num)
	private LinearLayout llHouNum;
	@ViewInject(R.id.tv_hou_num)
	private TextView tvHouNum;
	@ViewInject(R.id.layout_apply)
	private LinearLayout llApply;
	@ViewInject(R.id.tv_pay_apply_name)
	private TextView tvApplyName;
	@ViewInject(R.id.tv_pay_csp_name)
	private TextView tvCspName;
	@ViewInject(R.id.tv_pay_house_addr)
	private TextView tvHouseAddr;
	@ViewInject(R.id.tv_pay_csp_fee)
	private TextView tvCspPrise;
	@ViewInject(R.id.img_codes)
	private ImageView imgCodes;
	@ViewInject(R.id.tv_pay_csm_phone)
	private TextView tvPhone;
	@ViewInject(R.id.layout_return)
	private LinearLayout llReturn;
	@ViewInject(R.id.tv_pay_return)
	private TextView tvReason;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	private String status = null;
	private PayApplyProgress payApplyProgress = null;

	/**
	 * Passing the data through arguments, not fields, lets the framework rebuild the fragment with
	 * the same content. PayApplyProgress must be Serializable for putSerializable.
	 */
	public static PayProgressFragment newInstance(String status,PayApplyProgress payApplyProgress) {
		PayProgressFragment payProgressFragment = new PayProgressFragment();
		Bundle args = new Bundle();
		args.putString("status", status);
		args.putSerializable("payApplyProgress", payApplyProgress);
		payProgressFragment.setArguments(args);
		return payProgressFragment;
	}

	@Override
	protected int getViewLayout() {
		return R.layout.fragment_pay_progress;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		// Injection must bind the views before initSet attaches the phone click listener.
		ViewUtils.inject(this, view);
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		status = getArguments().getString("status");
		payApplyProgress = (PayApplyProgress) getArguments().getSerializable("payApplyProgress");
		tvPhone.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Running loadData in onResume reapplies the visibility and text each time the fragment
		// returns to the foreground.
		loadData();
	}

	public void loadData(){
		// The branch is chosen from payApplyProgress's status, which must be non-null. A status
		// other than "02", "03" or "05" leaves the layout's default visibility.
		if(payApplyProgress.getStatus().equals("02")){
			llHouNum.setVisibility(View.GONE);
			llApply.setVisibility(View.GONE);
			llReturn.setVisibility(View.VISIBLE);
			// Status "02" shows only the return reason and the phone number to call.
			tvReason.setText(payApplyProgress.getReturn_reason());
			tvPhone.setText(payApplyProgress.getAudit_phone());
		}else if(payApplyProgress.getStatus().equals("03")){
			llApply.setVisibility(View.VISIBLE);
			llHouNum.setVisibility(View.GONE);
			llReturn.setVisibility(View.GONE);
			tvApplyName.setText(payApplyProgress.getApply_name());
			tvCspName.setText(payApplyProgress.getCsp_name());
			tvHouseAddr.setText(payApplyProgress.getHouse_addr());
			tvCspPrise.setText(payApplyProgress.getCsp_fee());
		}else if(payApplyProgress.getStatus().equals("05")){
			llHouNum.setVisibility(View.VISIBLE);
			llApply.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.VISIBLE);
			llReturn.setVisibility(View.GONE);
			// Only status "05" shows the hou_num row and the title, and the number is spaced out
			// by formatCode.
			tvHouNum.setText(formatCode(payApplyProgress.getHou_num()));
			tvApplyName.setText(payApplyProgress.getApply_name());
			tvCspName.setText(payApplyProgress.getCsp_name());
			tvHouseAddr.setText(payApplyProgress.getHouse_addr());
			tvCspPrise.setText(payApplyProgress.getCsp_fee());
		}
	}
	
	/**
	 * Adds two spaces after every full group of four characters. For example, "1234567890" gives
	 * "1234  5678  90" and "12345678" gives "1234  5678  ", with the trailing spaces kept. src
	 * must be non-null.
	 */
	public String formatCode(String src){
		String result = src.replaceAll("(.{4})", "$1  ");
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pay_csm_phone:
			// The dialog uses this fragment as its listener, so a confirm goes to
			// onClick(DialogInterface, int).
			CustomDialog.showBuilderTwo(getActivity(), "是否呼叫\n"+tvPhone.getText().toString(), this);
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The number is read from the TextView at click time. ACTION_CALL dials directly and needs
		// the CALL_PHONE permission.
		Intent intent = new Intent(
				"android.intent.action.CALL",Uri.parse("tel:" +
						tvPhone.getText().toString()));
		startActivity(intent);
		dialog.dismiss();
	}
}
