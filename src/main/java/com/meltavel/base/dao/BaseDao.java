/*
 * Generic base for SQLite data access classes. It opens the app database through DBHelper, wraps
 * deletes, inserts, raw queries and transactions, and maps result rows onto objects of T by
 * reflection. The query helpers create a fresh instance for each row and fill it through
 * cursorToObject, which matches each field name, after StringUtil.upperWord, to a column. They
 * close their own cursors, but the caller opens and closes the SQLiteDatabase. A transaction is
 * started with beginTransaction and ended by one commit or rollback.
 */
package com.meltavel.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Covers the unchecked casts of new instances to T.
 */
@SuppressWarnings("unchecked")
public class BaseDao<T> extends DebugDAO {

    protected Context mContext = null;

    protected BaseDao(Context context) {
        mContext = context;
    }

    /**
     * Creates a new DBHelper on every call for the same file at schema version 8. Opening it may
     * run DBHelper.onCreate or onUpgrade.
     */
    public SQLiteDatabase getWritableDatabase() {
        return new DBHelper(mContext, "houhzmb.db", null, 8).getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDatabase() {
        return new DBHelper(mContext, "houhzmb.db", null, 8).getReadableDatabase();
    }

    protected void execute(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    /**
     * Passes no where clause, so every row of the table is deleted.
     */
    protected int delete(SQLiteDatabase sqlite, String table) {
        return delete(sqlite, table, null, null);
    }

    protected int delete(SQLiteDatabase sqlite, String table, String where, String[] whereArgs) {
        return sqlite.delete(table, where, whereArgs);
    }

    /**
     * True only when at least one row comes back. A failed query yields a null cursor from
     * rawQuery, which gives false.
     */
    protected boolean isExist(SQLiteDatabase db, String sql) {
        boolean ret = false;
        Cursor c = rawQuery(db, sql, null);
        if (c != null && c.getCount() > 0) {
            ret = true;
        }
        CloseUtil.close(c);
        return ret;
    }

    protected Cursor rawQuery(SQLiteDatabase db, String sql) {
        return rawQuery(db, sql, null);
    }

    /**
     * Returns null instead of throwing when the query fails, and only logs the error. The caller
     * checks for null and closes the cursor it gets.
     */
    protected Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
        Cursor c = null;
        try {
            c = db.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            Loge("column to field error", "字段转换成对象时出错 ：" + e.toString());
        }
        return c;

    }

    /**
     * True only if every listed table has at least one row; an empty array gives true. Each table
     * is queried for its id column, so a table without one throws.
     */
    protected boolean isCompleteDownLoad(SQLiteDatabase db, String[] arrTN) {
        boolean isDown = true;
        for (String tn : arrTN) {
            Cursor c = db.rawQuery("SELECT id FROM " + tn, null);
            if (c.getCount() == 0) {
                isDown = false;
            }
            c.close();
        }
        return isDown;
    }

    /**
     * Turns obj into column values with ObjectUtil.ObjToContent. If that yields null, it returns
     * -1 without touching the database; otherwise it returns the new row id.
     */
    protected long insert(SQLiteDatabase db, String table, Object obj) {
        ContentValues cv = ObjectUtil.ObjToContent(obj);
        return cv == null ? -1 : insert(db, table, null, cv);
    }

    protected long insert(SQLiteDatabase db, String table, ContentValues contentValues) {
        return insert(db, table, null, contentValues);
    }

    /**
     * insertOrThrow reports a constraint or SQL failure as SQLException instead of returning -1.
     */
    protected long insert(SQLiteDatabase db, String table, String nullColumnHack, ContentValues contentValues)
            throws SQLException {
        return db.insertOrThrow(table, nullColumnHack, contentValues);
    }

    /**
     * 将cursor映射成对象
     * 
     * @param classz
     *            对象类型
     * @param sql
     *            sql语句
     * @return 返回一个结果集对象
     */
    protected T queryEntity(SQLiteDatabase db, Class<?> classz, String sql) {
        Cursor c = null;
        T t = null;
        try {
            c = db.rawQuery(sql, null);
            // Each row replaces t with a new instance, so only the last row's object is returned,
            // and no rows give null.
            while (c.moveToNext()) {
                try {
                    t = (T) classz.newInstance();
                } catch (Exception e) {
                    Loge("newInstance error", "生成新实例时出错 ：" + e.toString());
                }
                if (t != null) {
                    cursorToObject(t, c);
                }
            }
        } catch (Exception e) {
            Loge("column to field error", "字段转换成对象时出错 ：" + e.toString());
            // Any query or mapping failure gives null; finally still closes the cursor.
            return null;
        } finally {
            // 关闭查询cursor
            close(c);
        }
        return t;
    }

    protected List<T> queryList(SQLiteDatabase db, Class<T> clazz, String sql) {
        return queryList(db, clazz, sql, null);
    }

    protected List<T> queryList(SQLiteDatabase db, Class<T> clazz, String sql, String[] selectionArgs) {
        return queryList(db, clazz, sql, selectionArgs, null, null);
    }

    protected List<T> queryList(SQLiteDatabase db, Class<T> clazz, String sql, String[] selectionArgs, Integer pageNo,
            Integer pageSize) {
        Cursor c = null;
        T t = null;
        List<T> list = null;

        try {
            // pageNo counts from 1. For example, pageNo 3 with pageSize 20 gives begin 40 and
            // appends LIMIT 40, 20, which reads rows 41 to 60. If either value is null, all rows
            // are read.
            if (pageNo != null && pageSize != null) {
                int begin = (pageNo - 1) * pageSize;
                sql = sql + " LIMIT " + begin + ", " + pageSize;
            }
            c = db.rawQuery(sql, selectionArgs);
            // An empty result gives an empty list; null means the query failed.
            list = new ArrayList<T>();
            while (c.moveToNext()) {
                try {
                    // If instantiation fails on the first row, t stays null and cursorToObject
                    // throws, so the whole query returns null.
                    t = clazz.newInstance();
                } catch (Exception e) {
                    Loge("newInstance error", "生成新实例时出错 ：" + e.toString());
                }
                cursorToObject(t, c);
                list.add(t);
            }
        } catch (Exception e) {
            Loge("column to field error", "字段转换成对象时出错 ：" + e.toString());
            return null;
        } finally {
            // 关闭查询cursor
            close(c);
        }
        return list;
    }

    protected void cursorToObject(T t, Cursor c) {
        // Only fields declared on t's own class are filled, not inherited ones. Fields with no
        // matching column are skipped.
        Field[] fields = t.getClass().getDeclaredFields();
        // 遍历所有属性
        for (int i = 0; i < fields.length; i++) {
            // 根据属性名从cursor中取出对应的属性值
            int columnIndex = c.getColumnIndex(StringUtil.upperWord(fields[i].getName()));

            // 如果该属性存在
            if (columnIndex != -1) {
                // 取出属性的类型
                Class<?> clazz = fields[i].getType();
                // 设置属性为可读、写
                fields[i].setAccessible(true);
                // 根据不同类型取值,并封装给对象
                try {
                    // Only boxed types, String and byte[] are matched. A primitive int or long
                    // field falls through every branch and stays unset. A failure on one field is
                    // logged and the remaining fields are still filled.
                    if (clazz == Integer.class) {
                        fields[i].set(t, c.getInt(columnIndex));
                    } else if (clazz == String.class) {
                        // A NULL text column becomes an empty string, and a NULL blob becomes an
                        // empty array, so these fields are never left null for a matched column.
                        if (c.getString(columnIndex) != null) {
                            fields[i].set(t, c.getString(columnIndex));
                        } else {
                            fields[i].set(t, "");
                        }
                    } else if (clazz == Long.class) {
                        fields[i].set(t, c.getLong(columnIndex));
                    } else if (clazz == byte[].class) {
                        if (c.getBlob(columnIndex) != null) {
                            fields[i].set(t, c.getBlob(columnIndex));
                        } else {
                            fields[i].set(t, new byte[0]);
                        }
                    } else if (clazz == Float.class) {
                        fields[i].set(t, c.getFloat(columnIndex));
                    } else if (clazz == Double.class) {
                        fields[i].set(t, c.getDouble(columnIndex));
                    } else if (clazz == Short.class) {
                        fields[i].set(t, c.getShort(columnIndex));
                    }
                } catch (Exception e) {
                    Loge("column to field error", "字段转换成对象时出错 ：" + e.toString());
                }
            }
        }
    }

    /**
     * 关闭游标
     * 
     * @param cursor
     *            DB游标对象
     */
    protected void close(Cursor cursor) {
        if (cursor != null)
            cursor.close();
    }

    /**
     * 启动交易
     * 
     * @param db
     *            DB对象
     */
    protected void beginTransaction(SQLiteDatabase db) {
        db.beginTransaction();
    }

    /**
     * 提交交易
     * 
     * @param db
     *            DB对象
     */
    protected void commit(SQLiteDatabase db) {
        // Marking success before ending keeps the changes made since beginTransaction. Ending
        // without it, as rollback does, discards them.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 交易回滚
     * 
     * @param db
     *            DB对象
     */
    protected void rollback(SQLiteDatabase db) {
        // Ends the transaction only on an open database; a null or closed one is left alone.
        if (db != null && db.isOpen())
            db.endTransaction();
    }

    /**
     * 关闭连接
     * 
     * @param db
     *            DB对象
     */
    protected void close(SQLiteDatabase db) {
        if (db != null && db.isOpen())
            db.close();
    }

}
