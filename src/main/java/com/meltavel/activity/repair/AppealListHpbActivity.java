/*
 * Shows three task lists in a pager, one fragment per task status ("000", "200", "400") in tab
 * order, under a tab switch with the same three labels.
 */
package com.meltavel.activity.repair;

import android.support.v4.app.Fragment;

import com.meltavel.activity.R;
import com.meltavel.common.activity.SwitchViewPagerActivity;
import com.meltavel.common.adapter.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppealListHpbActivity extends SwitchViewPagerActivity {

	@Override
	protected void initView() {
		super.initView();
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(new AppealListFragment().setStatus("000"));
		list.add(new AppealListFragment().setStatus("200"));
		list.add(new AppealListFragment().setStatus("400"));
		mAdapter = new PagerAdapter(this, list);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.wuyesuishoupai);
		// A limit of 2 keeps all three pages alive, so switching tabs does not rebuild a fragment
		// or lose its loaded list.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mAdapter);
		initSwitch(new int[] { R.string.weijieshou, R.string.chulizhong, R.string.yichuli });
		// Selects the first tab, the one whose status is "000".
		mSwitchFragment.setChecked(0);
	}
}
