/*
 * A tracking-list tab that asks its host to reload header counts each time it queries, if a
 * callback was given. A row tap opens RepairInfoCsmActivity with the task; for tabs other than 400
 * it waits for a result so the host can refresh every tab.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.meltavel.data.Task_list;
import com.meltavel.util.StringUtil;

/**
 *简单跟踪报修单列表
 * 
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class RepairListCsmFragment extends RepairListManageFragment {

	private HeaderLoadInterface mHeaderLoadInterface;

	public RepairListCsmFragment setHeaderLoadInterface(
			HeaderLoadInterface headerLoadInterface) {
		mHeaderLoadInterface = headerLoadInterface;
		return this;
	}

	@Override
	public void doQueryData() {
		super.doQueryData();
		// Null for the 400 tab, which gets no callback, so that tab's queries do not reload
		// counts.
		if (mHeaderLoadInterface != null) {
			mHeaderLoadInterface.loadHeaderNumber();
		}
	}

	@Override
	protected void onItemClick(View v, Task_list task) {
		Intent intent = new Intent(getActivity(), RepairInfoCsmActivity.class);
		intent.putExtra("Task_list", task);
		if (StringUtil.equals(mStatus, "400")) {
			startActivity(intent);
		} else {
			// Request code 1 from a fragment reaches the host with the fragment index in the upper
			// bits, which is why the host tests only the low 16 bits.
			this.startActivityForResult(intent, 1);
		}
	}

}
