/*
 * Stores and reads role menu data in SQLite through BaseDao. addRoleFunc replaces the AP_FUNC
 * table with the given rows, and getRoleFunc joins AP_FUNC to AP_INIT to return the children of
 * one parent code as a JSON array string. Each method opens its own database and closes it in
 * finally.
 */
package com.meltavel.function.role;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.meltavel.base.dao.BaseDao;
import com.meltavel.data.Ap_init;
import com.meltavel.util.ErrorUtil;

import java.util.List;

public class RoleFuncDAO extends BaseDao<Ap_init> {
	private static final String TAG = "RoleFuncDAO.class";

	public RoleFuncDAO(Context context) {
		super(context);
	}

	/**
	 * 添加菜单信息
	 * 
	 * @param objs 存储AP_FUNC表的实体
	 * @return boolean
	 */
	public boolean addRoleFunc(Object[] objs) {
		SQLiteDatabase db = null;

		try {
			db = this.getReadableDatabase();
			// The delete and all inserts run in one transaction, so a failing insert is rolled
			// back and returns false instead of leaving a partly filled table.
			this.beginTransaction(db);

			this.delete(db, "AP_FUNC"); // 删除用户角色
			for (int i = 0; i < objs.length; i++) {
				this.insert(db, "AP_FUNC", objs[i]);
			}

			this.commit(db);
			return true;
		} catch (Exception e) {
			this.Loge(TAG, e.toString());
			this.rollback(db);
			return false;
		} finally {
			this.close(db);
		}
	}

	/**
	 * 获取用户角色菜单
	 * 
	 * @param role_code 菜单设置参照表AP_INIT的code
	 * @return json 存储AP_INIT表
	 */
	public String getRoleFunc(String role_code) {
		SQLiteDatabase db = null;

		try {
			db = this.getReadableDatabase();
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT init.* FROM AP_FUNC func");
			sql.append(" JOIN AP_INIT init ON func.FUNC_CODE = init.FUNC_CODE");
			// The parent code is bound as a query argument rather than concatenated into the SQL.
			sql.append(" WHERE " + "func.FUNC_CODE_PARENT = ?");

			List<Ap_init> list = this.queryList(db, Ap_init.class,
					sql.toString(), new String[] { role_code });
			return JSONArray.toJSONString(list);
		} catch (Exception e) {
			this.Loge(TAG, e.toString());
			// Callers get the error text in place of JSON, so they can only tell the two apart by
			// trying to parse it.
			return ErrorUtil.getMessage(e);
		} finally {
			this.close(db);
		}
	}
}
