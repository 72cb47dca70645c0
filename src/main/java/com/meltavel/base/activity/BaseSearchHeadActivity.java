/*
 * Base activity that, after the parent's onCreate, sets the search layout, finds its content
 * container and search header fragment, and then runs the initView and initSet hooks in that
 * order.
 */
package com.meltavel.base.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.meltavel.activity.R;
import com.meltavel.common.fragment.SearchHeadFragment;

public abstract class BaseSearchHeadActivity extends BaseSlidingActivity implements SearchHeadFragment.OnSearchActionLisenter {


    protected LinearLayout mLinearLayout;

    protected SearchHeadFragment mSearchHeaderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getViewLayout can be overridden, but any replacement layout must still contain
        // layout_of_view and base_header, or the lookups below return null.
        setContentView(getViewLayout());
        mLinearLayout = (LinearLayout) this.findViewById(R.id.layout_of_view);
        mSearchHeaderFragment = (SearchHeadFragment) this.getSupportFragmentManager().findFragmentById(R.id.base_header);
        initView();
        initSet();
    }

    protected void initView() {

    }

    protected void initSet() {
    }

    protected int getViewLayout() {
        return R.layout.base_search_activity;
    }

}
