// Stand-in for the load-more part of cube-sdk (in.srain.cube.views.loadmore), whose served version lacks
// the members the app calls; written from the app's callers.
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * A LinearLayout wrapping an AbsListView. It watches the list's scrolling and, when the last
 * item becomes visible while there are more pages, shows the footer as loading and calls the
 * {@link LoadMoreHandler}. The caller ends each load with {@link #loadMoreFinish} or
 * {@link #loadMoreError}.
 */
public abstract class LoadMoreContainerBase extends LinearLayout implements LoadMoreContainer {

    private AbsListView.OnScrollListener mOnScrollListener;
    private LoadMoreUIHandler mLoadMoreUIHandler;
    private LoadMoreHandler mLoadMoreHandler;

    private boolean mIsLoading;
    private boolean mHasMore = false;
    private boolean mLoadError = false;
    private boolean mLastItemVisible;
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    private View mFooterView;
    private AbsListView mAbsListView;

    public LoadMoreContainerBase(Context context) {
        super(context);
    }

    public LoadMoreContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachList();
    }

    /** Finds the list (once) and takes over its scroll listener. */
    private AbsListView attachList() {
        if (mAbsListView == null) {
            mAbsListView = retrieveAbsListView();
            if (mAbsListView != null) {
                init();
            }
        }
        return mAbsListView;
    }

    private void init() {
        if (mFooterView != null) {
            // a footer set before the list was found
            View footer = mFooterView;
            mFooterView = null;
            setLoadMoreView(footer);
        }
        mAbsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                if (null != mOnScrollListener) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
                if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible) {
                    onReachBottom();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (null != mOnScrollListener) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                boolean wasVisible = mLastItemVisible;
                mLastItemVisible = totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
                // while the user scrolls or flings, load as soon as the end comes into view
                if (mLastItemVisible && !wasVisible && mScrollState != SCROLL_STATE_IDLE) {
                    onReachBottom();
                }
            }
        });
    }

    private void onReachBottom() {
        // after an error the footer waits for a click
        if (mLoadError) {
            return;
        }
        // Loading always starts at once. That is cube-sdk's auto-load mode. Its manual mode, which
        // shows the wait-to-load footer and waits for a click, has no switch here.
        tryToPerformLoadMore();
    }

    private void tryToPerformLoadMore() {
        if (mIsLoading) {
            return;
        }
        if (!mHasMore) {
            return;
        }
        mIsLoading = true;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoading(this);
        }
        if (null != mLoadMoreHandler) {
            mLoadMoreHandler.onLoadMore(this);
        }
    }

    /** Installs a footer that just shows its state as text; subclasses may install their own. */
    public void useDefaultFooter() {
        LoadMoreDefaultFooterView footerView = new LoadMoreDefaultFooterView(getContext());
        footerView.setVisibility(GONE);
        setLoadMoreView(footerView);
        setLoadMoreUIHandler(footerView);
    }

    /** Extra listener for the list's scroll events (the container keeps the list's own slot). */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mOnScrollListener = l;
        attachList();
    }

    public void setLoadMoreView(View view) {
        AbsListView list = attachList();
        if (list == null) {
            // added by init() once the list is found
            mFooterView = view;
            return;
        }
        if (mFooterView != null && mFooterView != view) {
            removeFooterView(mFooterView);
        }
        mFooterView = view;
        if (view == null) {
            return;
        }
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // a click retries after an error
                if (mLoadError) {
                    mLoadError = false;
                    tryToPerformLoadMore();
                }
            }
        });
        addFooterView(view);
    }

    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        mLoadMoreUIHandler = handler;
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    /** Ends a load: {@code emptyResult} = the list is empty, {@code hasMore} = another page exists. */
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        mLoadError = false;
        mIsLoading = false;
        mHasMore = hasMore;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadFinish(this, emptyResult, hasMore);
        }
    }

    public void loadMoreError(int errorCode, String errorMessage) {
        mIsLoading = false;
        mLoadError = true;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadError(this, errorCode, errorMessage);
        }
    }

    protected abstract void addFooterView(View view);

    protected abstract void removeFooterView(View view);

    /** The wrapped list, or null if it is not (yet) a child. */
    protected abstract AbsListView retrieveAbsListView();
}
