/*
 * Feeds a list of fragments to a ViewPager through the activity's support fragment manager, with
 * optional page titles taken from a parallel UrlDTO list.
 */
package com.meltavel.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.meltavel.data.UrlDTO;
import com.meltavel.util.ObjectUtil;

import java.util.List;

public class PagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mList;
	private List<UrlDTO> dtos;

	public PagerAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
	}

	public PagerAdapter(FragmentActivity activity, List<Fragment> list) {
		this(activity, list, null);
	}

	public PagerAdapter(FragmentActivity activity, List<Fragment> list,
			List<UrlDTO> dtos) {
		// The single-argument constructor leaves both lists unset; fragments can be supplied later
		// through refresh.
		this(activity);
		this.mList = list;
		this.dtos = dtos;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) ObjectUtil.getObject(mList, position);
	}

	@Override
	public int getCount() {
		return ObjectUtil.getSize(mList);
	}

	public void refresh(List<Fragment> list) {
		if (list != null) {
			mList = list;
		}
	}

	public List<Fragment> getList() {
		return mList;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles come from the same index in dtos, so dtos needs at least as many entries as there
		// are fragments; without dtos the base class title is used.
		return dtos != null ? dtos.get(position).getTitle() : super
				.getPageTitle(position);
	}
}
