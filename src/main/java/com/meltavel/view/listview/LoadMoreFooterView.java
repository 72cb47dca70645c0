/*
 * A footer that shows load-more progress for a cube-views LoadMoreContainer, which calls the
 * LoadMoreUIHandler methods. It starts hidden. Loading shows the progress bar and a loading
 * string. When loading finishes with nothing more to load and the last page was not empty, a
 * finished string shows for two seconds before hiding. Every other finish hides the footer at
 * once. An error shows its message for two seconds. The overridden setVisibility keeps the text
 * view's visibility matched to the footer's.
 */
package com.meltavel.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavel.activity.R;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreUIHandler;

public class LoadMoreFooterView extends RelativeLayout implements LoadMoreUIHandler {
    private TextView mTextView;
    private ProgressBar mProgressBar;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_list_footer, this);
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
        // Cases: hasMore true hides at once. hasMore false with empty true hides the progress bar
        // and then the footer. Only hasMore false with empty false keeps the footer shown for the
        // delay.
        if (!hasMore){
            showProgressBar(false);
            if (!empty) {
                mTextView.setText(R.string.yijiazaiwancheng);
                // The footer is hidden 2000 ms later on the UI thread through UIGoneTask.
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
        postDelayed(new UIGoneTask(), 2000);
    }

    /**
     * The text view is hidden and shown together with the footer. It is null until init has looked
     * it up, hence the check.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mTextView != null)
            mTextView.setVisibility(visibility);
    }

    private void showProgressBar(boolean show){
        mProgressBar.setVisibility(show? View.VISIBLE:GONE);
    }

    /**
     * Posted with postDelayed so the finished or error text stays readable before the footer
     * hides.
     */
    private class UIGoneTask implements Runnable {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    }
}
