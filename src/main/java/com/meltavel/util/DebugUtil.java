/*
 * Wrappers around android.util.Log at each level that log only when the DEBUG flag is true.
 */
package com.meltavel.util;

import android.util.Log;

public class DebugUtil {

	/**
	 * Set to true to enable logging; while false every method here does nothing.
	 */
	private final static boolean DEBUG = false;
	
	public static void Logwtf(String tag,String msg){
		if(DEBUG){
			Log.wtf(tag, msg);
		}
	}
	
	public static void Logd(String tag,String msg){
		if(DEBUG){
			Log.d(tag, msg);
		}
	}
	
	public static void Logw(String tag,String msg){
		if(DEBUG){
			Log.w(tag, msg);
		}
	}
	
	public static void Loge(String tag,String msg){
		if(DEBUG){
			Log.e(tag, msg);
		}
	}

	public static void Logv(String tag,String msg){
		if(DEBUG){
			Log.v(tag, msg);
		}
	}

	public static void Logi(String tag,String msg){
		if(DEBUG){
			Log.i(tag, msg);
		}
	}
	
}
