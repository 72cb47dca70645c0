/*
 * Fragment base that gives subclasses short logging calls, each passed on to DebugUtil. The
 * two-argument overloads take an explicit tag. The one-argument overloads use the runtime class
 * name, so logs are tagged with the concrete subclass.
 */
package com.meltavel.base.fragment;

import android.support.v4.app.Fragment;

import com.meltavel.util.DebugUtil;

/** 
* 用于Fragment的Debug
*/
public class DebugFragment extends Fragment {

	protected void Logd(String TAG, String msg) {
		DebugUtil.Logd(TAG, msg);
	}

	protected void Loge(String TAG, String msg) {
		DebugUtil.Loge(TAG, msg);
	}

	protected void Logi(String TAG, String msg) {
		DebugUtil.Logi(TAG, msg);
	}

	protected void Logw(String TAG, String msg) {
		DebugUtil.Logw(TAG, msg);
	}

	protected void Logwtf(String TAG, String msg) {
		DebugUtil.Logwtf(TAG, msg);
	}

	/**** 直接打印log ****/
	protected void Logd(String msg) {
		// getClass returns the runtime subclass, so the tag is, for example, the list fragment's
		// own name, not DebugFragment.
		DebugUtil.Logd(getClass().getSimpleName(), msg);
	}

	protected void Loge(String msg) {
		DebugUtil.Loge(getClass().getSimpleName(), msg);
	}

	protected void Logi(String msg) {
		DebugUtil.Logi(getClass().getSimpleName(), msg);
	}

	protected void Logw(String msg) {
		DebugUtil.Logw(getClass().getSimpleName(), msg);
	}

	protected void Logv(String msg) {
		DebugUtil.Logv(getClass().getSimpleName(), msg);
	}

	protected void Logwtf(String msg) {
		DebugUtil.Logwtf(getClass().getSimpleName(), msg);
	}
}
