/*
 * Base for the repair list tabs: holds the tab's state code and the response handler, and builds
 * the paged query. The query shape depends on whether an au_id is stored. Subclasses must set
 * mHandler before any query runs.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseListFragment;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 报修列表Fragment 父项
 * 
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public abstract class RepairListFragment extends BaseListFragment {

	// 通用Handler
	protected Handler mHandler;
	// 拆分具体的状态
	protected String mStatus;

	/**
	 * 串参 状态Task_state
	 * 
	 */
	public RepairListFragment setStatus(String status) {
		// Returns this so tab setup can chain it after construction.
		mStatus = status;
		return this;
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		mListView.setSelector(android.R.color.transparent);
	}

	/**
	 * 拼数据
	 * 
	 */
	@Override
	public void doQueryData() {
		Map<String, String> mapOfData = new HashMap<String, String>();
		// 判断au_id
		if (!TextUtils.isEmpty(SharedUtil.getAuId(getActivity()))) {
			mapOfData.put("au_id", SharedUtil.getUser(getActivity(), "au_id"));
			mapOfData.put("ur_id", SharedUtil.getUser(getActivity(), "ur_id"));
			mapOfData.put("sect_id", SharedUtil.getSectId(getActivity()));
			mapOfData.put("pageSize", "10");
			// Pages of 10, with the page number from the data model; page 2 is sent as "2".
			mapOfData.put("currentPage", String.valueOf(mDataModel.getDBPage()));
			mapOfData.put("task_state", mStatus);
			TaskExecutor.Execute(new NetWorkPost(getActivity(),
					"/v5/repair/getHadRepairSDO.do", mHandler)
					.setMapOfData(mapOfData).setHttpPath(
							"https://www.hotline.example/wyweb/appyzbx"));
		} else {
			mapOfData.put("au_name", SharedUtil.getUser(getActivity(), "au_name"));
			mapOfData.put("currentPage", String.valueOf(mDataModel.getDBPage()));
			mapOfData.put("pageSize", "10");
			TaskExecutor.Execute(new NetWorkPost(getActivity(),
					"/v7/repair/getHadRepairSDO.do", mHandler)
					.setMapOfData(mapOfData).setHttpPath(
							"https://www.hotline.example/wyweb/appyzbx"));
		}
	}

	@Override
	protected void showEmptyOfList() {
		// The empty view is set up only once. Role APP003 gets the no-resident-reports message and
		// every other role gets the no-records message.
		if (mListView.getEmptyView() == null) {
			TextView text = (TextView) mLayoutError
					.findViewById(R.id.listview_empty_textview);
			int id;
			if (StringUtil.equals(SharedUtil.getRoleCode(getActivity()),
					"APP003")) {
				id = R.string.haimeiyouyezhufabubaoxiuxinxi;
			} else {
				id = R.string.ninmeiyoubaoxiujilu;
			}
			text.setText(id);
			mListView.setEmptyView(mLayoutError);
		}
	}

}
