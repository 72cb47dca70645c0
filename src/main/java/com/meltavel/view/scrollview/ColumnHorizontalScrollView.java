/*
 * A horizontal scroll view that inflates its own content layout and exposes an inner LinearLayout
 * for callers to fill with title views. Every scroll change calls shadeShowOrHide. It measures the
 * content and shows the left or right edge image, or both, depending on whether the offset is at
 * the left end, the right end or in between. The context must be an Activity, since init casts it
 * and scroll handling checks whether it is finishing.
 */
package com.meltavel.view.scrollview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meltavel.activity.R;
import com.meltavel.util.DisplayUtil;

public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private Activity mActivity;

	private View mViewTitle;
	private LinearLayout mLayoutTitle;
	private ImageView mImageLeft;
	private ImageView mImageRight;
	private ImageView mImageLine;

	private boolean mLeftEnable;
	private boolean mRightEnable;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
		init(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		mActivity = (Activity) context;
		// Only the right shade is enabled; mLeftEnable stays false, so setImageLeftVisibility
		// changes nothing.
		mRightEnable = true;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with this as the root makes the layout a child of the scroll view, so the ids
		// below resolve inside it.
		inflater.inflate(R.layout.custom_scrollview_horizontal_column, this);

		mViewTitle = findViewById(R.id.layout_linear_scrollview);

		mImageLeft = (ImageView) findViewById(R.id.imageview_left);

		mImageRight = (ImageView) findViewById(R.id.imageview_right);

		mImageLine = (ImageView) findViewById(R.id.imageview_line);

		mLayoutTitle = (LinearLayout) findViewById(R.id.layout_title);
	}

	/**
	 * Children go into the inner title layout rather than the scroll view, which can hold only one
	 * direct child.
	 */
	public void addViewOfLinearLayout(View childView) {
		mLayoutTitle.addView(childView);
	}

	public void addViewOfLinearLayout(View childView,
			ViewGroup.LayoutParams args) {
		mLayoutTitle.addView(childView, args);
	}

	public void removeAllViewsOfLinearLayout() {
		mLayoutTitle.removeAllViews();
	}

	public ImageView getScrollViewLine() {
		return mImageLine;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mActivity == null || mActivity.isFinishing())
			return;
		shadeShowOrHide();
	}

	public void setImageLeftVisibility(int visibility) {
		if (mLeftEnable) {
			if (mImageLeft != null)
				mImageLeft.setVisibility(visibility);
		}
	}

	public void setImageRightVisibility(int visibility) {
		if (mRightEnable) {
			if (mImageRight != null)
				mImageRight.setVisibility(visibility);
		}
	}

	public void shadeShowOrHide() {
		if (mActivity.isFinishing() || mViewTitle == null)
			return;
		// measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth reports the full content
		// width rather than the visible width.
		measure(0, 0);

		// When the content fits on screen both shades are hidden, but the offset checks below
		// still run and can show them again.
		if (DisplayUtil.SCREEN_WIDTH_PIXELS >= getMeasuredWidth()) {
			setImageLeftVisibility(View.GONE);
			setImageRightVisibility(View.GONE);
		}

		// A scroll offset of 0 means the content is at its left end, so only the right shade is
		// shown.
		if (getScrollX() == 0) {
			setImageLeftVisibility(View.GONE);
			setImageRightVisibility(View.VISIBLE);
		} else if (getScrollX() == getMeasuredWidth()
				- DisplayUtil.SCREEN_WIDTH_PIXELS) {
			// For example, with content 1500 px wide on a 1080 px screen, an offset of 420 is the
			// right end, so only the left shade shows.
			setImageLeftVisibility(View.VISIBLE);
			setImageRightVisibility(View.GONE);
		} else {
			setImageLeftVisibility(View.VISIBLE);
			setImageRightVisibility(View.VISIBLE);
		}
	}

}
