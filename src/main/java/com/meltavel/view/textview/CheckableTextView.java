/*
 * Makes a CheckedTextView clickable and turns each click into a toggle. The overridden setChecked
 * is the single point where changes are detected and sent to the listener, whether they come from
 * a click, from toggle or from code.
 */
package com.meltavel.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * CheckedTextView that toggles its checked state when clicked and reports every change of the
 * state (by click or by setChecked) to an OnCheckedChangeListener.
 */
public class CheckableTextView extends CheckedTextView {

	private OnCheckedChangeListener mOnCheckedChangeListener;

	/**
	 * Guards against a listener that calls setChecked again while being notified.
	 */
	private boolean mBroadcasting;

	public CheckableTextView(Context context) {
		super(context);
		init();
	}

	public CheckableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setClickable(true);
	}

	@Override
	public boolean performClick() {
		// Toggling before super.performClick means any OnClickListener already sees the new
		// checked state.
		toggle();
		return super.performClick();
	}

	@Override
	public void setChecked(boolean checked) {
		// Compared before super.setChecked, because afterwards isChecked always equals checked.
		// Setting the same value notifies nobody.
		boolean changed = checked != isChecked();
		super.setChecked(checked);
		// A setChecked made from inside the listener still changes the state but does not notify
		// again.
		if (changed && mOnCheckedChangeListener != null && !mBroadcasting) {
			mBroadcasting = true;
			try {
				mOnCheckedChangeListener.onCheckedChanged(this, checked);
			} finally {
				mBroadcasting = false;
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(CheckedTextView view, boolean isChecked);
	}
}
