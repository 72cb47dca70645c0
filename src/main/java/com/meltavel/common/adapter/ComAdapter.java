/*
 * Same list-backed adapter as the untyped one but typed by T, so getItem hands back T without a
 * cast at the call site; subclasses supply getView and call notifyDataSetChanged after edits.
 */
package com.meltavel.common.adapter;

import android.widget.BaseAdapter;

import com.meltavel.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class ComAdapter<T> extends BaseAdapter {
	private List<T> mList = new ArrayList<T>();

	@Override
	public int getCount() {
		return ObjectUtil.getSize(mList);
	}

	@Override
	public T getItem(int position) {
		return (T) ObjectUtil.getObject(mList, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(T obj) {
		mList.add(obj);
	}

	public void clear() {
		mList.clear();
	}

	public void add(int index, T obj) {
		mList.add(index, obj);
	}

	public T remove(int location) {
		return mList.remove(location);
	}

	public boolean remove(T object) {
		return mList.remove(object);
	}

	/**
	 * Stores the given list object rather than copying it, so later add or remove calls also
	 * change the caller's list; null is ignored.
	 */
	public void refresh(List<T> list) {
		if (list != null)
			mList = list;
	}

	public void refresh(T[] objs) {
		mList.clear();
		for (T obj : objs)
			mList.add(obj);
	}

	public int getSize() {
		return ObjectUtil.getSize(mList);
	}

	public List<T> getList() {
		return mList;
	}
}
