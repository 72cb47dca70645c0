/*
 * Caps page-backed rows at mMax, 0 meaning no cap: 8 items with mMax 5 give 5 rows.
 */
package com.meltavel.common.adapter;

public abstract class MaxListAdapter<T> extends ListAdapter<T> {
	protected int mMax;

	@Override
	public int getCount() {
		return mMax == 0 || getSize() < mMax ? super.getCount() : mMax;
	}

	public void setMax(int max) {
		this.mMax = max;
	}
}
