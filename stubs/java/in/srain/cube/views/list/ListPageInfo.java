// Stand-in for the list part of cube-sdk (in.srain.cube.views.list), whose served version lacks the
// members the app calls; written from the app's callers.
package in.srain.cube.views.list;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging state of a list: the rows loaded so far (one list object for the whole lifetime), the
 * page size, the zero-based page being requested and whether more pages exist.
 * A request that fails without {@link #updateListInfo} leaves the last loaded page unchanged,
 * so the next {@link #prepareForNextPage()} asks for the same page again.
 */
public class ListPageInfo<T> {
    private final int mNumPerPage;
    private final List<T> mDataList = new ArrayList<T>();
    /** page being requested / shown, zero-based */
    private int mPage = 0;
    /** last page whose data arrived, -1 before the first one */
    private int mLoadedPage = -1;
    private boolean mHasMore = false;
    private boolean mIsBusy = false;

    public ListPageInfo(int numPerPage) {
        mNumPerPage = numPerPage;
    }

    /** Appends {@code dataList} (may be null) and records the result of the current page. */
    public void updateListInfo(List<T> dataList, boolean hasMore) {
        if (dataList != null && dataList != mDataList) {
            mDataList.addAll(dataList);
        }
        mHasMore = hasMore;
        mLoadedPage = mPage;
        mIsBusy = false;
    }

    /** Takes the request lock; false when a request is already running. */
    public boolean tryEnterLock() {
        if (mIsBusy) {
            return false;
        }
        mIsBusy = true;
        return true;
    }

    /** The request for the current page failed: go back to the last loaded page. */
    public void rollbackOnFail() {
        mPage = Math.max(mLoadedPage, 0);
        mIsBusy = false;
    }

    /** Starts a request for the first page. */
    public void goToHead() {
        mPage = 0;
        mIsBusy = true;
    }

    /** Back to the first page without starting a request. */
    public void resetPage() {
        mPage = 0;
        mLoadedPage = -1;
        mIsBusy = false;
    }

    /** Moves to the page after the last loaded one; false when there is none. */
    public boolean prepareForNextPage() {
        if (mLoadedPage >= 0 && !mHasMore) {
            return false;
        }
        mPage = mLoadedPage + 1;
        mIsBusy = true;
        return true;
    }

    public int getStart() {
        return mPage * mNumPerPage;
    }

    public int getNumPerPage() {
        return mNumPerPage;
    }

    public int getPage() {
        return mPage;
    }

    public boolean isFirstPage() {
        return mPage == 0;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    public T getItem(int position) {
        return mDataList.get(position);
    }

    public boolean isEmpty() {
        return mDataList.isEmpty();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public int getListLength() {
        return mDataList.size();
    }

    public T firstItem() {
        return mDataList.isEmpty() ? null : mDataList.get(0);
    }

    public T lastItem() {
        return mDataList.isEmpty() ? null : mDataList.get(mDataList.size() - 1);
    }
}
