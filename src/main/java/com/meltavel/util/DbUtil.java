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
	 * Returns null until mContext has been set, because the only constructor call needs a non-null
	 * context.
	 */
	public static synchronized DbUtil getInstance(){
		if (mDbUtil == null && mContext != null) {
			mDbUtil = new DbUtil(mContext);
		}
		return mDbUtil;
	}
	
	/**
	 * Opens the database at version 1, so the empty upgrade listener is never reached while the
	 * version stays 1.
	 */
	public void createDB(String name){
		DbUtils.create(mContext, null, name, 1, upGradeListener);
	}

}
