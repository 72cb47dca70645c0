/*
 * Draws a tab row for a ViewPager. setViewPager checks that the pager has an adapter, registers a
 * PageListener and builds one TextView tab per page. notifyDataSetChanged rebuilds the tabs and
 * must come after setViewPager, since it reads mPager. PageListener keeps the shared state:
 * onPageScrolled stores the position and fraction that onDraw uses for the sliding indicator and
 * scrolls the strip. onPageSelected stores the position that updateTabStyles colors, and a return
 * to idle scrolls the strip to the current tab.
 */
package com.meltavel.view.scrollview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs bound to a ViewPager: one tab per page, titled with the adapter's getPageTitle. A
 * tap on a tab shows its page, and an indicator line under the tabs follows the pager while it
 * scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int COLOR_SELECTED = 0xFF03ABFF;
	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_DIVIDER = 0xFFDDDDDD;

	private final LinearLayout mTabsContainer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewPager mPager;
	/**
	 * The page on the left of the current scroll; mCurrentOffset is its fraction, 0 to 1, towards
	 * the next page. Both are set by onPageScrolled.
	 */
	private int mCurrentPosition;
	private float mCurrentOffset;
	/**
	 * The page whose tab text is drawn in COLOR_SELECTED; it can differ from mCurrentPosition
	 * during a swipe.
	 */
	private int mSelectedPosition;

	private final int mIndicatorHeight;
	private final int mUnderlineHeight;
	private final int mTabPadding;
	private final float mTextSize;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tab container to the strip's width, so the weighted tabs
		// fill it when they fit.
		setFillViewport(true);
		// HorizontalScrollView is a ViewGroup, which skips onDraw by default; without this the
		// underline and indicator are never drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		mIndicatorHeight = dp(3);
		mUnderlineHeight = dp(1);
		mTabPadding = dp(12);
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics());

		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mTabsContainer);
	}

	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// notifyDataSetChanged below reads the adapter, so a pager without one is rejected before
		// any listener is added.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.addOnPageChangeListener(new PageListener());
		// Both positions start at the pager's current page, so the first draw marks the right tab.
		mCurrentPosition = mSelectedPosition = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the pager's adapter.
	 */
	public void notifyDataSetChanged() {
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = mPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null page title gives an empty tab.
			addTab(i, title == null ? "" : title);
		}
		updateTabStyles();
		invalidate();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		tab.setPadding(mTabPadding, 0, mTabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(position);
			}
		});
		// Tabs share the strip's width equally.
		mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setTextColor(i == mSelectedPosition ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	/**
	 * Scrolls so that tab position, moved on by offset pixels, is centered. For example, with a
	 * strip width of 1080, tab left 540, tab width 270 and offset 0, the scroll is 540 - (1080 -
	 * 270) / 2 = 135. The first tab with no offset is not centered and scrolls to its own left
	 * edge, 0.
	 */
	private void scrollToChild(int position, int offset) {
		if (mTabsContainer.getChildCount() == 0) {
			return;
		}
		View child = mTabsContainer.getChildAt(position);
		if (child == null) {
			return;
		}
		int newScrollX = child.getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= (getWidth() - child.getWidth()) / 2;
		}
		scrollTo(newScrollX, 0);
	}

	/**
	 * Draws the 1dp underline across the whole container, then the 3dp indicator under the tab at
	 * mCurrentPosition.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || mTabsContainer.getChildCount() == 0) {
			return;
		}
		int height = getHeight();

		mPaint.setColor(COLOR_DIVIDER);
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);

		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		if (currentTab == null) {
			return;
		}
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Between two pages the line slides from the current tab towards the next one.
		if (mCurrentOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
			View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
			// Blends linearly by the scroll fraction. For example, offset 0.25 from a tab at
			// 0..270 towards one at 270..540 puts the line at 67.5..337.5.
			lineLeft = mCurrentOffset * nextTab.getLeft() + (1f - mCurrentOffset) * lineLeft;
			lineRight = mCurrentOffset * nextTab.getRight() + (1f - mCurrentOffset) * lineRight;
		}
		mPaint.setColor(COLOR_SELECTED);
		canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrentPosition = position;
			mCurrentOffset = positionOffset;
			View child = mTabsContainer.getChildAt(position);
			if (child != null) {
				// The strip scrolls by the same fraction of the current tab's width, which keeps
				// the moving indicator in view.
				scrollToChild(position, (int) (positionOffset * child.getWidth()));
			}
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once the pager rests, the strip snaps to the current page's tab and drops any
				// partial offset.
				scrollToChild(mPager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mSelectedPosition = position;
			updateTabStyles();
		}
	}
}
