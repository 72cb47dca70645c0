/*
 * Binds SortModel rows to a ListView, shows a letter header on each group's first row, reports
 * taps through OnClickSortListener and indexes rows by the first char of sortLetters. Data passes
 * through two fields: setList fills pendingList, and only notifyDataSetChanged moves it into list,
 * which every getter and getView read.
 */
package com.meltavel.common.sortlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.meltavel.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the pinyin-sorted sect list. Each row shows the sect name; the first row of a letter
 * group also shows the letter as a catalog header. Tapping a name reports its name and sect_id to
 * the OnClickSortListener.
 * <p>
 * setList may be called from a worker thread (SecSelectListActivity sorts off the UI thread): the
 * new list is only taken over in notifyDataSetChanged, which the caller runs on the UI thread, so
 * the ListView never sees the item count change without a notification.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private List<SortModel> list;
	/**
	 * Null means there is nothing new to apply; volatile so the UI thread sees a reference written
	 * by another thread.
	 */
	private volatile List<SortModel> pendingList;
	private final Context mContext;
	private final OnClickSortListener mOnClickSortListener;

	public SortAdapter(Context mContext, List<SortModel> list, OnClickSortListener listener) {
		this.mContext = mContext;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.list = list == null ? new ArrayList<SortModel>() : list;
		this.mOnClickSortListener = listener;
	}

	/**
	 * 更新数据；在 notifyDataSetChanged 时生效
	 */
	public void setList(List<SortModel> list) {
		this.pendingList = list == null ? new ArrayList<SortModel>() : list;
	}

	@Override
	public void notifyDataSetChanged() {
		// Read once into a local so the null check and the assignment use the same reference.
		List<SortModel> pending = pendingList;
		if (pending != null) {
			list = pending;
			pendingList = null;
		}
		// Observers are told only after the swap, so the ListView re-queries getCount against the
		// new list.
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		final SortModel mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			// Only new row views are inflated; the ViewHolder stored as the tag caches both
			// TextViews, so findViewById runs once per row view.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_list, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.tv_catalog);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 分组的第一行显示字母
		if (isFirstOfSection(position)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			// Recycled rows must hide the header explicitly, or a header from the view's previous
			// row would stay visible.
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		viewHolder.tvTitle.setText(mContent.getName());
		// A fresh listener on each bind captures this row's mContent; a reused one would report
		// the row the view showed before.
		viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickSortListener != null) {
					mOnClickSortListener.setOnClick(mContent.getName(), mContent.getSect_id());
				}
			}
		});
		return view;
	}

	/**
	 * The list is sorted, so a row starts a group when it is marked as head or its letter differs
	 * from the previous row's.
	 */
	private boolean isFirstOfSection(int position) {
		if (position == 0 || list.get(position).isHead()) {
			return true;
		}
		String letter = list.get(position).getSortLetters();
		String previous = list.get(position - 1).getSortLetters();
		// Null-safe comparison: previous "A" and current "B" gives true, both null gives false,
		// and null after "A" gives true.
		return letter == null ? previous != null : !letter.equals(previous);
	}

	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	/**
	 * 根据 ListView 的当前位置获取分类的首字母的 char ascii 值
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= list.size()) {
			return -1;
		}
		String letters = list.get(position).getSortLetters();
		// The section is the char code of the first letter, so "B" gives 66; null, empty or
		// out-of-range input gives -1.
		return letters == null || letters.length() == 0 ? -1 : letters.charAt(0);
	}

	/**
	 * 根据分类的首字母的 char ascii 值获取其第一次出现该首字母的位置；没有则返回 -1
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan that returns the first match or -1; letters are upper-cased before
		// comparing, so section 66 matches rows starting with "b" or "B".
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr != null && sortStr.length() > 0) {
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * 点击某一行时回调：小区名和小区id
	 */
	public interface OnClickSortListener {
		void setOnClick(String st_name_frst, String sect_id);
	}
}
