/*
 * Hosts one unfiltered task list and a header camera button that opens the add-appeal screen. The
 * list is re-queried on every resume and refreshed again when the add screen returns a success
 * result.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;

@SuppressLint({"InflateParams","HandlerLeak"})
public class AppealListUserActivity extends BaseActivity implements OnClickListener {
	private AppealListFragment mAppealListFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		super.initView();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// An empty status sends task_state as "", which asks for tasks in any state.
		mAppealListFragment = new AppealListFragment().setStatus("");
		ft.add(R.id.layout_of_view, mAppealListFragment);
		ft.commit();
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.wuyesuishoupai);
		mHeaderFragment.setActionBackgroundResource(R.drawable.ic_camera_white, getDimensionInt(R.dimen.height_small));
		mHeaderFragment.getActionView().setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// Repeated fast taps are ignored, so only one add screen is started.
		if (isFastDoubleClick()) {
			return;
		}
		startActivityForResult(new Intent(AppealListUserActivity.this, AddAppealActivity.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; any other result goes to the base class instead of refreshing.
		if(resultCode == -1){
			mAppealListFragment.refresh();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including after onActivityResult, so a successful add triggers
		// both a refresh and this query.
		mAppealListFragment.doQueryData();
	}

}
