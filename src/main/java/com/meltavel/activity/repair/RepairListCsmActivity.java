/*
 * Hosts three tracking-list tabs for states 000, 200 and 400 in a view pager and fetches counts
 * for the tab header. Only the first two fragments get this activity as their header callback.
 * Counts are requested only for role APP003 or APP006, and isLoading keeps a second request from
 * starting while one is in flight. A RESULT_OK from a detail screen refreshes every tab.
 */
package com.meltavel.activity.repair;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.meltavel.activity.R;
import com.meltavel.common.activity.SwitchLoadHeaderNumberActivity;
import com.meltavel.common.adapter.PagerAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.util.SharedUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 顾客消息 维修工 报修列表简洁版
 * 
 */
public class RepairListCsmActivity extends SwitchLoadHeaderNumberActivity {

	/**
	 * Both role flags are read once in initView; loadNumber uses them to decide whether counts are
	 * fetched at all.
	 */
	private boolean isCspMessage;
	private boolean isRepair;
	private Handler mHandler;

	@Override
	protected void initView() {
		super.initView();
		isCspMessage = "APP003".equals(SharedUtil.getRoleCode(this));
		isRepair = "APP006".equals(SharedUtil.getRoleCode(this));
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(new RepairListCsmFragment().setHeaderLoadInterface(this)
				.setStatus("000"));
		list.add(new RepairListCsmFragment().setHeaderLoadInterface(this)
				.setStatus("200"));
		list.add(new RepairListCsmFragment().setStatus("400"));
		mAdapter = new PagerAdapter(this, list);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage("跟踪报修单");
		// With three pages, a limit of 2 keeps all of them alive from any selected page.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mAdapter);
		initSwitch(new int[] { R.string.weijieshou, R.string.chulizhong,
				R.string.yichuli });
		mSwitchFragment.setChecked(0);
	}

	@Override
	protected void loadNumber() {
		// Skips the count request while one is already running or when the user has neither role.
		if (isLoading || (!isCspMessage && !isRepair)) {
			return;
		}
		isLoading = true;
		Map<String, String> mapOfData = new HashMap<String, String>();
		mapOfData.put("ur_id", SharedUtil.getUser(this, "ur_id"));
		mapOfData.put("au_id", SharedUtil.getAuId(this));
		mapOfData.put("sect_id", SharedUtil.getSectId(this));
		// Created lazily on the first count request and reused after that.
		if (mHandler == null) {
			mHandler = new SwitchViewHandler();
		}
		TaskExecutor.Execute(new NetWorkPost(this,
				"/v5/repair/getCsmCountSDO.do", mHandler)
				.setMapOfData(mapOfData)
				.setHttpPath("https://www.hotline.example/wyweb/appyzbx"));
	}
	
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for request 1 (a tab's, whose fragment index rides in the upper bits) refreshes
        // every tab; otherwise the base class handles the result.
        if (RESULT_OK == resultCode && 1 == (requestCode & 0xffff)) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                RepairListCsmFragment fragment = (RepairListCsmFragment) mAdapter.getItem(i);
                if (fragment != null&& !fragment.getActivity().isFinishing()) {
                    fragment.refresh();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
