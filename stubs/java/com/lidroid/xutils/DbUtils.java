// Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves; written from the app's callers.
package com.lidroid.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens (creating if needed) a SQLite database and runs the upgrade listener when the stored
 * version differs from the requested one. One instance is kept per database file.
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * @param dbDir directory of the database file; null means the app's database directory
     */
    public static synchronized DbUtils create(Context context, String dbDir, String dbName, int dbVersion,
                                              DbUpgradeListener listener) {
        if (dbName == null || dbName.length() == 0) {
            dbName = "xUtils.db";
        }
        File file;
        if (dbDir == null || dbDir.length() == 0) {
            file = context.getApplicationContext().getDatabasePath(dbName);
        } else {
            file = new File(dbDir, dbName);
        }
        String key = file.getAbsolutePath();
        DbUtils dbUtils = INSTANCES.get(key);
        if (dbUtils == null) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            dbUtils = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
            INSTANCES.put(key, dbUtils);
        }
        SQLiteDatabase db = dbUtils.database;
        int oldVersion = db.getVersion();
        if (oldVersion != dbVersion) {
            // With no listener the version is just overwritten, whereas xUtils drops all tables in
            // that case.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(dbUtils, oldVersion, dbVersion);
            }
            db.setVersion(dbVersion);
        }
        return dbUtils;
    }
}
