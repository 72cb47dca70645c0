/*
 * Base for list fragments that show an extra ListViewHeaderView above their rows and draw no
 * dividers. The header is built in the initHeader hook, which BaseListFragment.initSet calls
 * before the adapter is set. The click setters forward to that header, so they work only after
 * initSet has run.
 */
package com.meltavel.base.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import com.meltavel.view.layout.frame.ListViewHeaderView;

/** 
* 所有带额外头部View的fragment继承的类基 
*/
@SuppressLint( { "InflateParams", "HandlerLeak" })
public abstract class BaseListHeaderFragment extends BaseListFragment {

	protected ListViewHeaderView mListViewHeader;

	@Override
	protected void initHeader() {
		super.initHeader();
		mListViewHeader = new ListViewHeaderView(getActivity());
		mListView.addHeaderView(mListViewHeader);
	}

	@Override
	protected void initSet(View mRootView) {
		super.initSet(mRootView);
		mListView.setDividerHeight(0);
	}
	
	protected void setHeaderOnClickListener(View.OnClickListener l){
		mListViewHeader.setHeaderOnClickListener(l);
	}
	
	protected void setBackgroundOnClickListener(View.OnClickListener l){
		mListViewHeader.setBackgroundOnClickListener(l);
	}

}
