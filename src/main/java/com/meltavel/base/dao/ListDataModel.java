/*
 * Paged list model that keeps its items in a ListPageInfo and leaves the actual loading to a
 * ListDataInterface callback. When PagedListDataModel asks for data, doQueryData forwards to the
 * callback. The callback fetches a page and reports back through one of the updateListInfo
 * overloads, or through rollbackOnFail if it fails. The other methods expose the page position and
 * list contents of that same ListPageInfo.
 */
package com.meltavel.base.dao;

import in.srain.cube.views.list.ListPageInfo;
import in.srain.cube.views.list.PagedListDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目列表数据模型
 */
public class ListDataModel extends PagedListDataModel<Object> {

    private ListDataInterface mListDataInterface;

    public ListDataModel(int numPerPage) {
        super();
        // numPerPage sets the page size of the ListPageInfo that every other method reads.
        mListPageInfo = new ListPageInfo<Object>(numPerPage);
    }

    @Override
    protected void doQueryData() {
        // With no callback set, a query request does nothing.
        if (mListDataInterface != null) {
            mListDataInterface.doQueryData();
        }
    }

    public void setListDataInterface(ListDataInterface listDataInterface) {
        this.mListDataInterface = listDataInterface;
    }

    public void updateListInfo(Object[] list, boolean hasMore) {
        // Copies the array into a new list before handing it on; a null array throws.
        List<Object> ll = new ArrayList<Object>();
        for (Object item : list) {
            ll.add(item);
        }
        mListPageInfo.updateListInfo(ll, hasMore);
    }

    public void updateListInfo(int index, Object[] list, boolean hasMore) {
        // Inserts the items in their order from index on; an empty list falls back to a plain
        // update instead.
        if (mListPageInfo.isEmpty()) {
            updateListInfo(list, hasMore);
        } else {
            for (Object item : list) {
                // index advances after each item so the array keeps its order: index 2 with [a, b]
                // puts a at 2 and b at 3.
                mListPageInfo.getDataList().add(index++, item);
            }
            // The items were already added to the data list directly, so only null and hasMore are
            // passed on.
            mListPageInfo.updateListInfo(null, hasMore);
        }
    }

    public void updateListInfo(List<Object> list, int size) {
        // hasMore is computed before the update: it is true while the stored list holds fewer than
        // size items, so 20 stored with size 50 gives true.
        mListPageInfo.updateListInfo(list, mListPageInfo.getDataList().size() < size);
    }

    public void updateListInfo(List<Object> list, boolean bHasMore) {
        mListPageInfo.updateListInfo(list, bHasMore);
    }

    public void rollbackOnFail() {
        mListPageInfo.rollbackOnFail();
    }

    public boolean tryEnterLock() {
        return mListPageInfo.tryEnterLock();
    }

    public int getStart() {
        return mListPageInfo.getStart();
    }

    public int getNumPerPage() {
        return mListPageInfo.getNumPerPage();
    }

    public int getPage() {
        return mListPageInfo.getPage();
    }

    public int getDBPage() {
        // One more than getPage, so getPage 0 gives 1, which fits the 1-based pageNo of
        // BaseDao.queryList.
        return mListPageInfo.getPage() + 1;
    }

    public void resetDBPage() {
        mListPageInfo.resetPage();
    }

    public void goToHead() {
        mListPageInfo.goToHead();
    }

    public Object getItem(int position) {
        return mListPageInfo.getItem(position);
    }

    public boolean isEmpty() {
        return mListPageInfo.isEmpty();
    }

    public boolean prepareForNextPage() {
        return mListPageInfo.prepareForNextPage();
    }

    public List<Object> getDataList() {
        return mListPageInfo.getDataList();
    }

    public int getListLength() {
        return mListPageInfo.getListLength();
    }

    public Object firstItem() {
        return mListPageInfo.firstItem();
    }

    public Object lastItem() {
        return mListPageInfo.lastItem();
    }

    public boolean hasMore() {
        return mListPageInfo.hasMore();
    }

    public boolean isFirstPage() {
        return mListPageInfo.isFirstPage();
    }

    public void clear() {
        if (!isEmpty()) {
            mListPageInfo.getDataList().clear();
        }
    }

    public Object remove(int position) {
        // Returns null for an empty list; otherwise a position out of range throws from
        // List.remove.
        return isEmpty() ? null : mListPageInfo.getDataList().remove(position);
    }

    public interface ListDataInterface {
        public void doQueryData();
    }

}
