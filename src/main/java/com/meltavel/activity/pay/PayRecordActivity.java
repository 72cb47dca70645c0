/*
 * Fetches the user's application records from a separate service and lists each one with its time
 * and status. Depending on the status, a row also shows either a return reason with an audit phone
 * or a remark. initSet attaches the adapter and calls loadView, which shows a progress dialog and
 * posts au_id and hou_id. The handler dismisses the dialog and hands the parsed records to the
 * adapter.
 */
package com.meltavel.activity.pay;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.adapter.ComAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.PayRecord;
import com.meltavel.data.Response;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ConvertDataUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayRecordActivity extends BaseActivity {
	
	@ViewInject(R.id.listView)
	private ListView listView;
	private List<PayRecord> list;
	private RecordAdapter adapter;
	private Dialog dialog;
	/**
	 * The progress dialog is dismissed first so that it closes whether the reply succeeds or
	 * fails.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			CloseUtil.dismiss(dialog);
			ConvertDataUtil.ConvertJson(msg.obj.toString(), new ConvertDataUtil.OnConvertJsonListener() {
				@Override
				public void onNewVersionJson(Response response, String compatJson) {
					// A flag of "1" means the message field holds a JSON array of PayRecord. Any
					// other flag shows that message as an error.
					if (response.getFlag().equals("1")) {
						list = JSON.parseArray(response.getMessage(), PayRecord.class);
						adapter.refresh(list);
						adapter.notifyDataSetChanged();
					} else {
						showError(response.getMessage());
					}
				}

				// Replies in the old format are ignored, so the list keeps its previous rows.
				@Override
				public void onOldVersionJson(String json) {
				}
			});
		}
	};

	@Override
	protected void initView() {
		super.initView();
		View v = getLayoutInflater().inflate(R.layout.activity_pay_record, null);
		mLinearLayout.addView(v);
		// Injection runs after the layout is added because listView lives inside the inflated
		// activity_pay_record view.
		ViewUtils.inject(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage("历史纪录");
		listView.setAdapter(adapter = new RecordAdapter());
		loadView();
	}

	public void loadView() {
		// Reuses one dialog across calls and shows it only when it is not already visible, so
		// repeated loads do not stack dialogs.
		if (dialog == null) {
			dialog = ProgressDialog.show(this);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", SharedUtil.getAuId(this));
		map.put("hou_id", SharedUtil.getUser(this, "hou_id"));

		NetWorkPost workPost = new NetWorkPost(this, "/v5/apply/userApplyListSDO.do", handler);
		workPost.setHttpPath("http://www.housing-service.example/wyweb/applyservice");
		workPost.setMapOfData(map);
		TaskExecutor.Execute(workPost);
	}

	class RecordAdapter extends ComAdapter<PayRecord> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_pay_record, parent, false);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_pay_apply_time);
				holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_pay_task_status);
				holder.tvReason = (TextView) convertView.findViewById(R.id.tv_pay_return);
				holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_pay_csm_phone);
				holder.tvMemo = (TextView) convertView.findViewById(R.id.tv_pay_progress_memo);
				holder.llReason = (LinearLayout) convertView.findViewById(R.id.layout_return);
				holder.llCsmPhone = (LinearLayout) convertView.findViewById(R.id.layout_csm_phone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows whose status is "02" show the return reason and audit phone and hide the
			// remark, and all other rows do the reverse. Both branches set every visibility and
			// the status color because a recycled view keeps the state of the row it last showed.
			if (getItem(position).getStatus().equals("02")) {
				holder.llReason.setVisibility(View.VISIBLE);
				holder.llCsmPhone.setVisibility(View.VISIBLE);
				holder.tvMemo.setVisibility(View.GONE);
				holder.tvStatus.setTextColor(getResources().getColor(R.color.pay_status_back));
				holder.tvReason.setText(getItem(position).getReturn_reason());
				holder.tvPhone.setText(getItem(position).getAudit_phone());
			} else {
				holder.tvStatus.setTextColor(getResources().getColor(R.color.pay_status_com));
				holder.llReason.setVisibility(View.GONE);
				holder.llCsmPhone.setVisibility(View.GONE);
				holder.tvMemo.setVisibility(View.VISIBLE);
			}
			// The time text is built from both the apply date field and the apply time field.
			holder.tvTime.setText(DateUtil.formatDateTime4(getItem(position).getApply_date(), getItem(position).getApply_time()));
			holder.tvStatus.setText(getItem(position).getTask_status());
			holder.tvMemo.setText(getItem(position).getRemark());
			return convertView;
		}

		class ViewHolder {
			TextView tvTime;
			TextView tvStatus;
			TextView tvReason;
			TextView tvPhone;
			TextView tvMemo;
			LinearLayout llReason;
			LinearLayout llCsmPhone;
		}
	}

}
