/*
 * Adapter whose items live in a ListPageInfo page holder rather than its own list. Count and item
 * reads tolerate a missing holder, but the editing methods reach into the holder's data list
 * directly, so setListPageInfo needs a non-null holder first. updateListInfo hands new pages and
 * the has-more flag to the holder.
 */
package com.meltavel.common.adapter;

import android.widget.BaseAdapter;

import in.srain.cube.views.list.ListPageInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter<T> extends BaseAdapter {
	protected ListPageInfo<T> mListPageInfo;

	public void setListPageInfo(ListPageInfo<T> listPageInfo) {
		this.mListPageInfo = listPageInfo;
	}

	public ListPageInfo<T> getListPageInfo() {
		return mListPageInfo;
	}

	@Override
	public int getCount() {
		return mListPageInfo == null ? 0 : mListPageInfo.getListLength();
	}

	@Override
	public T getItem(int position) {
		// Returns null when no holder is set or it reports empty; otherwise whatever the holder
		// gives for that position.
		return (null == mListPageInfo || mListPageInfo.isEmpty()) ? null
				: mListPageInfo.getItem(position);
	}

	public void clearList() {
		if (null != mListPageInfo && null != mListPageInfo.getDataList()) {
			mListPageInfo.getDataList().clear();
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getSize() {
		return mListPageInfo == null ? 0 : mListPageInfo.getListLength();
	}

	public void add(T obj) {
		mListPageInfo.getDataList().add(obj);
	}

	public void clear() {
		mListPageInfo.getDataList().clear();
	}

	public void add(int index, T obj) {
		mListPageInfo.getDataList().add(index, obj);
	}

	public Object remove(int location) {
		return mListPageInfo.getDataList().remove(location);
	}

	public boolean remove(Object object) {
		return mListPageInfo.getDataList().remove(object);
	}

	public void refresh(List<T> list) {
		// Clears the holder's data before copying, so the result is exactly the given items.
		clear();
		mListPageInfo.getDataList().addAll(list);
	}

	public void updateListInfo(List<T> list, boolean hasMore) {
		mListPageInfo.updateListInfo(list, hasMore);
	}

	public void updateListInfo(T[] objs, boolean hasMore) {
		// Arrays are copied into a new ArrayList because the holder takes a List.
		List<T> list = new ArrayList<T>();
		for (T obj : objs)
			list.add(obj);
		mListPageInfo.updateListInfo(list, hasMore);
	}
}
