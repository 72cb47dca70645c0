/*
 * Routes a tap on a list row to the UrlDTO at the same position. If the DTO carries a target
 * class, IntentUtil starts that activity with the DTO's map data; if not, a one-button dialog
 * shows the DTO's title. With an empty or null list, taps do nothing.
 */
package com.meltavel.common.listener;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.meltavel.data.UrlDTO;
import com.meltavel.util.IntentUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.view.dialog.CustomDialog;

import java.util.List;

public class OnItemClickIntent implements AdapterView.OnItemClickListener {

	private Activity mActivity;
	private List<UrlDTO> mList;

	public OnItemClickIntent(Activity activity, List<UrlDTO> list) {
		mActivity = activity;
		mList = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!ObjectUtil.isEmpty(mList)) {
			// The tap position indexes mList directly, so the list must match the adapter's rows
			// one to one.
			UrlDTO urlDTO = mList.get(position);
			Class clazz = urlDTO.getClazz();
			if (clazz != null) {
				IntentUtil.startActivity(mActivity, clazz, urlDTO.getMap_data());
			} else {
				CustomDialog.showBuilderOne(mActivity, urlDTO.getSys_title());
			}
		}
	}

}
