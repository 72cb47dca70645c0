/*
 * Shows staff applications in two pager tabs, pending fragments built with "1" and done fragments
 * built with "2". A header search action opens PayCsmSearchActivity for a result, and that result
 * is passed only to the fragment on screen.
 */
package com.meltavel.activity.pay;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meltavel.activity.R;
import com.meltavel.common.activity.SwitchViewPagerActivity;
import com.meltavel.common.adapter.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请列表
 */
public class PayCsmApplyListActivity extends SwitchViewPagerActivity {
	/**
	 * List order matches the tab labels, so a pager position is also an index into this list.
	 */
	private List<Fragment> fgs = new ArrayList<Fragment>(2);

	@Override
	protected void initView() {
		super.initView();
		// 代办
		fgs.add(PayCsmApplyListFragment.newInstance("1"));
		// 已办
		fgs.add(PayCsmApplyListFragment.newInstance("2"));
		// The adapter is built here but set on mViewPager only in initSet, so initView must run
		// first.
		mAdapter = new PagerAdapter(this, fgs);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.gongjijinzhifuwuyefeishenqing);
		mHeaderFragment.setActionBackgroundResource(R.drawable.ic_pay_search, getDimensionInt(R.dimen.height_small));
		mHeaderFragment.getActionView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayCsmApplyListActivity.this, PayCsmSearchActivity.class);
				// Request code 1 comes back through onActivityResult below.
				startActivityForResult(intent, 1);
			}
		});

		mViewPager.setAdapter(mAdapter);

		initSwitch(new int[] { R.string.daiban, R.string.yiban });
		// The screen always opens on the pending tab.
		mSwitchFragment.setChecked(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		Loge("activity_result", ":" + requestCode);
		// Only the fragment at the current pager position gets the result; the other tab never
		// sees it.
		fgs.get(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
	}
}
