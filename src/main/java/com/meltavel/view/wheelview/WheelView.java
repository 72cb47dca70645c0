/*
 * Draws up to five rows around mCurrentItem, shifted by the drag offset, and turns vertical drags
 * into selection changes. onTouchEvent stores the drag in mOffset, clamped to the list's ends, and
 * redraws. On release it rounds the offset to whole rows and moves mCurrentItem through
 * setCurrentItem, which also clears the offset. The listener is notified only when the index
 * changed.
 */
package com.meltavel.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.meltavel.function.TimePickerView.adapter.WheelAdapter;
import com.meltavel.function.TimePickerView.listener.OnItemSelectedListener;

/**
 * Minimal wheel: shows the items of a WheelAdapter in a vertical column with the selected one in
 * the middle between two lines. Dragging moves the column; on release it snaps to the nearest
 * item and reports it to the OnItemSelectedListener.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int COLOR_CENTER = 0xFF333333;
	private static final int COLOR_OUTER = 0xFFAAAAAA;
	private static final int COLOR_LINE = 0xFFDDDDDD;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mItemHeight;

	private WheelAdapter<?> mAdapter;
	private OnItemSelectedListener mOnItemSelectedListener;
	/**
	 * The index shown in the middle. setCurrentItem keeps it within 0..count-1, or at 0 when there
	 * are no items.
	 */
	private int mCurrentItem;

	/** Drag distance in pixels since the touch went down. */
	private float mOffset;
	/**
	 * Y of the ACTION_DOWN event; mOffset is measured from it and is positive when the finger
	 * moves down.
	 */
	private float mDownY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
	}

	public void setAdapter(WheelAdapter<?> adapter) {
		mAdapter = adapter;
		// A new adapter always starts at its first item.
		mCurrentItem = 0;
		mOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter<?> getAdapter() {
		return mAdapter;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			mCurrentItem = 0;
		} else {
			mCurrentItem = Math.max(0, Math.min(count - 1, index));
		}
		mOffset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Asks for five rows of height, but resolveSize lets an EXACTLY spec or a smaller AT_MOST
		// spec win.
		int height = resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		int centerX = getWidth() / 2;

		mPaint.setColor(COLOR_LINE);
		canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
		canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// The offset from a row's center to the text baseline, which centers the glyphs vertically
		// on y.
		float baseline = -(fm.ascent + fm.descent) / 2f;
		// half is 3, one row more than shown on each side, so a row sliding in from the edge is
		// drawn before it is fully visible.
		int half = VISIBLE_ITEMS / 2 + 1;
		// Shifts the index range against the drag. For example, with 120px rows, mOffset 130 gives
		// shift 1 and a loop from -4 to 2, so rows above come into view as the column moves down.
		int shift = Math.round(mOffset / mItemHeight);
		for (int i = -half - shift; i <= half - shift; i++) {
			int index = mCurrentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * mItemHeight + mOffset;
			// A row counts as the center while it is within half a row of the middle, so the
			// highlight moves once the drag passes half a row.
			boolean center = Math.abs(y - centerY) < mItemHeight / 2f;
			mPaint.setColor(center ? COLOR_CENTER : COLOR_OUTER);
			Object item = mAdapter.getItem(index);
			canvas.drawText(item == null ? "" : item.toString(), centerX, y + baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			// Stops a scrolling parent from taking over vertical drags; returning true keeps the
			// rest of the gesture coming here.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			mOffset = event.getY() - mDownY;
			// The column cannot be dragged past its first or last item.
			float max = mCurrentItem * mItemHeight;
			// Dragging up (a negative offset) is limited by the rows below. For example, with 10
			// items, current item 7 and 120px rows, min is -240 and max is 840.
			float min = -(getItemsCount() - 1 - mCurrentItem) * mItemHeight;
			mOffset = Math.max(min, Math.min(max, mOffset));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With 120px rows, mOffset 130 rounds to 1, so current item 5 becomes 4; an offset of
			// 50 rounds to 0 and the wheel springs back.
			int moved = Math.round(mOffset / mItemHeight);
			int old = mCurrentItem;
			setCurrentItem(mCurrentItem - moved);
			// A release that moved no row counts as a click, so click listeners still run.
			if (event.getActionMasked() == MotionEvent.ACTION_UP && mCurrentItem == old && moved == 0) {
				performClick();
			}
			if (mCurrentItem != old && mOnItemSelectedListener != null) {
				mOnItemSelectedListener.onItemSelected(mCurrentItem);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
