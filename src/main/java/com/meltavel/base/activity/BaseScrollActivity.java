/*
 * Base activity that inflates a pull-to-refresh frame holding a ScrollView and appends it to the
 * parent's mLinearLayout. In initSet it runs the initHeader hook and then registers itself as the
 * refresh handler, leaving onRefreshBegin to subclasses. A pull may start only when the content
 * cannot scroll further up, and both reset and onPause end any running refresh.
 */
package com.meltavel.base.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ScrollView;

import com.meltavel.activity.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

@SuppressLint("InflateParams")
public abstract class BaseScrollActivity extends BaseActivity implements PtrHandler {

    protected ScrollView mScrollView;
    protected PtrFrameLayout mPtrFrameLayout;

    protected void initView() {
        super.initView();
        // No parent is passed, so the root's XML layout params are dropped and addView below
        // supplies defaults.
        mPtrFrameLayout = (PtrFrameLayout) getLayoutInflater().inflate(R.layout.fragment_scroll_refresh, null);
        mLinearLayout.addView(mPtrFrameLayout);
        mScrollView = (ScrollView) mPtrFrameLayout.findViewById(R.id.scrollview);
    }

    protected void initSet() {
        super.initSet();
        initHeader();
        mPtrFrameLayout.setPtrHandler(this);
    }

    protected void initHeader() {
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    protected void reset() {
        mPtrFrameLayout.refreshComplete();
    }



}
