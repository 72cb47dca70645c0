/*
 * Reads and changes the Attachments table that the upload queue works through. The three changing
 * methods each make their change in a transaction, read the next pending row (flag 0) on that same
 * connection before commit, and close the database in finally. On error they roll back and
 * rethrow. Because the read sees the uncommitted change, a row just failed or deleted never comes
 * back as the next one.
 */
package com.meltavel.function.upload;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltavel.base.dao.BaseDao;
import com.meltavel.data.Attachments;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.SharedUtil;

public class FileUploadDAO extends BaseDao<Attachments> {
	private static final String TAG = FileUploadDAO.class
			.getSimpleName();

	public FileUploadDAO(Context context) {
		super(context);
	}

	Attachments updateAndGetAttachmentsByFail(String attch_id) throws Exception {
		SQLiteDatabase db = null;
		Attachments att;
		try {
			db = getReadableDatabase();
			db.beginTransaction();

			StringBuffer sql = new StringBuffer();

			// FAIL takes the row out of the flag = 0 set, so the read below moves on. An attch_id
			// matching nothing changes no row, and the same first pending row returns.
			sql.append("UPDATE Attachments SET flag = " + FileUploadService.FAIL + " WHERE attch_id = ")
					.append(attch_id);
			execute(db, sql.toString());

			att = getNoUpdateFirstAttachments(db);

			commit(db);
		} catch (Exception e) {
			Loge(TAG, e.toString());
			rollback(db);
			throw e;
		} finally {
			close(db);
		}
		return att;
	}

	Attachments deleteAttachmentsById(String attch_id) throws Exception {
		SQLiteDatabase db = null;
		Attachments att;
		try {
			db = getReadableDatabase();
			db.beginTransaction();

			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM Attachments WHERE attch_id = ").append(
					attch_id);
			execute(db, sql.toString());

			att = getNoUpdateFirstAttachments(db);

			commit(db);
		} catch (Exception e) {
			Loge(TAG, e.toString());
			rollback(db);
			throw new Exception(ErrorUtil.getMessage(e));
		} finally {
			close(db);
		}
		return att;
	}

	/**
	 * Uses its own connection with no transaction and closes it in finally.
	 */
	Attachments getNoUpdateFirstAttachments() throws Exception {
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
			return getNoUpdateFirstAttachments(db);
		} finally {
			close(db);
		}
	}

	/**
	 * The first attachment not uploaded yet (flag 0), read on db (inside its transaction), or null.
	 */
	private Attachments getNoUpdateFirstAttachments(SQLiteDatabase db) throws Exception {
		Attachments attachments;
		try {
			String sql = "SELECT * FROM Attachments WHERE flag = 0";

			Cursor c = rawQuery(db, sql);

			if (!c.moveToFirst()) {
				// The early return on an empty result leaves db open; its caller closes it.
				return null;
			}

			attachments = new Attachments();
			cursorToObject(attachments, c);
		} catch (Exception e) {
			Loge(TAG, e.toString());
			throw new Exception(ErrorUtil.getMessage(e));
		}
		return attachments;
	}

	Attachments deleteAndAddAttachments(Object[] objs) throws Exception {
		SQLiteDatabase db = null;
		Attachments att;
		try {
			db = getReadableDatabase();
			db.beginTransaction();

			// All rows under the signed-in user's au_id are replaced. Each element of objs must be
			// an Attachments, or the cast throws and everything rolls back. Each element is
			// stamped with that au_id before insert. An empty objs leaves the user with no rows.
			String au_id = SharedUtil.getUser(mContext, "au_id");

			String sql = "DELETE FROM Attachments WHERE au_id = ?";
			db.execSQL(sql, new Object[]{au_id});

			for (int i = 0 ; i < objs.length ; i ++) {
				Attachments attachment = (Attachments) objs[i];
				attachment.setAu_id(au_id);
				insert(db, "Attachments", attachment);
			}

			att = getNoUpdateFirstAttachments(db);

			commit(db);
		} catch (Exception e) {
			rollback(db);
			throw e;
		} finally {
			close(db);
		}
		return att;
	}

}
