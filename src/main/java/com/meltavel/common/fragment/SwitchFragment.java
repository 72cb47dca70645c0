/*
 * Row of checkable tabs with single selection. The view is built in code as a centered outer
 * layout holding an inner LinearLayout, and addView puts each item there. Any CheckableTextView
 * found in an item gets a listener carrying its index in mList. Checking one item unchecks every
 * other item in mList, then tells the optional OnItemClickListener which index was chosen. The
 * first checkable item added starts checked.
 */
package com.meltavel.common.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.view.textview.CheckableTextView;
import com.meltavel.view.textview.CheckableTextView.OnCheckedChangeListener;

import java.util.ArrayList;
import java.util.List;

public class SwitchFragment extends BaseFragment {

	private LinearLayout mLinearLayout;

	/**
	 * Holds only the checkable views, in the order added; indexes here can differ from child
	 * indexes in the layout.
	 */
	private List<CheckableTextView> mList = new ArrayList<CheckableTextView>();

	private OnItemClickListener mOnItemClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		linearLayout.setGravity(Gravity.CENTER);
		mLinearLayout = new LinearLayout(getActivity());
		linearLayout.addView(mLinearLayout);
		return linearLayout;
	}

	@Override
	protected int getViewLayout() {
		// No layout resource; onCreateView builds the view itself.
		return 0;
	}

	public void setLayoutParams(LayoutParams layoutParams) {
		mLinearLayout.setLayoutParams(layoutParams);
	}

	public void setWeightSum(int weightSum) {
		mLinearLayout.setWeightSum(weightSum);
	}

	public LinearLayout getLinearLayout() {
		return mLinearLayout;
	}

	public void addView(View view) {
		CheckableTextView checkableTextView = null;
		if (view instanceof CheckableTextView) {
			checkableTextView = (CheckableTextView) view;
		} else {
			// A non-checkable item is searched for a child with id ctv_one; if none is found, the
			// item is still shown but gets no index.
			checkableTextView = (CheckableTextView) view
					.findViewById(R.id.ctv_one);
		}
		if (checkableTextView != null) {
			checkableTextView
					.setOnCheckedChangeListener(new DefaultOnCheckedChangeListener(
							mList.size()));
			if (mList.size() == 0) {
				checkableTextView.setChecked(true);
			} else {
				checkableTextView.setChecked(false);
			}
			mList.add(checkableTextView);
		}
		mLinearLayout.addView(view);
	}

	public void setChecked(boolean check, int position) {
		// Positions at or past the end of mList are ignored.
		if (mList.size() > position) {
			mList.get(position).setChecked(check);
		}
	}

	public void setChecked(int position) {
		setChecked(true, position);
	}

	/**
	 * Unchecks all items except the given one; the given one's state is not changed here.
	 */
	public void onItemClick(int position) {
		for (int i = 0; i < mList.size(); i++) {
			if (i != position) {
				mList.get(i).setChecked(false);
			}
		}
	}

	public OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	private class DefaultOnCheckedChangeListener implements
			OnCheckedChangeListener {

		private int mPosition;

		private DefaultOnCheckedChangeListener(int position) {
			mPosition = position;
		}

		@Override
		public void onCheckedChanged(CheckedTextView button, boolean isChecked) {
			// Unchecking events are ignored, so only the newly checked item drives the
			// single-selection update and the callback.
			if (isChecked) {
				onItemClick(mPosition);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(button, mPosition);
				}
			}
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
