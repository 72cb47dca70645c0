/*
 * Shared list tab for repair tickets. initView reads the role flags and installs a handler that
 * parses Task_list rows. initSet starts the first load. The adapter renders each ticket as a card,
 * and the card's button passes its task to the subclass's onItemClick, with fast double taps
 * ignored.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseListFragment;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.data.CodesItem;
import com.meltavel.data.Task_list;
import com.meltavel.util.DateUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;

/**
 * 报修列表
 * 
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public abstract class RepairListManageFragment extends RepairListFragment {
	// 判断维修员
	private boolean isWeixiugong = false;
	// True for role APP003. Like the APP006 flag, it shows the station-name row on each card.
	private boolean isCspMessage;

	@Override
	protected void initView(View view) {
		super.initView(view);
		isWeixiugong = "APP006".equals(SharedUtil.getRoleCode(getActivity()));
		isCspMessage = "APP003".equals(SharedUtil.getRoleCode(getActivity()));
		// Created here so the parent's doQueryData has a handler before initSet calls refresh.
		mHandler = new BaseListFragment.BaseListHandler(Task_list.class);
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		refresh();
	}

	@Override
	protected ListAdapter<Object> createAdapter() {
		return new ReportListAdapter();
	}


	// Adapter
	private class ReportListAdapter extends ListAdapter<Object> {
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ControlView cv;
			// A recycled row is reused only when it carries its holder tag; otherwise a new card
			// is built and tagged.
			if (v != null && v.getTag() != null) {
				cv = (ControlView) v.getTag();
			} else {
				cv = new ControlView();
				v = InitItem(cv);
				v.setTag(cv);
			}
			// 参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Every card except the first gets a margin_screen gap above it, applied through
			// LinearLayout params on the inner card.
			if (position != 0) {
				params.topMargin = getDimensionInt(R.dimen.margin_screen);
			} else {
				params.topMargin = 0;
			}
			cv.layout.setLayoutParams(params);
			// 对象
			Task_list task = (Task_list) getItem(position);
			// 第一行
			if (isWeixiugong||isCspMessage) {
				cv.layout_st_name.setVisibility(View.VISIBLE);
				cv.tv_st_name.setText(task.getSt_name_frst());
			} else {
				cv.layout_st_name.setVisibility(View.GONE);
			}
			// 第二行
			cv.tv_addr.setText(StringUtil.getAddress(getActivity(), task));
			// 第三行
			if ("000".equals(task.getTask_state())) {
				cv.rl_phone.setVisibility(View.GONE);
			} else {
				cv.rl_phone.setVisibility(View.VISIBLE);
				if (task.getAu_name() != null && !"".equals(task.getAu_name().trim())) {
					cv.tv_phone.setText("签收人：" + task.getAu_name());
				} else {
					cv.tv_phone.setText("签收人：000000");
				}
			}
			// 第四行
			String type;
			// Class "2" takes its label from the REPAIR_TYPE table by class; any other class uses
			// REPAIR_PART by part.
			if ("2".equals(task.getTask_class())) {
				type = CodesItem.getValue(CodesItem.REPAIR_TYPE,
						task.getTask_class());
			} else {
				type = CodesItem.getValue(CodesItem.REPAIR_PART,
						task.getTask_part());
			}
			cv.tv_part.setText(type);
			// 第五行
			// 报修时间
			String value = DateUtil.formatDateTime4(task.getCreate_date(),
					task.getCreate_time());
			cv.tv_time.setText(getString(R.string.baoxiushijianm) + value);
			// 点击事件
			cv.btn_one.setOnClickListener(new OnItemClickListener(task));
			return v;
		}

		/**
		 * The card is wrapped in a vertical LinearLayout so the LinearLayout margins set in
		 * getView apply to it. The button is made a quarter of the screen wide, aligned right,
		 * with margin_edit on all sides.
		 */
		private View InitItem(ControlView cv) {
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(params);
			cv.layout = (LinearLayout) getActivity().getLayoutInflater()
					.inflate(R.layout.activity_repair_list_item_csm, null);
			cv.btn_one = (Button) cv.layout.findViewById(R.id.btn_one);
			RelativeLayout.LayoutParams paramsRelative = new RelativeLayout.LayoutParams(
					DisplayUtil.getWidthPercent(0.25),
					ViewGroup.LayoutParams.MATCH_PARENT);
			int margin = getDimensionInt(R.dimen.margin_edit);
			paramsRelative.topMargin = margin;
			paramsRelative.leftMargin = margin;
			paramsRelative.rightMargin = margin;
			paramsRelative.bottomMargin = margin;
			paramsRelative.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			cv.btn_one.setLayoutParams(paramsRelative);
			cv.layout_st_name = (RelativeLayout) cv.layout
					.findViewById(R.id.layout_st_name);
			cv.rl_phone = (RelativeLayout) cv.layout
					.findViewById(R.id.rl_phone);
			cv.tv_st_name = (TextView) cv.layout.findViewById(R.id.tv_st_name);
			cv.tv_addr = (TextView) cv.layout.findViewById(R.id.tv_addr);
			cv.tv_phone = (TextView) cv.layout.findViewById(R.id.tv_phone);
			cv.tv_part = (TextView) cv.layout.findViewById(R.id.tv_part);
			cv.tv_time = (TextView) cv.layout.findViewById(R.id.tv_time);
			layout.addView(cv.layout);
			return layout;
		}

		/**
		 * Holder that caches the card's views so recycled rows skip findViewById.
		 */
		private class ControlView {
			LinearLayout layout;
			RelativeLayout layout_st_name;
			RelativeLayout rl_phone;
			TextView tv_st_name;
			TextView tv_addr;
			TextView tv_phone;
			TextView tv_part;
			TextView tv_time;
			Button btn_one;
		}
	}

	// 子类实现
	protected abstract void onItemClick(View v, Task_list task);

	private class OnItemClickListener implements View.OnClickListener {

		private Task_list mTaskList;

		private OnItemClickListener(Task_list taskList) {
			mTaskList = taskList;
		}

		@Override
		public void onClick(View v) {
			// Taps that come too fast after the last one are dropped, so a double tap does not
			// open the detail screen twice.
			if (!DateUtil.isFastDoubleClick()) {
				onItemClick(v, mTaskList);
			}
		}
	}
}
