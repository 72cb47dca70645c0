/*
 * Base activity using the footer layout; after the parent's view setup it looks up the base_footer
 * fragment so subclasses can reach it through mFooterFragment.
 */
package com.meltavel.base.activity;

import com.meltavel.activity.R;
import com.meltavel.common.fragment.FooterFragment;

public abstract class BaseFooterActivity extends BaseActivity implements FooterFragment.FooterInterface {


    protected FooterFragment mFooterFragment;


    protected void initView() {
        super.initView();
        mFooterFragment = (FooterFragment) this.getSupportFragmentManager().findFragmentById(R.id.base_footer);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.base_activity_footer;
    }
}
