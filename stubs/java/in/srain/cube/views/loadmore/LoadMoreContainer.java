// Stand-in for the load-more part of cube-sdk (in.srain.cube.views.loadmore), whose served version lacks
// the members the app calls; written from the app's callers.
package in.srain.cube.views.loadmore;

import android.view.View;
import android.widget.AbsListView;

/** A list wrapper that asks for the next page when scrolled to its end. */
public interface LoadMoreContainer {
    void setShowLoadingForFirstPage(boolean showLoading);

    void setAutoLoadMore(boolean autoLoadMore);

    void setOnScrollListener(AbsListView.OnScrollListener l);

    void setLoadMoreView(View view);

    void setLoadMoreUIHandler(LoadMoreUIHandler handler);

    void setLoadMoreHandler(LoadMoreHandler handler);

    /** Ends a load: {@code emptyResult} = the list is empty, {@code hasMore} = another page exists. */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreError(int errorCode, String errorMessage);
}
