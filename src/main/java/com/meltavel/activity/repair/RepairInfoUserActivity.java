/*
 * Shows one repair ticket to the resident who filed it and lets them submit an evaluation.
 * initView inflates the resident layout into the inherited container, sets up a display-only
 * four-column attachment grid, finds the evaluation fragment, creates the handler and reads the
 * task id; initSet then wires the fragment back to this activity and starts loadData. All
 * responses arrive in RepairInfoUserHandler. Message code 1 carries the result of an evaluation
 * post; any other code is treated as the detail load, which fills the description, address,
 * attachments and state log. After a saved evaluation, the confirm dialog's click reopens this
 * screen for the same task.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.common.activity.ImageSwitcherView;
import com.meltavel.common.adapter.ImageAddAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Attachments;
import com.meltavel.data.CodesItem;
import com.meltavel.data.Response;
import com.meltavel.data.Task_list;
import com.meltavel.data.Task_log;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报修单详情 住户
 * 
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class RepairInfoUserActivity extends RepairInfoActivity implements
		AdapterView.OnItemClickListener, TaskInfoEvaluateFragment.TaskEvaluateInterface,
		DialogInterface.OnClickListener {

	// Shared by loadData and post, so both the detail load and the evaluation result are handled
	// by RepairInfoUserHandler.
	private Handler mHandler;
	private ImageAddAdapter mAdapter;
	private TaskInfoEvaluateFragment mFragment;
	private String mTaskId;

	@ViewInject(value = R.id.layout_log)
	private LinearLayout mLayoutLog;

	@ViewInject(value = R.id.tv_content)
	private TextView mTextContent;
	@ViewInject(value=R.id.tv_addr)
	private TextView tv_addr;
	// Stays null until a detail response with flag "1" is parsed; post and onClick read its task
	// id, so both rely on a finished load.
	private Task_list mTaskList;

	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(
				R.layout.activity_repair_info_user, null);
		// The layout is attached before ViewUtils.inject so the annotated fields, which live
		// inside it, can be found.
		mLinearLayout.addView(view);
		ViewUtils.inject(this);
		GridView gv_one = (GridView) view.findViewById(R.id.gv_one);
		gv_one.setOnItemClickListener(this);
		gv_one.setSelector(android.R.color.transparent);
		mAdapter = new ImageAddAdapter(this,
				R.layout.activity_appeal_info_item_image);
		mAdapter.setNumColumns(4);
		// The grid only displays the ticket's attachments, so the add cell is turned off.
		mAdapter.setAdd(false);
		gv_one.setAdapter(mAdapter);
		// 评价碎片
		mFragment = (TaskInfoEvaluateFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_evaluate);
		mHandler = new RepairInfoUserHandler();
		// Read here because initSet passes it to loadData, and the retry listener reloads with it
		// again.
		mTaskId = getIntent().getStringExtra("task_id");
	}

	@Override
	protected void initSet() {
		super.initSet();
		// Registered before the load so the fragment can call post once the user submits an
		// evaluation.
		mFragment.setTaskEvaluateInterface(this);
		loadData(mTaskId, mHandler);
	}

	/**
	 * 初始化日志View
	 * 
	 */
	private View getViewLog(String dealmode, Task_log task_log, int icon,
			int color) {
		// Builds one state-log row: an icon of 0 keeps the layout's default image and a color of 0
		// keeps the default text colors. The label comes from the TASK_STATE_REPAIR code table and
		// the time from the log's date and time parts.
		View view = getLayoutInflater().inflate(
				R.layout.activity_repair_info_log_item, null);
		ImageView iv_one = (ImageView) view.findViewById(R.id.iv_one);
		if (icon != 0) {
			iv_one.setImageResource(icon);
		}
		TextView tv_one = (TextView) view.findViewById(R.id.tv_one);
		TextView tv_two = (TextView) view.findViewById(R.id.tv_two);
		if (color != 0) {
			tv_one.setTextColor(getResources().getColor(color));
			tv_two.setTextColor(getResources().getColor(color));
		}
		String value = CodesItem.getValue(CodesItem.TASK_STATE_REPAIR,
				task_log.getTask_state());
		tv_one.setText(value);
		tv_two.setText(DateUtil.formatDateTime4(task_log.getGet_date(),
				task_log.getGet_time()));
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes the viewer every attachment path in adapter order plus the tapped index. With
		// four images and a tap on the third, it gets four paths and pos 2, so it opens on that
		// image.
		if (!isFastDoubleClick()) {
			Intent intent = new Intent(RepairInfoUserActivity.this,
					ImageSwitcherView.class);
			ArrayList<String> mlist = new ArrayList<String>();
			for (int i = 0; i < mAdapter.getSize(); i++) {
				Attachments att = (Attachments) mAdapter.getItem(i);
				mlist.add(att.getFile_path());
			}
			intent.putStringArrayListExtra("mlist", mlist);
			intent.putExtra("pos", position);
			startActivity(intent);
		}
	}

	@Override
	public void post(String content, float lel) {
		// Sends the loaded task's id with the text and the rating; a rating of 4.0f goes out as
		// "4.0". Code 1 routes the reply to the first case of the handler.
		Map<String, String> mapOfData = new HashMap<String, String>();
		mapOfData.put("task_id", mTaskList.getTask_id());
		mapOfData.put("est_content", content);
		mapOfData.put("est_lel", String.valueOf(lel));
		TaskExecutor.Execute(new NetWorkPost(RepairInfoUserActivity.this,
				"/repair/addEstSDO.do", mHandler, 1).setMapOfData(mapOfData));
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Runs from the success dialog: it starts a fresh copy of this screen for the same task
		// and finishes this one, so the saved evaluation is loaded anew.
		if (!isFastDoubleClick()) {
			Intent intent = new Intent(RepairInfoUserActivity.this,
					RepairInfoUserActivity.class);
			intent.putExtra("task_id", mTaskList.getTask_id());
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 通用 Handler
	 * 
	 */
	private class RepairInfoUserHandler extends Handler implements
			DialogInterface.OnClickListener {

		private void handleDiffMessage(Message msg, String json) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (!isFastDoubleClick()) {
				loadData(mTaskId, mHandler);
				CloseUtil.dismiss(dialog);
			}
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			switch (msg.what) {
			case 1: {
				// The success dialog appears only when showErrorJson finds no error, but the
				// fragment's own dialog is dismissed in both cases.
				if (!showErrorJson(json)) {
					CustomDialog.showBuilderCancelableOne(
							RepairInfoUserActivity.this,
							getString(R.string.pingjiabaocunchenggong),
							RepairInfoUserActivity.this);
				}
				CloseUtil.dismiss(mFragment.mDialog);
				break;
			}
			default: {
				// A network error offers a retry through this handler's onClick; if that dialog
				// handled it, or showErrorJsonFinish handles the JSON, nothing else is parsed.
				if (isNetWorkErrorJson(json)) {
					if (showErrorJsonAgainFinsh(json, this)) {
						break;
					}
				}
				if (showErrorJsonFinish(json)) {
					break;
				}
				Response r = ObjectUtil.JsonToObject(json,
						Response.class);
				// Only flag "1" is parsed. The message holds three arrays decoded in the order of
				// clazz, so index 0 is the ticket (its first entry is used), 1 the logs and 2 the
				// attachments.
				if (StringUtil.equals(r.getFlag(), "1")) {
					Class clazz[] = new Class[] { Task_list.class,
							Task_log.class, Attachments.class };
					List<Object[]> list = ObjectUtil.JsonArryToObj(
							r.getMessage(), clazz);
					mTaskList = (Task_list) list.get(0)[0];
					Object obj[] = list.get(1);
					Object obm[] = list.get(2);
					// 报修单单体一层
					String nowTaskState = mTaskList.getTask_state();
					// The evaluation fragment is filled only for states 400 and 700; any other
					// state hides it.
					if (StringUtil.equals(nowTaskState, "400")) {
						mFragment.setViewDataValue(mTaskList);
					} else if (StringUtil.equals(nowTaskState, "700")) {
						mFragment.setViewDataValue(mTaskList);
					} else {
						mFragment.setVisibility(View.GONE);
					}
					mTextContent.setText(mTaskList.getTask_description());
					tv_addr.setText(mTaskList.getTask_road() + mTaskList.getTask_unit() + mTaskList.getTask_unit_no());
					// 附件
					mAdapter.refresh(obm);
					mAdapter.notifyDataSetChanged();
					// 日志 最开始先显示最后状态
					String dealmode = mTaskList.getDealmode();
					// Index 0 gets the end icon and highlight color and the last index the start
					// icon. With three logs the rows are end, mid, start; with one log only the
					// end row is drawn.
					for (int i = 0; i < obj.length; i++) {
						Task_log task_log = (Task_log) obj[i];
						View view;
						if (i == 0) {
							view = getViewLog(dealmode, task_log,
									R.drawable.repair_log_end, R.color.babyblue);
						} else if (i == obj.length - 1) {
							view = getViewLog(dealmode, task_log,
									R.drawable.repair_log_start, 0);
						} else {
							view = getViewLog(dealmode, task_log,
									R.drawable.repair_log_mid, 0);
						}
						mLayoutLog.addView(view);
					}
					// The container is made visible only after a successful parse, so an error
					// response leaves it in its current state.
					mLinearLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
			}
		}
	};
}
