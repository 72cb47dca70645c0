/*
 * A themed, centred loading dialog with an animated image and an optional message. The static show
 * and showCancelable factories build it with the ProgressDialog style, store the message, set
 * cancelability and show it; showCancelable passes false to setCancelable, while show passes true.
 * The views exist only after onCreate runs on the first show, so message and animation calls check
 * for null, and the stored message field is applied once the text view is inflated.
 */
package com.meltavel.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ObjectUtil;

public class ProgressDialog extends Dialog {
	private ImageView mImageView;
	private TextView mTextView;
	private String message;

	public ProgressDialog(Context context) {
		super(context);
	}

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static ProgressDialog showCancelable(Context context) {
		return showCancelable(context, null);
	}

	public static ProgressDialog showCancelable(Context context, String message) {
		return show(context, null, message, false);
	}

	public static ProgressDialog showCancelable(Context context, int message) {
		return showCancelable(context, context.getString(message));
	}

	public static ProgressDialog show(Context context) {
		return show(context, null);
	}

	public static ProgressDialog show(Context context, String message) {
		return show(context, null, message, true);
	}

	public static ProgressDialog show(Context context, int resId) {
		return show(context, context.getString(resId));
	}

	public static ProgressDialog show(Context context, String title, String message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context, R.style.ProgressDialog);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_dialog_progress, null);

		LinearLayout layoutDialog = (LinearLayout) view.findViewById(R.id.layout_dialog);

		mImageView = (ImageView) view.findViewById(R.id.imageview);
		mTextView = (TextView) view.findViewById(R.id.textview);

		// Applies any message stored by setMessage before the dialog was shown, since the text
		// view did not exist at that time.
		setMessageToUI();

		// Both minimums come from DisplayUtil.getWidthPercent with fractions 2/3 and 1/2, so the
		// minimum height is scaled from the same width-based measure as the width.
		int minWidth = DisplayUtil.getWidthPercent(2.0d / 3);
		int minHeight = DisplayUtil.getWidthPercent(1.0d / 2);

		layoutDialog.setMinimumWidth(minWidth);
		layoutDialog.setMinimumHeight(minHeight);
		setContentView(view);
		getWindow().getAttributes().gravity = Gravity.CENTER;
	}

	@Override
	public void show() {
		// super.show runs onCreate on the first call, which sets mImageView before the animation
		// below is started.
		super.show();
		if (mImageView != null) {
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_progress);
			mImageView.startAnimation(anim);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (mImageView != null) {
			mImageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void dismiss() {
		// Stops the animation before the window goes away; show loads it again the next time.
		if (mImageView != null) {
			mImageView.clearAnimation();
		}
		super.dismiss();
	}

	public ProgressDialog setMessage(String message) {
		this.message = message;
		setMessageToUI();
		return this;
	}

	private void setMessageToUI() {
		if (mTextView != null) {
			mTextView.setText(message);
			setMessageVisibility();
		}
	}

	private void setMessageVisibility() {
		if (mTextView != null) {
			// An empty message hides the text view entirely, so only the image is shown.
			if (ObjectUtil.isEmpty(message)) {
				mTextView.setVisibility(View.GONE);
			} else {
				mTextView.setVisibility(View.VISIBLE);
			}
		}
	}
}
