// Stand-in for the load-more part of cube-sdk (in.srain.cube.views.loadmore), whose served version lacks
// the members the app calls; written from the app's callers.
package in.srain.cube.views.loadmore;

/** Asked to load the next page when the list reaches its end. */
public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
