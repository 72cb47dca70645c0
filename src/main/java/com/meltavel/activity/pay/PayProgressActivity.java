/*
 * Shows the progress of the user's payment application and lets the user submit or send it back.
 * The JSON in the "data" extra is parsed into a PayApplyProgress, and setData picks which header
 * rows, tips and action buttons to show from its status. For statuses "02", "03" and "05" it also
 * puts one PayProgressFragment in the content container. Submit and return each post a request
 * tagged 1 or 2. When either succeeds, the handler asks for the progress again with tag 3, and
 * that reply is passed back through setData. All three requests share one progress dialog.
 */
package com.meltavel.activity.pay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.activity.WebActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.PayApplyProgress;
import com.meltavel.data.Response;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ConvertDataUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.IntentUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请进度界面
 *
 */
public class PayProgressActivity extends BaseActivity implements
		View.OnClickListener {
	
	@ViewInject(R.id.layout_info)
	private LinearLayout llInfo;
	@ViewInject(R.id.layout_apply_time)
	private LinearLayout llTime;
	@ViewInject(R.id.tv_pay_tips)
	private TextView tvTips;
	@ViewInject(R.id.tv_pay_apply_time)
	private TextView tvApplyTime;
	@ViewInject(R.id.tv_pay_task_status)
	private TextView tvApplyTaskStatus;
	@ViewInject(R.id.tv_pay_progress_memo)
	private TextView tvMemo;
	
	@ViewInject(R.id.layout_apply_status)
	private LinearLayout llStatus;
	@ViewInject(R.id.layout_opt)
	private LinearLayout llOpt;
	@ViewInject(R.id.tv_pay_apply_return)
	private TextView tvReturn;
	@ViewInject(R.id.tv_pay_apply_submit)
	private TextView tvSubmit;
	
	@ViewInject(R.id.tv_mode1)
	private TextView tvMode1;
	@ViewInject(R.id.tv_mode2)
	private TextView tvMode2;
	
	private boolean hasFragment = false;
	private Dialog dialog = null;
	private String json = null;
	private PayApplyProgress payApplyProgress = null;

	@Override
	protected void initView() {
		super.initView();

		// The layout is inflated without a parent and added to the base activity's container
		// before injection, so ViewUtils can find the ids among this activity's views.
		View view = getLayoutInflater().inflate(R.layout.activity_pay_progress, null);
		mLinearLayout.addView(view);
		ViewUtils.inject(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.banlijindu);
		// When the extra is missing or empty, setData is skipped and payApplyProgress stays null.
		// Only the title action and the two buttons are wired up then.
		json = getIntent().getStringExtra("data");
		if (!TextUtils.isEmpty(json)) {
			setData(json);
		}
		tvSubmit.setOnClickListener(this);
		tvReturn.setOnClickListener(this);
		// The header's action view opens the record list, whatever the current status is.
		TextView textView = mHeaderFragment.getActionView();
		textView.setText("历史");
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.startActivity(PayProgressActivity.this,PayRecordActivity.class);
			}
		});
	}
	
	/**
	 * Parses json into payApplyProgress, which replaces any earlier value, and then reconfigures
	 * the screen. getStatus() must be non-null because it is compared with equals. A status other
	 * than "02" to "05" only fills the time, task status, memo and default tips.
	 */
	private void setData(String json){
		
		payApplyProgress = JSON.parseObject(json,PayApplyProgress.class);
		tvApplyTime.setText(DateUtil.formatFromDB(payApplyProgress.getApply_date()));
		tvApplyTaskStatus.setText(payApplyProgress.getTask_status());
		tvMemo.setText(payApplyProgress.getRemark());
		tvTips.setText(getString(R.string.shenqingjilu));
		tvTips.setTextColor(getResources().getColor(R.color.pay_status_com));
		if (payApplyProgress.getStatus().equals("02")) {
			tvApplyTaskStatus.setTextColor(getResources().getColor(R.color.pay_status_back));
			llTime.setVisibility(View.VISIBLE);
			llStatus.setVisibility(View.VISIBLE);
			llOpt.setVisibility(View.GONE);
			// hasFragment records whether a fragment is already in layout_pay_progress_content.
			// Calling replace instead of add on later reloads keeps exactly one fragment there.
			// commitAllowingStateLoss lets a network reply commit even after the activity state
			// has been saved.
			if (hasFragment) {
				getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.layout_pay_progress_content, PayProgressFragment.newInstance(payApplyProgress.getStatus(),payApplyProgress))
				.commitAllowingStateLoss();
			} else {
				hasFragment = true;
				getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.layout_pay_progress_content, PayProgressFragment.newInstance(payApplyProgress.getStatus(),payApplyProgress))
				.commitAllowingStateLoss();
			}
		} else if(payApplyProgress.getStatus().equals("03")){
			// Status "03" is the only branch that shows the return/submit row (llOpt) and hides
			// the time and status rows.
			tvTips.setText(getString(R.string.qingheduixinxi));
			tvTips.setTextColor(getResources().getColor(R.color.pay_status_back));
			llTime.setVisibility(View.GONE);
			llStatus.setVisibility(View.GONE);
			llOpt.setVisibility(View.VISIBLE);
			if(hasFragment){
				getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.layout_pay_progress_content, PayProgressFragment.newInstance(payApplyProgress.getStatus(),payApplyProgress))
				.commitAllowingStateLoss();
			}else{
				getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.layout_pay_progress_content, PayProgressFragment.newInstance(payApplyProgress.getStatus(),payApplyProgress))
				.commitAllowingStateLoss();
				hasFragment = true;
			}
		}else if(payApplyProgress.getStatus().equals("04")){
			llTime.setVisibility(View.VISIBLE);
			llStatus.setVisibility(View.VISIBLE);
			llOpt.setVisibility(View.GONE);
			// Status "04" only hides the content container. Any fragment already added stays
			// attached but cannot be seen.
			findViewById(R.id.layout_pay_progress_content).setVisibility(View.GONE);
		} else if(payApplyProgress.getStatus().equals("05")){
			llTime.setVisibility(View.GONE);
			llStatus.setVisibility(View.GONE);
			llOpt.setVisibility(View.GONE);
			tvTips.setVisibility(View.GONE);
			llInfo.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_pay_progress_content).setVisibility(View.VISIBLE);
			// This overwrites the remark that was set from the response a few lines above.
			tvMemo.setText("业务办理中如有问题，可拨打12329公积金热线。");
			
			// Mode "0" gets the same text as mode "1" plus a trailing "(未开通)" marker. Any other
			// value leaves the text as it was from the layout.
			if (payApplyProgress.getMode1().equals("0")) {
				tvMode1.setText(Html
						.fromHtml("<font color=0x808080 font=14>即向物业企业支付物业费后，凭发票提取相应数额的个人住房公积金。</font><font color=0x0FB0FE font=14>详见具体业务流程>(未开通)</font>"));
			} else if (payApplyProgress.getMode1().equals("1")) {
				tvMode1.setText(Html
						.fromHtml("<font color=0x808080 font=14>即向物业企业支付物业费后，凭发票提取相应数额的个人住房公积金。</font><font color=0x0FB0FE font=14>详见具体业务流程></font>"));
			}
			
			// The click listener is set whether the mode is "0" or "1", so the page always opens
			// in WebActivity with the url and title extras.
			tvMode1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PayProgressActivity.this, WebActivity.class); 
					intent.putExtra("url","http://www.housing-portal.example/hmfmstest/houapp/html/apply/modeone.html");
					intent.putExtra("title", "先付后提方式");
					startActivity(intent);
				}
			});
			
			if (payApplyProgress.getMode2().equals("0")) {
				tvMode2.setText(Html
						.fromHtml("<font color=0x808080 font=14>即委托公积金中心按季度自动提取业主个人住房公积金支付其物业费。</font><font color=0x0FB0FE font=14>详见具体业务流程>(未开通)</font>"));
			} else if (payApplyProgress.getMode2().equals("1")) {
				tvMode2.setText(Html
						.fromHtml("<font color=0x808080 font=14>即委托公积金中心按季度自动提取业主个人住房公积金支付其物业费。</font><font color=0x0FB0FE font=14>详见具体业务流程></font>"));
			}
			
			tvMode2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PayProgressActivity.this, WebActivity.class); 
					intent.putExtra("url","http://www.housing-portal.example/hmfmstest/houapp/html/apply/modetwo.html");
					intent.putExtra("title", "委托支付方式");
					startActivity(intent);
				}
			});
			
			if(hasFragment){
				getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.layout_pay_progress_content, PayProgressFragment.newInstance(payApplyProgress.getStatus(),payApplyProgress))
				.commitAllowingStateLoss();
			}else{
				getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.layout_pay_progress_content, PayProgressFragment.newInstance(payApplyProgress.getStatus(),payApplyProgress))
				.commitAllowingStateLoss();
				hasFragment = true;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons first ask for confirmation. The request is sent only from the dialog's
		// positive callback, after that dialog has been dismissed.
		switch (v.getId()) {
		case R.id.tv_pay_apply_return:
			CustomDialog.showBuilderTwo(PayProgressActivity.this, "是否退回物业企业重新核对物业费等信息", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						returnApply();
					}
				});
			break;
		case R.id.tv_pay_apply_submit:
			CustomDialog.showBuilderTwo(PayProgressActivity.this, "是否确认要提交", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						submitApply();
					}
				});
			break;
		}
	}
	
	/**
	 * Posts au_id and hou_id from SharedUtil with tag 1. The handler takes a successful reply as a
	 * cue to reload the progress.
	 */
	private void submitApply(){
		// The progress dialog is created once and then reused by all three requests. It is shown
		// again only if it is not already visible.
		if (dialog == null) {
			dialog = ProgressDialog.show(PayProgressActivity.this);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", SharedUtil.getAuId(this));
		map.put("hou_id", SharedUtil.getUser(this, "hou_id"));
		TaskExecutor.Execute(new NetWorkPost(this,
				"/v5/apply/userMakeSDO.do", handler, 1)
		.setHttpPath("http://www.housing-portal.example/wyweb/appyzbx")
		.setMapOfData(map));
	}
	
	/**
	 * Same request shape as submitApply, but to the back endpoint with tag 2. Success also leads
	 * to a progress reload.
	 */
	private void returnApply(){
		if (dialog == null) {
			dialog = ProgressDialog.show(PayProgressActivity.this);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", SharedUtil.getAuId(this));
		map.put("hou_id", SharedUtil.getUser(this, "hou_id"));
		TaskExecutor.Execute(new NetWorkPost(this,
				"/v5/apply/userBackSDO.do", handler,2)
		.setHttpPath("http://www.housing-portal.example/wyweb/appyzbx")
		.setMapOfData(map));
	}
	
	
	/**
	 * Tag 3 is the only request whose reply body is parsed by setData. It is reached only after a
	 * successful submit or return.
	 */
	private void loadProgressView() {
		if (dialog == null) {
			dialog = ProgressDialog.show(PayProgressActivity.this);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", SharedUtil.getAuId(this));
		map.put("hou_id", SharedUtil.getUser(this, "hou_id"));
		TaskExecutor.Execute(new NetWorkPost(this,
				"/v5/apply/getProgressSDO.do", handler, 3)
				.setMapOfData(map)
				.setHttpPath("http://www.housing-portal.example/wyweb/appyzbx"));
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for every reply, success or failure, before the body is
			// parsed.
			CloseUtil.dismiss(dialog);
			
			// msg.obj is assumed to be non-null and is converted with toString.
			ConvertDataUtil.ConvertJson(msg.obj.toString(), new ConvertDataUtil.OnConvertJsonListener() {
				
				// Responses in the old format are ignored, so the dialog closes and nothing else
				// changes.
				@Override
				public void onOldVersionJson(String json) {

				}
				
				@Override
				public void onNewVersionJson(Response response, String compatJson) {
					
					// Only flag "1" is treated as success. Any other flag shows the message text
					// as an error and skips the tag dispatch.
					if (response.getFlag().equals("1")) {
						int what = msg.what;
						// On success the message field holds the payload JSON that setData parses
						// for tag 3.
						String json = response.getMessage();
						handleDiffMessage(what, json);
					}else{
						PayProgressActivity.this.showError(response.getMessage());
					}
				}
			});
			
		}
		
		// Dispatches on the request tag given to NetWorkPost. Tags 1 and 2 chain into a new tag 3
		// request, for example submit, then progress, then setData. Unknown tags are ignored.
		public void handleDiffMessage(int what,String json){
			switch (what) {
			case 1:
				loadProgressView();
				break;
			case 2:
				loadProgressView();
				break;
			case 3:
				PayProgressActivity.this.setData(json);
				break;
			}
		}
	};
}
