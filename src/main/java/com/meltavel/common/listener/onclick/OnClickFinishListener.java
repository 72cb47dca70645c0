/*
 * Finishes the held activity from either a view click or a dialog button, then dismisses the
 * optional dialog given at construction. For dialog clicks it also dismisses the clicked dialog.
 * Fast repeated clicks are filtered by DateUtil.isFastDoubleClick, and an activity that is already
 * finishing is left alone.
 */
package com.meltavel.common.listener.onclick;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;

public class OnClickFinishListener implements View.OnClickListener, DialogInterface.OnClickListener {

	private Activity mActivity;
	private Dialog mDialog;

	public OnClickFinishListener(Activity activity) {
		this(activity, null);
	}

	public OnClickFinishListener(Activity activity, Dialog dialog) {
		mActivity = activity;
		mDialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (!DateUtil.isFastDoubleClick()) {
			if (mActivity != null && !mActivity.isFinishing()) {
				finish();
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!DateUtil.isFastDoubleClick()) {
			if (mActivity != null && !mActivity.isFinishing()) {
				finish();
				CloseUtil.dismiss(dialog);
			}
		}
	}

	/**
	 * mDialog is null with the one-argument constructor, and that null is handed to CloseUtil.
	 */
	private void finish() {
		mActivity.finish();
		CloseUtil.dismiss(mDialog);
	}

}
