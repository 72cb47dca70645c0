/*
 * Opens the given activity class from either a view click or a dialog button, optionally finishing
 * the current activity afterwards. Both entry points share the DateUtil double-click guard. The
 * dialog path dismisses its dialog after starting the new page.
 */
package com.meltavel.common.listener.onclick;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;

/** 页面跳转监听：打开目标页面，可选关闭当前页面 */
public class OnClickIntentListener implements DialogInterface.OnClickListener, View.OnClickListener {

	private Activity mActivity;
	private Class<?> mClazz;
	private boolean mFinish;

	/**
	 * @param clazz 目标页面
	 * @param finish 是否关闭当前Activity
	 */
	public OnClickIntentListener(Activity activity, Class<?> clazz, boolean finish) {
		mActivity = activity;
		mClazz = clazz;
		mFinish = finish;
	}

	@Override
	public void onClick(View v) {
		if (!DateUtil.isFastDoubleClick()) {
			intent();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!DateUtil.isFastDoubleClick()) {
			intent();
			CloseUtil.dismiss(dialog);
		}
	}

	private void intent() {
		// Once the owning activity is finishing, nothing is started, so a late click after leaving
		// the page is ignored.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		mActivity.startActivity(new Intent(mActivity, mClazz));
		if (mFinish) {
			mActivity.finish();
		}
	}
}
