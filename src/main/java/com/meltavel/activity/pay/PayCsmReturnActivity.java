/*
 * Collects a return reason and a contact phone for the task whose id arrives in the "task_id"
 * extra, and posts them with the stored au_id. The reply is delivered to handler. Flag "1" sets
 * isOptSuc and shows a confirmation dialog, and any other flag shows the server message. After a
 * success, either closing that dialog or pressing the header back button finishes with result code
 * 2, so the caller can tell a return was made.
 */
package com.meltavel.activity.pay;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Response;
import com.meltavel.util.ConvertDataUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.CustomDialog;

import java.util.HashMap;
import java.util.Map;

public class PayCsmReturnActivity extends BaseActivity implements View.OnClickListener,
		android.content.DialogInterface.OnClickListener {
	@ViewInject(R.id.btn_submit)
	private Button btnSubmit;
	@ViewInject(R.id.edit_reason)
	private EditText editReason;
	@ViewInject(R.id.edit_phone)
	private EditText editPhone;
	
	private String task_id = "";
	/**
	 * Set only after a successful reply. The back button reads it, so leaving without a success
	 * reports no result code 2.
	 */
	private boolean isOptSuc = false;
	
	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(R.layout.activity_pay_csm_return, null);
		mLinearLayout.addView(view);
		
		// Runs after the inflated layout is attached to mLinearLayout, so the annotated views can
		// be found in the activity's view tree.
		ViewUtils.inject(this);
	}
	
	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.tuihui);
		
		task_id = getIntent().getStringExtra("task_id");
		
		btnSubmit.setOnClickListener(this);
		mHeaderFragment.getViewBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOptSuc) {
					setResult(2);
				}
				finish();
			}
		});
	}
	
	/**
	 * Reached only after checkData passes, so both the reason and the phone are non-empty here.
	 * The request runs through TaskExecutor, and its outcome arrives later in handler rather than
	 * being returned.
	 */
	public void returnApply() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", SharedUtil.getAuId(this));
		map.put("task_id", task_id);
		map.put("return_reason", editReason.getText().toString());
		map.put("audit_phone", editPhone.getText().toString());
		TaskExecutor.Execute(new NetWorkPost(this,"/v5/apply/orgBackSDO.do",handler)
		.setHttpPath("http://app.property-service.example/web/appservice").setMapOfData(map));
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ConvertDataUtil.ConvertJson(msg.obj.toString(),
					new ConvertDataUtil.OnConvertJsonListener() {
						@Override
						public void onNewVersionJson(Response response, String json_Compat) {
							// Only "1" counts as success. Every other flag leaves isOptSuc false
							// and shows the server message, so the user can edit the fields and
							// submit again.
							if(response.getFlag().equals("1")){
								isOptSuc = true;
								CustomDialog.showBuilderCancelableOne(PayCsmReturnActivity.this, "提示", "操作成功", "确定", PayCsmReturnActivity.this);
							}else{
								showError(response.getMessage());
							}
						}
						
						@Override
						public void onOldVersionJson(String json_No) {
						}
					});
		}
	};
	
	@Override
	public void onClick(View v) {
		if(checkData()){
			returnApply();
		}
	}
	
	/**
	 * The reason is checked before the phone, so if both are empty only the reason prompt appears.
	 * TextUtils.isEmpty tests length only, so a field of spaces counts as filled.
	 */
	public boolean checkData(){
		boolean isSuc = false;
		if(TextUtils.isEmpty(editReason.getText().toString())){
			Toast.makeText(this, "请输入退回理由", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(editPhone.getText().toString())){
			Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
		}else{
			isSuc = true;
		}
		return isSuc;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		setResult(2);
		finish();
	}
}
