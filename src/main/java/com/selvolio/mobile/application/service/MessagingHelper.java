/*
 * Opens a SQLite database named "wfatc.db" under the application's runtime path and reads and
 * writes its single table, wf_messaging. open() only builds the SQLiteOpenHelper; the schema is
 * created or upgraded lazily on the first getReadableDatabase or getWritableDatabase call, so
 * open() must come before any query. Every method except execSql closes the database it opened.
 * close() releases the helper and sets it to null, so the helper must be opened again before
 * further use.
 */
package com.selvolio.mobile.application.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.model.message.Messaging;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagingHelper {
	public final static String DATABASE_NAME = "wfatc.db";
	public final static String TABLE_NAME = "wf_messaging";
	
	/**
	 * A wrapper that redirects where SQLiteOpenHelper creates and opens its database file.
	 */
	private final Context context;
	private SQLiteOpenHelper helper = null;
	
	public MessagingHelper(Context ctx) {
		// Keep the database under the application's runtime path
		context = new ContextWrapper(ctx) {
			@Override
			public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
				SQLiteDatabase db = SQLiteDatabase.openDatabase(getDatabasePath(name).getAbsolutePath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
				return db;
			}
			
			@Override
			public File getDatabasePath(String name) {
				File file = new File(WfatcApplication.getInstance().getRuntimePath(), name);
				return file;
			}
		};
	}
	
	public void open() {
		// Schema version 2: a new install runs onCreate with the full schema, and a version 1 file
		// goes through onUpgrade.
		helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 2) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				StringBuilder sql = new StringBuilder();
				sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
				sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT, ");
				sql.append("busi_flag INTEGER, ");
				sql.append("busi_flag_desc NVARCHAR(64), ");
				sql.append("create_date NVARCHAR(20), ");
				sql.append("format INTEGER, ");
				// msg_id is stored as text; lookups bind String.valueOf(msgId), so 42L is matched
				// as "42".
				sql.append("msg_id NVARCHAR(64), ");
				sql.append("other NVARCHAR(512), ");
				sql.append("push_id NVARCHAR(64), ");
				sql.append("status INTEGER, ");
				sql.append("summary TEXT, ");
				sql.append("title NVARCHAR(1024)");
				sql.append(");");
				
				db.execSQL(sql.toString());
			}
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Only the step from version 1 to version 2 is handled: it adds busi_flag_desc and
				// sets it to 'system' on existing rows.
				if (oldVersion == 1 && newVersion == 2) {
					db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN busi_flag_desc NVARCHAR(64)");
					db.execSQL("UPDATE " + TABLE_NAME + " SET busi_flag_desc='system'");
				}
			}
		};
	}

	/**
	 * Returns true when at least one row has this msg_id; it requires open() to have been called.
	 */
	public boolean exists(Long msgId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("select count(id) from ").append(TABLE_NAME).append(" where msg_id=?");
		
		Cursor cursor = db.rawQuery(sql.toString(), new String[] {String.valueOf(msgId)});
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		
		return (count > 0);
	}

	public int getStatus(Long msgId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("select status from ").append(TABLE_NAME).append(" where msg_id=?");
		
		Cursor cursor = db.rawQuery(sql.toString(), new String[] {String.valueOf(msgId)});
		// Integer.MIN_VALUE is returned when no row matches; when several rows match, the status
		// of the first returned row is used.
		int status = Integer.MIN_VALUE;
		if (cursor.moveToFirst()) {
			status = cursor.getInt(0);
		}
		cursor.close();
		
		db.close();
		
		return status;
	}

	public int count(int format, int status) {
		SQLiteDatabase db = helper.getReadableDatabase();
		
		StringBuilder sql = new StringBuilder();
		sql.append("select count(id) from ").append(TABLE_NAME);
		Cursor cursor = null;
		// A format of 0 or below means any format: count(0, 3) counts every row with status 3,
		// while count(2, 3) counts only the rows with format 2.
		if (format <= 0) {
			sql.append(" where status=?");
			cursor = db.rawQuery(sql.toString(), new String[] {String.valueOf(status)});
		} else {
			sql.append(" where format=? and status=?");
			cursor = db.rawQuery(sql.toString(), new String[] {String.valueOf(format), String.valueOf(status)});
		}
		
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		
		db.close();
		
		return count;
	}

	public int countUnread(int format) {
		SQLiteDatabase db = helper.getReadableDatabase();
		
		StringBuilder sql = new StringBuilder();
		sql.append("select count(id) from ").append(TABLE_NAME);
		Cursor cursor = null;
		if (format <= 0) {
			// Rows with a status below 5 count as unread; countUnread(0) counts them across all
			// formats.
			sql.append(" where status<?");
			cursor = db.rawQuery(sql.toString(), new String[] {String.valueOf(5)});
		} else {
			sql.append(" where format=? and status<?");
			cursor = db.rawQuery(sql.toString(), new String[] {String.valueOf(format), String.valueOf(5)});
		}
		
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		
		db.close();
		
		return count;
	}

	/**
	 * Returns null before open() and an empty list when no rows match; where, args, orderBy and
	 * limit go straight to SQLiteDatabase.query.
	 */
	public List<Messaging> query(String where, String[] args, String orderBy, String limit) {
		if (helper == null) {
			return null;
		}
		
		List<Messaging> msgs = new ArrayList<Messaging>();
		
		SQLiteDatabase db = helper.getReadableDatabase();
		
		Map<String, Integer> columnMap = null;
		
		Cursor cursor = db.query(TABLE_NAME, null, where, args, null, null, orderBy, limit);
		// Column indexes are looked up once by name, so the fields are read regardless of the
		// column order.
		columnMap = new HashMap<String, Integer>(cursor.getColumnCount());
		for (int idx = 0; idx < cursor.getColumnCount(); idx++) {
			String colName = cursor.getColumnName(idx);
			columnMap.put(colName, idx);
		}
		// On an empty cursor, moveToFirst leaves isAfterLast true, and the loop is skipped.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			cursor.getColumnIndex("id");
			
			Messaging msg = new Messaging();
			msg.setBusiFlag(cursor.getShort(columnMap.get("busi_flag")));
			msg.setCreateDate(cursor.getString(columnMap.get("create_date")));
			msg.setFormat(cursor.getShort(columnMap.get("format")));
			msg.setId(cursor.getLong(columnMap.get("id")));
			msg.setMsgId(cursor.getLong(columnMap.get("msg_id")));
			msg.setOther(cursor.getString(columnMap.get("other")));
			msg.setPushId(cursor.getLong(columnMap.get("push_id")));
			msg.setStatus(cursor.getShort(columnMap.get("status")));
			msg.setSummary(cursor.getString(columnMap.get("summary")));
			msg.setTitle(cursor.getString(columnMap.get("title")));
			msg.setBusiFlagDesc(cursor.getString(columnMap.get("busi_flag_desc")));
			
			msgs.add(msg);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		
		return msgs;
	}
	
	/**
	 * Every value is put as a String; the method returns the new row id, -1 when db.insert fails,
	 * and -1 before open() or for a null table name.
	 */
	public long insert(String tableName, Map<String, String> columns) {
		if (helper == null || tableName == null) {
			return -1l;
		}
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		if (columns != null) {
			for (String key : columns.keySet()) {
				values.put(key, columns.get(key));
			}
		}
		
		long result = db.insert(tableName, null, values);
		
		db.close();
		
		return result;
	}
	
	/**
	 * Returns the number of rows changed, or -1 before open() or when the table name or columns
	 * are null.
	 */
	public long update(String tableName, Map<String, String> columns, String where, String[] args) {
		if (helper == null || tableName == null || columns == null) {
			return -1l;
		}
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		for (String key : columns.keySet()) {
			values.put(key, columns.get(key));
		}
		
		int count = db.update(tableName, values, where, args);
		
		db.close();
		
		return count;
	}

	/**
	 * A null where clause deletes all rows; the method returns the number of rows deleted.
	 */
	public long delete(String tableName, String where, String[] args) {
		if (helper == null || tableName == null) {
			return -1l;
		}
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		int count = db.delete(tableName, where, args);
		
		db.close();
		
		return count;
	}
	
	/**
	 * Leaves the writable database open until close(); SQL errors propagate to the caller.
	 */
	public void execSql(String sql, Object[] params) {
		helper.getWritableDatabase().execSQL(sql, params);
	}
	
	/**
	 * Exceptions from closing are printed and swallowed; afterwards query returns null and insert,
	 * update and delete return -1 until open() is called again.
	 */
	public void close() {
		if (helper != null) {
			try {
				helper.close();
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			
			helper = null;
		}
	}
}
