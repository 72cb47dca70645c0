/*
 * Drives a view through a CountDownTimer: each onTick disables the view and writes the whole
 * seconds left, and onFinish re-enables it and restores the text given to setTimeMessage. Call
 * setTimeMessage before start; without it the last countdown text stays on the view.
 */
package com.meltavel.common.thread;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * Count-down of the "get verification code" button: while running the view is disabled and shows
 * the remaining seconds; when finished it is enabled again and shows the time message.
 */
public class CountTime extends CountDownTimer {

	private View mView;
	private String mTimeMessage;

	/**
	 * @param view the button; its text is only changed when it is a TextView (a Button is one)
	 */
	public CountTime(long millisInFuture, long countDownInterval, View view) {
		super(millisInFuture, countDownInterval);
		mView = view;
	}

	/**
	 * Text shown when the count-down is over, e.g. "获取验证码".
	 */
	public CountTime setTimeMessage(String message) {
		mTimeMessage = message;
		return this;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (mView == null) {
			return;
		}
		mView.setEnabled(false);
		// Integer division truncates, so 59 999 ms left shows 59.
		if (mView instanceof TextView) {
			((TextView) mView).setText((millisUntilFinished / 1000) + "秒后重新获取");
		}
	}

	@Override
	public void onFinish() {
		if (mView == null) {
			return;
		}
		mView.setEnabled(true);
		if (mView instanceof TextView && mTimeMessage != null) {
			((TextView) mView).setText(mTimeMessage);
		}
	}
}
