// Stand-in for the list part of cube-sdk (in.srain.cube.views.list), whose served version lacks the
// members the app calls; written from the app's callers.
package in.srain.cube.views.list;

/**
 * A paged data source: {@link #queryFirstPage()} / {@link #queryNextPage()} move the page in
 * {@link #mListPageInfo} and call {@link #doQueryData()}; the subclass delivers the rows into the
 * page info when they arrive.
 */
public abstract class PagedListDataModel<T> {

    protected ListPageInfo<T> mListPageInfo;

    public PagedListDataModel() {
    }

    /** Starts the request for the page in {@link #mListPageInfo}. */
    protected abstract void doQueryData();

    public void queryFirstPage() {
        mListPageInfo.goToHead();
        doQueryData();
    }

    public void queryNextPage() {
        if (mListPageInfo.prepareForNextPage()) {
            doQueryData();
        }
    }

    public ListPageInfo<T> getListPageInfo() {
        return mListPageInfo;
    }
}
