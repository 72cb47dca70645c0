/*
 * Draws the 27 index letters in equal-height rows and maps each touch's y position to one of those
 * rows. The selected index, choose, links the two: dispatchTouchEvent updates it and calls
 * invalidate, and onDraw paints that letter in the highlight colour. Lifting or cancelling the
 * touch resets it to -1.
 */
package com.meltavel.common.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meltavel.activity.R;

/**
 * The A–Z (and "#") index bar at the right edge of the sect list. Touching or dragging over a
 * letter reports it through OnTouchingLetterChangedListener and shows it in the big centred
 * overlay TextView given to setTextView; lifting the finger hides the overlay again.
 */
public class SideBar extends View {

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1; // 当前选中的字母
	private final Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置中间显示当前字母的 TextView
	 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (height <= 0 || width <= 0) {
			return;
		}
		// Each letter gets an equal slice of the height, and text is capped at 13sp but shrinks to
		// 80% of a slice; e.g. a 540px bar gives 20px slices and at most 16px text.
		float singleHeight = (float) height / LETTERS.length;
		float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
		float textSize = Math.min(maxSize, singleHeight * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(textSize);
			paint.setColor(i == choose ? getResources().getColor(R.color.btn_search_sec_blue)
					: getResources().getColor(R.color.sect_text_gray));
			float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The baseline sits half the text size below the slice centre, which roughly centres
			// the glyph.
			float yPos = singleHeight * i + singleHeight / 2f + textSize / 2f;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int oldChoose = choose;
		int height = getHeight();
		// Row from y: on a 540px bar, y 100 gives 100/540*27 = 5, "F". The cast truncates toward
		// zero, so y slightly above the top still maps to row 0.
		int c = height > 0 ? (int) (event.getY() / height * LETTERS.length) : -1;

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundColor(getResources().getColor(R.color.sect_pressed_gray));
			// Only a change of row is reported, so dragging within one letter fires once; rows
			// past either end are ignored and the last letter stays chosen.
			if (oldChoose != c && c >= 0 && c < LETTERS.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
		// this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 右侧字母触摸回调
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
