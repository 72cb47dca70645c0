/*
 * Creates and migrates the SQLite schema from SQL scripts stored in the app's assets under
 * schema/. A new database runs schema.sql and then saves a true "Frist" flag in the DATABASE
 * shared preferences. An upgrade runs one script for each version step, in order. Scripts are
 * split into statements at lines that end with a semicolon.
 */
package com.meltavel.base.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.meltavel.util.CloseUtil;
import com.meltavel.util.DebugUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DBHelper extends SQLiteOpenHelper {

	private static final String TAG = "DBHelper.class";
	private Context mContext;

	public DBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, databaseName, factory, version);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("==========", "=======88888=");
		executeSchema(db, "schema.sql", "Frist");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			int upNum = newVersion - oldVersion;
			for (int i = 0; i < upNum; i++) {
				// Runs every step script in order. Going from 5 to 8 executes update_5_6.sql,
				// update_6_7.sql and update_7_8.sql, so each step file must exist in assets.
				executeSchema(db, "update_" + (oldVersion + i) + "_" + (oldVersion + (i + 1)) + ".sql");
				DebugUtil.Loge("sql:", "update_" + (oldVersion + i) + "_" + (oldVersion + (i + 1)) + ".sql");
			}
		}
	}

	private void executeSchema(SQLiteDatabase db, String fileName) {
		executeSchema(db, fileName, null);
	}

	private void executeSchema(SQLiteDatabase db, String fileName, String preferences) {
		BufferedReader reader = null;
		try {
			fileName = "schema/" + fileName;
			reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(fileName)));
			StringBuffer stringBuffer = new StringBuffer();
			String line = null;
			// Lines are joined with no separator until one ends with ';', and the buffered text
			// then runs as one statement. A statement spread over lines needs spaces inside the
			// lines, and text after the last ';' never runs.
			while ((line = reader.readLine()) != null) {
				stringBuffer.append(line);
				if (line.endsWith(";")) {
					db.execSQL(stringBuffer.toString());
					stringBuffer.setLength(0);
				}
			}
			// The flag is written only after every statement has run.
			if (preferences != null) {
				mContext.getSharedPreferences("DATABASE", Context.MODE_PRIVATE).edit().putBoolean(preferences, true)
						.commit();
			}
		} catch (IOException e) {
			DebugUtil.Loge(TAG, e.toString());
			// A missing or unreadable script stops database creation or upgrade with an unchecked
			// exception.
			throw new RuntimeException("Cannot read " + fileName, e);
		} finally {
			CloseUtil.close(reader);
		}
	}
}
