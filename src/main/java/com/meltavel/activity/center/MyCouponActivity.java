/*
 * Hosts three MyCouponFragment pages in a switchable view pager, with the status values "2", "3"
 * and "4". Only the first page gets this activity as its coupon-used callback, so using a coupon
 * there refreshes the second page.
 */
package com.meltavel.activity.center;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.meltavel.activity.R;
import com.meltavel.common.activity.SwitchViewPagerActivity;
import com.meltavel.common.adapter.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends SwitchViewPagerActivity implements MyCouponFragment.CouponUsedInterface {

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.wodeyouhuiquan);
		List<Fragment> list = new ArrayList<Fragment>();
		// Page order matters: onActivityResult assumes index 0 is the status "2" page, and
		// afterUsedCoupon assumes index 1 is the status "3" page.
		list.add(new MyCouponFragment().setStatus("2").setCouponUsedInterface(this));
		list.add(new MyCouponFragment().setStatus("3"));
		list.add(new MyCouponFragment().setStatus("4"));
		mAdapter = new PagerAdapter(this, list);
		mViewPager.setAdapter(mAdapter);

		int[] texts = new int[] { R.string.weishiyong, R.string.yishiyong, R.string.yiguoqi };
		initSwitch(texts);
		mSwitchFragment.setChecked(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Successful results are forwarded to the first page, which refreshes its list when it has
		// status "2". Any failure in that hand-off is only logged, so the result is dropped rather
		// than crashing.
		if (RESULT_OK == resultCode) {
			try {
				mAdapter.getItem(0).onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				Loge(e.toString());
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void afterUsedCoupon() {
		try {
			((MyCouponFragment) mAdapter.getItem(1)).doQueryData();
		} catch (Exception e) {
			Loge(e.toString());
		}
	}
}
