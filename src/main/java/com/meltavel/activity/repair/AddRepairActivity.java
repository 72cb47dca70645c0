/*
 * Collects a repair request from the user and posts it to the server. The two choices set up in
 * initSet act as single-selection buttons: picking the R.string.ziyong one shows the row with id
 * R.string.baoxiubuwei, and picking the other hides it. On submit, saveTask checks the input,
 * fills mTaskList and hands AddRepairTask to TaskExecutor. That worker builds a multipart POST,
 * and results come back to AddRepairHandler as messages. mTaskList is written on the UI thread
 * before the task starts and read only by the worker; all view changes go through the handler.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.meltavel.activity.R;
import com.meltavel.common.thread.NetWorkCallBack;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Codes;
import com.meltavel.data.CodesItem;
import com.meltavel.data.SelectedListDTO;
import com.meltavel.data.Task_list;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.NetworkStatusManager;
import com.meltavel.util.NetworkUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class AddRepairActivity extends AddTaskActivity implements
		View.OnClickListener {

	@Override
	protected void initView() {
		// The parent's setup runs first so that the fields set below are not overwritten by it.
		super.initView();
		mHandler = new AddRepairHandler();

		// The title, icon and content arrays are set here so they are ready before initSet calls
		// InitItem.
		mItemTitle = new int[] { R.string.baoxiubuwei };

		mItemTitleIcon = new int[] { R.drawable.ic_block, R.drawable.ic_home_blue };
		mItemContent = new String[] { this.getString(R.string.qingxuanze),
				this.getString(R.string.qingxuanze) };

	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.lurubaoxiudan);
		mLayoutTitle.setVisibility(View.VISIBLE);

		mFragmentEdit.getEditText().setHint(R.string.zaicishurunindexinxi);
		initCheckedText(new int[] { R.string.ziyong, R.string.gongyong });
		InitItem();
		mLayoutAddTask.addView(mViewAddress);
		// The row starts hidden and is shown only once the R.string.ziyong choice is checked.
		this.findViewById(R.string.baoxiubuwei).setVisibility(View.GONE);
		// Checking index 0 calls onItemCheckedChanged, which sets the row's visibility and the
		// tick icon to match the default choice.
		mCheckedTexts[0].setChecked(true);
	}

	@Override
	void onItemCheckedChanged(final CheckedTextView button,
			final boolean isChecked, final int position) {
		// Uncheck events are ignored. Checking one choice unchecks the others in the loop below,
		// so only one stays checked.
		if (isChecked) {
			for (int i = 0; i < mCheckedTexts.length; i++) {
				if (i == position) {
					String text = button.getText().toString();
					// Only the R.string.ziyong choice needs a part, so the part row is shown for
					// it and hidden for any other choice.
					if (StringUtil.equals(text,
							this.getString(R.string.ziyong))) {
						this.findViewById(R.string.baoxiubuwei).setVisibility(
								View.VISIBLE);
					} else {
						this.findViewById(R.string.baoxiubuwei).setVisibility(
								View.GONE);
					}
					button.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.ic_ok_blue, 0);
				} else {
					mCheckedTexts[i].setChecked(false);
					mCheckedTexts[i].setCompoundDrawablesWithIntrinsicBounds(0,
							0, 0, 0);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that come too soon after the last one are dropped, so a double tap cannot submit
		// twice.
		if (!DateUtil.isFastDoubleClick()) {
			switch (v.getId()) {
				case R.id.tv_action: {// 提交
					// When the check returns false, the listener onClick is handed over so that
					// confirming later sets mIsAgree and saves.
					if (NetworkStatusManager.getInstance().checkNetWorkAfterDo(this, onClick)) {
						saveTask();
					}
				}
					break;
				case R.string.baoxiubuwei: {// 报修部位
					// The list DTO is built on the first tap and reused after that. It is given
					// mHandler and R.string.baoxiubuwei, which match the handler case that writes
					// the choice into the row.
					if (mPartDto == null) {
						String[] string = this.getResources().getStringArray(R.array.repair_part);
						mPartDto = new SelectedListDTO(R.string.baoxiubuwei, string, mHandler, R.string.baoxiubuwei);
					}
					mFragmentSelect.setValueAndShow(mPartDto);
				}
					break;
				case R.id.layout_phone: {
					super.onClick(v);
				}
					break;
			}
		}
	}

	private DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (!isFastDoubleClick()) {
				NetworkStatusManager.getInstance().mIsAgree = true;
				saveTask();
				CloseUtil.dismiss(dialog);
			}
		}
	};

	private void saveTask() {
		// The action is disabled at the start. Each failed check below turns it back on before
		// returning; on success it stays off until the handler gets the result.
		mTextAction.setEnabled(false);
		final String phone = mTextPhone.getText().toString();
		if (ObjectUtil.isEmpty(phone)) {
			CustomDialog.showBuilderOne(this, R.string.qingtianxielianxidianhua);
			mTextAction.setEnabled(true);
			return;
		}
		String description = mFragmentEdit.getEditText().getText().toString();
		if (ObjectUtil.isEmpty(description)) {
			CustomDialog.showBuilderOne(this, "请输入报修描述！");
			mTextAction.setEnabled(true);
			return;
		}
		String type = null;
		// The first checked choice gives the type. If none is checked, type stays null and the
		// code lookup below decides whether it is rejected.
		for (int i = 0; i < mCheckedTexts.length; i++) {
			if (mCheckedTexts[i].isChecked()) {
				type = mCheckedTexts[i].getText().toString();
				break;
			}
		}
		String type_code = CodesItem.getCode(CodesItem.REPAIR_TYPE, type);
		if (ObjectUtil.isEmpty(type_code)) {
			CustomDialog.showBuilderOne(this, "请选择报修分类！");
			mTextAction.setEnabled(true);
			return;
		}
		String part = ((TextView) this.findViewById(R.string.baoxiubuwei)
				.findViewById(R.id.tv_two)).getText().toString();
		String part_code = CodesItem.getCode(CodesItem.REPAIR_PART, part);
		// The part is required only for the R.string.ziyong type; for other types an empty
		// part_code is sent as is.
		if (StringUtil.equals(this.getString(R.string.ziyong), type)
				&& (ObjectUtil.isEmpty(part_code))) {
			CustomDialog.showBuilderOne(this, "请选择报修部位！");
			mTextAction.setEnabled(true);
			return;
		}
		// 保存信息
		mTaskList = new Task_list();
		mTaskList.setTask_tel(phone);
		mTaskList.setAu_id(SharedUtil.getUser(this, "au_id"));
		mTaskList.setTask_part(part_code);
		mTaskList.setTask_class(type_code);
		mTaskList.setTask_description(description);
		// Each record built here gets task type "2", whatever the choices are.
		mTaskList.setTask_type("2");
		mTaskList.setSect_id(SharedUtil.getSectId(this));
		mTaskList.setPu_id(getIntent().getStringExtra("pu_id"));
		// 开启子线程，保存信息
		TaskExecutor.Execute(new AddRepairTask());
	}

	private class AddRepairHandler extends Handler implements
			DialogInterface.OnClickListener {
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			switch (msg.what) {
			// This case returns without reaching the dismiss at the end, so the progress dialog
			// stays up until a later message closes it.
			case 1:// 显示保存进度
				AddRepairActivity.this.mDialog = ProgressDialog
						.showCancelable(AddRepairActivity.this,
								R.string.zhengzaibaocunzhong);
				return;
			case R.string.baoxiubuwei:// 部位
					((TextView) AddRepairActivity.this.findViewById(msg.what).findViewById(R.id.tv_two)).setText(json);
					break;
				// Any other what value lands here, including the what-0 message that AddRepairTask
				// sends with an exception string. The text is passed to showErrorJson, and only
				// when that returns false does the success dialog appear.
				default: {// 保存结果
					if (!AddRepairActivity.this.showErrorJson(json)) {
						CustomDialog.showBuilderCancelableOne(
								AddRepairActivity.this, "报修信息已保存成功！", this);
					}
					// The action is re-enabled for success and error alike, so the user can submit
					// again after a failure.
					AddRepairActivity.this.mTextAction.setEnabled(true);
				}
				break;
			}
			CloseUtil.dismiss(AddRepairActivity.this.mDialog);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (!isFastDoubleClick()){
				AddRepairActivity.this.startActivity(new Intent(
						AddRepairActivity.this, RepairListUserActivity.class));
				AddRepairActivity.this.finish();
			}
		}
	}

	private class AddRepairTask implements Runnable {
		/**
		 * Runs on a TaskExecutor thread and does not touch views directly; progress and results
		 * reach the UI only as messages to mHandler.
		 */
		public void run() {
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("session_id",
						SharedUtil.getUser(getApplicationContext(),
								"session_id"));
				map.put("au_name",
						SharedUtil.getUser(getApplicationContext(),
								"au_name"));
				// The mTaskList fields are merged after the session values. type and hou_id are
				// put afterwards, so they win over any key of the same name.
				map = ObjectUtil.ObjToMap(map, mTaskList);
				map.put("type", Codes.SHI);
				map.put("hou_id",
						SharedUtil.getUser(getApplicationContext(), "hou_id"));

				HttpUtils http = NetworkUtil
						.getInstence(getApplicationContext());
				// The request body uses the GBK charset, which the server side is expected to
				// read.
				RequestParams params = new RequestParams("GBK");
				MultipartEntity entity = new MultipartEntity();
				NetworkUtil.put(entity, map);
				NetworkUtil.putAttList(entity, mFragmentEdit.mList);
				params.setBodyEntity(entity);

				// Sent before the request, so the progress dialog shows while the POST is in
				// flight.
				mHandler.sendEmptyMessage(1);

				http.send(HttpRequest.HttpMethod.POST,
						"https://www.repairdesk.example/wyweb/appyzbx/v3/repair/addRepairSDO.do",
						params,
						new NetWorkCallBack(mHandler));
			} catch (Exception e) {
				Message msg = mHandler.obtainMessage();
				msg.obj = e.toString();
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Built on the first tap of the part row and kept for the life of the activity.
	 */
	private SelectedListDTO mPartDto;

	/**
	 * A new object is made on each passing saveTask; the worker reads it when the request is
	 * built.
	 */
	private Task_list mTaskList;
}
