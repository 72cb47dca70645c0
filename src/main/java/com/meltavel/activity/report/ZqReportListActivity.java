/*
 * Hosts ZqReportListFragment in the layout_of_view container and sets the title from a string
 * resource; ZqRCGLActivity opens it.
 */
package com.meltavel.activity.report;

import android.support.v4.app.FragmentTransaction;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;

public class ZqReportListActivity extends BaseActivity{
	
	private ZqReportListFragment zqReportListFragment;

	@Override
	protected void initView() {
		super.initView();
		
		// A new fragment instance is added each time initView runs.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		zqReportListFragment = new ZqReportListFragment();
		ft.add(R.id.layout_of_view, zqReportListFragment);
		ft.commit();
	}
	
	@Override
	protected void initSet()
	{
		super.initSet();
		setTitleMessage(R.string.xinxishangbao);
	}

}
