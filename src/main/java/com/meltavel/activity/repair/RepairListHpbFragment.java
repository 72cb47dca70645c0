/*
 * A house-repair list tab whose row tap opens RepairInfoHpbActivity with the tapped task as the
 * "Task_list" extra, without waiting for a result.
 */
package com.meltavel.activity.repair;

import android.content.Intent;
import android.view.View;

import com.meltavel.data.Task_list;

/**
 * 房屋报修列表
 * 
 */
public class RepairListHpbFragment extends RepairListManageFragment {

	@Override
	protected void onItemClick(View v, Task_list task) {
		Intent intent = new Intent(getActivity(), RepairInfoHpbActivity.class);
		intent.putExtra("Task_list", task);
		startActivity(intent);
	}

}
