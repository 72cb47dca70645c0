/*
 * Closes the held activity with RESULT_OK, passing back its own launch Intent as the result data.
 * It removes the activity from BaseApplication's registry before finishing it. Fast repeated
 * clicks and activities that are already finishing are ignored, and dialog clicks also dismiss the
 * clicked dialog.
 */
package com.meltavel.common.listener.onclick;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.meltavel.base.BaseApplication;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;

public class OnClickFinishResult implements View.OnClickListener, DialogInterface.OnClickListener {

	private Activity mActivity;

	public OnClickFinishResult(Activity activity) {
		mActivity = activity;
	}

	public OnClickFinishResult(Context context) {
		// The context must be an Activity, or the cast throws ClassCastException.
		mActivity = (Activity) context;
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

	private void finish() {
		// The result must be set before finish() for the caller to receive it.
		mActivity.setResult(Activity.RESULT_OK, mActivity.getIntent());

		// The application class must extend BaseApplication, or this cast fails.
		BaseApplication application = (BaseApplication) mActivity.getApplication();
		application.removeActivity(mActivity);
		mActivity.finish();
	}
}
