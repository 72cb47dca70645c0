/*
 * A cube-views load-more list container whose default footer is the LoadMoreFooterView defined
 * alongside it.
 */
package com.meltavel.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

public class LoadMoreListView extends LoadMoreListViewContainer {

    public LoadMoreListView(Context context) {
        super(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void useDefaultFooter() {
        LinearLayout container = new LinearLayout(getContext());
        LoadMoreFooterView loadMoreFooterView = new LoadMoreFooterView(getContext());
        container.addView(loadMoreFooterView);
        loadMoreFooterView.setVisibility(View.GONE);
        setLoadMoreView(container);
        setLoadMoreUIHandler(loadMoreFooterView);
    }
}
