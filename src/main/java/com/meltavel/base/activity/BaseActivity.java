/*
 * Subclasses override initView to add their views to mLinearLayout and look them up, and initSet
 * to configure them. The title and header helpers all do nothing when the layout has no header
 * fragment. finish() runs finishBefore first, so a screen can decide its result at the last
 * moment.
 */
package com.meltavel.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.common.fragment.HeaderFragment;

/**
 * Screen with the shared header (HeaderFragment, id base_header) above a content container
 * (mLinearLayout, id layout_of_view). onCreate sets the layout from getViewLayout(), finds both,
 * then calls initView() and initSet(), so the views exist as soon as super.onCreate returns.
 */
public class BaseActivity extends BaseSlidingActivity {

    /**
     * The content container, R.id.layout_of_view.
     */
    protected LinearLayout mLinearLayout;

    /**
     * Null when the layout has no base_header fragment; every helper below checks for that.
     */
    protected HeaderFragment mHeaderFragment;

    /**
     * Set when this screen changed data; finishing then returns RESULT_OK.
     */
    protected boolean mChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after BaseSlidingActivity.onCreate, so when a side menu was enabled this layout
        // ends up inside it.
        setContentView(getViewLayout());
        mLinearLayout = (LinearLayout) findViewById(R.id.layout_of_view);
        mHeaderFragment = (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.base_header);
        // initView runs before initSet, so fields found there are ready when initSet uses them.
        // ViewUtils.inject is left to the subclasses, which add their views to mLinearLayout
        // first.
        initView();
        initSet();
    }

    /**
     * The layout must hold the header fragment base_header and the LinearLayout layout_of_view.
     */
    protected int getViewLayout() {
        return R.layout.base_activity;
    }

    protected void initView() {
    }

    protected void initSet() {
    }

    public void setTitleMessage(int resid) {
        if (mHeaderFragment != null) {
            mHeaderFragment.setTitle(resid);
        }
    }

    public void setTitleMessage(String title) {
        if (mHeaderFragment != null) {
            mHeaderFragment.setTitle(title);
        }
    }

    /**
     * Shows the arrow next to the title.
     */
    protected void setImageDownVisible() {
        if (mHeaderFragment != null && mHeaderFragment.getIv_down() != null) {
            mHeaderFragment.getIv_down().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the header; the content then starts at the top of the screen.
     */
    protected void removeHead() {
        if (mHeaderFragment != null) {
            mHeaderFragment.setVisibility(View.GONE);
        }
    }

    /**
     * Shows header in place of the standard header, which is hidden but stays available, so
     * later calls on mHeaderFragment still work.
     */
    protected void setCustomHead(BaseFragment header) {
        // Needs a header view attached to a ViewGroup; otherwise it logs and leaves the screen
        // unchanged.
        View headerView = mHeaderFragment != null ? mHeaderFragment.getView() : null;
        if (headerView == null || !(headerView.getParent() instanceof ViewGroup)) {
            Loge("no header in this layout to replace");
            return;
        }
        ViewGroup parent = (ViewGroup) headerView.getParent();
        // The holder is inserted at the header's index in the same parent, so the custom header
        // appears in the same spot. Its width follows the old header and its height wraps the new
        // one. It needs an id so the fragment transaction can target it.
        FrameLayout holder = new FrameLayout(this);
        holder.setId(ViewCompat.generateViewId());
        ViewGroup.LayoutParams headerParams = headerView.getLayoutParams();
        parent.addView(holder, parent.indexOfChild(headerView), new ViewGroup.LayoutParams(
                headerParams != null ? headerParams.width : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderFragment.setVisibility(View.GONE);
        // commit() runs the transaction later, so the custom header is not yet in place when this
        // method returns.
        getSupportFragmentManager().beginTransaction().add(holder.getId(), header).commit();
    }

    @Override
    public void finish() {
        // The intent that started this screen is passed as the data, so a changed screen hands its
        // own launch extras back to the caller.
        finishBefore(getIntent());
        super.finish();
    }

    /**
     * Called by finish() before the screen closes; by default a changed screen returns RESULT_OK
     * with data.
     */
    public void finishBefore(Intent data) {
        // When mChange is false nothing is set here, so a result set earlier, such as
        // DateTimePickActivity's 1002, stands.
        if (mChange) {
            setResult(RESULT_OK, data);
        }
    }
}
