/*
 * List activity that adds a ListViewHeaderView through the initHeader hook, which the parent's
 * initSet calls before attaching the adapter. It then removes the row dividers, and its click
 * setters forward to that header.
 */
package com.meltavel.base.activity;

import android.annotation.SuppressLint;
import android.view.View;

import com.meltavel.view.layout.frame.ListViewHeaderView;

@SuppressLint({"InflateParams", "HandlerLeak"})
public abstract class BaseListHeaderActivity extends BaseListActivity {

    protected ListViewHeaderView mListViewHeader;

    @Override
    protected void initHeader() {
        super.initHeader();
        mListViewHeader = new ListViewHeaderView(this);
        // The header is added before the parent sets the adapter, because older Android versions
        // reject header views added afterwards.
        mListView.addHeaderView(mListViewHeader);
    }

    @Override
    protected void initSet() {
        super.initSet();
        mListView.setDividerHeight(0);
    }

    protected void setHeaderOnClickListener(View.OnClickListener l) {
        mListViewHeader.setHeaderOnClickListener(l);
    }


    protected void setBackgroundOnClickListener(View.OnClickListener l) {
        mListViewHeader.setBackgroundOnClickListener(l);
    }

}
