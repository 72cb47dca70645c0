/*
 * Lists tasks on three swipeable pages, one per status, under a switch bar, and fetches per-status
 * counts for the header. loadNumber, guarded by isLoading, sends the count request to
 * SwitchViewHandler. A successful return from another activity refreshes only the visible page.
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
 * 投诉列表
 */
public class AppealListCsmActivity extends SwitchLoadHeaderNumberActivity {
    private static final String TAG = AppealListCsmActivity.class.getSimpleName();
    private Handler mHandler;

    @Override
    protected void initView() {
        super.initView();
        List<Fragment> list = new ArrayList<Fragment>();
        // Status codes 000, 200 and 400 match the three switch labels in order; only the first two
        // pages get this activity as header load interface.
        list.add(new AppealListFragment().setHeaderLoadInterface(this).setStatus("000"));
        list.add(new AppealListFragment().setHeaderLoadInterface(this).setStatus("200"));
        list.add(new AppealListFragment().setStatus("400"));
        mAdapter = new PagerAdapter(this, list);
    }

    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage("报事受理");
        // A limit of 2 keeps all three pages alive whichever one is shown, so swiping does not
        // rebuild them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        initSwitch(new int[]{R.string.weijieshou, R.string.chulizhong, R.string.yichuli});
        mSwitchFragment.setChecked(0);
    }

    @Override
    protected void loadNumber() {
        // isLoading blocks overlapping count requests; this method sets it but never clears it.
        if (isLoading) {
            return;
        }
        isLoading = true;
        Map<String, String> map = new HashMap<String, String>();
        map.put("ur_id", SharedUtil.getUser(this, "ur_id"));
        map.put("au_id", SharedUtil.getAuId(this));
        map.put("sect_id", SharedUtil.getSectId(this));
        if (mHandler == null) {
            // The handler is made on first use and reused for later counts.
            mHandler = new SwitchViewHandler();
        }
        TaskExecutor.Execute(new NetWorkPost(this, "/v7/casualphoto/getCsmCountSDO.do", mHandler)
                .setMapOfData(map)
                .setHttpPath("https://www.housing-service.example/wyweb/appyzbx"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                try {
                    // The page at the current index is cast and refreshed; any failure is only
                    // logged.
                    AppealListFragment fragment = (AppealListFragment) mAdapter.getItem(mViewPager.getCurrentItem());
                    fragment.refresh();
                } catch (Exception e) {
                    Loge(TAG, e.toString());
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
