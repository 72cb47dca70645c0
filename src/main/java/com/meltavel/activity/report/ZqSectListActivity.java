/*
 * Hosts ZqSectListFragment in the layout_of_view container under a fixed title;
 * ZqReportListFragment starts it with report_topic_id, topic_status, status and is_upload extras.
 */
package com.meltavel.activity.report;

import android.support.v4.app.FragmentTransaction;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;

public class ZqSectListActivity extends BaseActivity{
	
	private ZqSectListFragment zqSectListFragment;

	@Override
	protected void initView() {
		super.initView();
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		zqSectListFragment = new ZqSectListFragment();
		ft.add(R.id.layout_of_view, zqSectListFragment);
		ft.commit();
	}
	
	@Override
	protected void initSet()
	{
		super.initSet();
		setTitleMessage("请选择小区");
	}

}
