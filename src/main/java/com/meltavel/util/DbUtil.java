/*
 * Lazily created singleton that opens xUtils databases with an upgrade listener that does nothing.
 */
package com.meltavel.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class DbUtil {

	private static DbUtil mDbUtil;
	private DbUtils.DbUpgradeListener upGradeListener;
	private static Context mContext;

	private DbUtil(Context context){
		upGradeListener = new DbUtils.DbUpgradeListener() {
			@Override
			public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
				
			}
		};
		mContext = context;
	}

	/**
	 * The first call's context is kept for createDB.
	 */
	public static synchronized DbUtil getInstance(Context context){
		if (mDbUtil == null) {
			mDbUtil = new DbUtil(context);
		}
		return mDbUtil;
	}
	
	public void createDB(String name){
		// Uses version 1 and a null directory argument; the returned DbUtils handle is not kept.
		DbUtils.create(mContext, null, name, 1, upGradeListener);
	}

}
