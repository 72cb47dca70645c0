/*
 * Hosts three house-repair tabs for states 000, 200 and 400 in a view pager with a switch header,
 * and selects the first tab.
 */
package com.meltavel.activity.repair;

import android.support.v4.app.Fragment;

import com.meltavel.activity.R;
import com.meltavel.common.activity.SwitchViewPagerActivity;
import com.meltavel.common.adapter.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 房屋报修 报修列表
 * 
 */
public class RepairListHpbActivity extends SwitchViewPagerActivity {

	@Override
	protected void initView() {
		super.initView();
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(new RepairListHpbFragment().setStatus("000"));
		list.add(new RepairListHpbFragment().setStatus("200"));
		list.add(new RepairListHpbFragment().setStatus("400"));
		mAdapter = new PagerAdapter(this, list);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.fangwuweixiu);
		// A limit of 2 keeps all three pages alive.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mAdapter);
		// The labels must stay in the same order as the fragments added in initView.
		initSwitch(new int[] { R.string.weijieshou, R.string.chulizhong,
				R.string.yichuli });
		mSwitchFragment.setChecked(0);
	}
}
