/*
 * Drives the bottom tab bar. initView collects the tabs and gives each a checked and a normal
 * colour and a click handler. Clicks and outside callers both go through setChecked, which keeps a
 * single checked tab and reports the new position to the registered FooterInterface. A setChecked
 * made before the view exists is held in mPendingPosition and replayed by initSet.
 * mCheckedPosition outlives the view, so a re-created view shows the same tab.
 */
package com.meltavel.common.fragment;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Footer with a row of tabs of which exactly one is checked. The tabs are the CheckedTextView
 * children of R.id.layout_footer in fragment_footer, in layout order: position 0 is the main
 * page, position 1 the user centre (see MainActivity.onCheckedChanged).
 */
public class FooterFragment extends BaseFragment {

	private static final int COLOR_CHECKED = 0xFF03ABFF;
	private static final int COLOR_NORMAL = 0xFF888888;

	/**
	 * Receives the newly checked tab. Only the tab that becomes checked is reported (isChecked is
	 * then true); the tab losing the check is not.
	 */
	public interface FooterInterface {
		void onCheckedChanged(int position, boolean isChecked);
	}

	private final List<CheckedTextView> mTabs = new ArrayList<CheckedTextView>();
	private FooterInterface mFooterInterface;
	/**
	 * Stays -1 until the first successful setChecked; it is also what makes re-checking the
	 * current tab a no-op.
	 */
	private int mCheckedPosition = -1;

	/**
	 * Position asked for by setChecked before the views existed; applied in initSet.
	 */
	private int mPendingPosition = -1;

	@Override
	protected int getViewLayout() {
		return R.layout.fragment_footer;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		// Clearing first matters when the view is re-created; otherwise the old CheckedTextViews
		// would stay in the list ahead of the new ones.
		mTabs.clear();
		ViewGroup layout = (ViewGroup) view.findViewById(R.id.layout_footer);
		// The first matching state set wins: checked tabs take COLOR_CHECKED, and the empty set
		// catches every other state.
		ColorStateList colors = new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} },
				new int[] { COLOR_CHECKED, COLOR_NORMAL });
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof CheckedTextView) {
				// Positions count tabs only, so a non-tab child is skipped; e.g. children tab,
				// divider, tab give positions 0 and 1.
				final int position = mTabs.size();
				CheckedTextView tab = (CheckedTextView) child;
				tab.setTextColor(colors);
				tab.setChecked(false);
				tab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!DateUtil.isFastDoubleClick()) {
							setChecked(position);
						}
					}
				});
				mTabs.add(tab);
			}
		}
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		if (mPendingPosition != -1) {
			int position = mPendingPosition;
			mPendingPosition = -1;
			setChecked(position);
		} else if (mCheckedPosition >= 0 && mCheckedPosition < mTabs.size()) {
			// The view was created again (fragment re-attached): show the tab that was checked,
			// without reporting it again.
			mTabs.get(mCheckedPosition).setChecked(true);
		}
	}

	public void setFooterInterface(FooterInterface footerInterface) {
		mFooterInterface = footerInterface;
	}

	/**
	 * Checks the tab at position, unchecks the others and reports it to the FooterInterface.
	 * Checking the tab that is already checked does nothing; out-of-range positions are ignored.
	 */
	public void setChecked(int position) {
		// An empty list means initView has not run yet, so the request is parked instead of
		// range-checked.
		if (mTabs.isEmpty()) {
			mPendingPosition = position;
			return;
		}
		if (position < 0 || position >= mTabs.size() || position == mCheckedPosition) {
			return;
		}
		mCheckedPosition = position;
		for (int i = 0; i < mTabs.size(); i++) {
			mTabs.get(i).setChecked(i == position);
		}
		if (mFooterInterface != null) {
			mFooterInterface.onCheckedChanged(position, true);
		}
	}

	/**
	 * The checked tab, or null before any tab has been checked.
	 */
	public TextView getCheckedTextView() {
		if (mCheckedPosition < 0 || mCheckedPosition >= mTabs.size()) {
			return null;
		}
		return mTabs.get(mCheckedPosition);
	}
}
