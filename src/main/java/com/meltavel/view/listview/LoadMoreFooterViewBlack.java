/*
 * A variant of LoadMoreFooterView with the same states and timing. It inflates a black footer
 * layout, paints its own background black and sets its own size. A container calls onLoading,
 * onLoadFinish and onLoadError, and each call switches the progress bar, the text and the
 * visibility. The finished and error texts stay visible for two seconds before a posted UIGoneTask
 * hides them. Other finishes hide the footer at once.
 */
package com.meltavel.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.util.DisplayUtil;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreUIHandler;

public class LoadMoreFooterViewBlack extends RelativeLayout implements LoadMoreUIHandler {
    private TextView mTextView;
    private ProgressBar mProgressBar;

    public LoadMoreFooterViewBlack(Context context) {
        this(context, null);
    }

    public LoadMoreFooterViewBlack(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterViewBlack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_list_footer_black, this);
        setBackgroundResource(android.R.color.black);
        // Width -1 is MATCH_PARENT. Height comes from DisplayUtil.getHeightPercent(0.1). These are
        // LinearLayout params, so the parent is expected to be a LinearLayout.
        setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtil.getHeightPercent(0.1)));
        mTextView = findViewById(R.id.textview);
        mProgressBar = findViewById(R.id.progressbar);
        // Hidden until the first onLoading.
        setVisibility(GONE);
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        setVisibility(View.VISIBLE);
        showProgressBar(true);
        mTextView.setText(R.string.zhengzaijiazai);
    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer container) {
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        // Only a finish with no more pages and a non-empty last page keeps the footer up for the
        // delay. Every other case hides it here.
        if (!hasMore){
            showProgressBar(false);
            if (!empty) {
                mTextView.setText(R.string.yijiazaiwancheng);
                // The footer is hidden after 2000 ms.
                postDelayed(new UIGoneTask(), 2000);
                return;
            }
        }
        setVisibility(GONE);
    }

    @Override
    public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
        setVisibility(View.VISIBLE);
        showProgressBar(false);
        mTextView.setText(errorMessage);
        // The error message stays visible for 2000 ms, then the footer hides.
        postDelayed(new UIGoneTask(), 2000);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mTextView != null)
            mTextView.setVisibility(visibility);
    }

    private void showProgressBar(boolean show){
        mProgressBar.setVisibility(show? View.VISIBLE:GONE);
    }

    private class UIGoneTask implements Runnable {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    }
}
