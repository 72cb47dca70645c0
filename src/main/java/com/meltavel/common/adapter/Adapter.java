/*
 * Holds an untyped list of items for an Android list widget; subclasses supply getView, and
 * callers must call notifyDataSetChanged themselves after editing the list.
 */
package com.meltavel.common.adapter;

import android.widget.BaseAdapter;

import com.meltavel.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class Adapter extends BaseAdapter {
	private List<Object> mList = new ArrayList<Object>();

	@Override
	public int getCount() {
		return ObjectUtil.getSize(mList);
	}

	@Override
	public Object getItem(int position) {
		return ObjectUtil.getObject(mList, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(Object obj) {
		mList.add(obj);
	}

	public void clear() {
		mList.clear();
	}

	public void add(int index, Object obj) {
		mList.add(index, obj);
	}

	public Object remove(int location) {
		return mList.remove(location);
	}

	public boolean remove(Object object) {
		return mList.remove(object);
	}

	/**
	 * Keeps the caller's list object itself, not a copy, so later add, remove and
	 * refresh(Object[]) calls change the caller's list too; a null argument leaves the current
	 * items in place.
	 */
	public void refresh(List<?> list) {
		if (list != null)
			mList = (List<Object>) list;
	}

	/**
	 * Empties the current list first, so the array's items replace the old ones rather than being
	 * appended.
	 */
	public void refresh(Object[] objs) {
		mList.clear();
		for (Object obj : objs)
			mList.add(obj);
	}

	public int getSize() {
		return ObjectUtil.getSize(mList);
	}

	public List<Object> getList() {
		return mList;
	}
}
