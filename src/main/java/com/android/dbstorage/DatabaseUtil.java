/*
 * Holds one shared SQLiteOpenHelper built by init. getDatabaseInstance returns its writable
 * database, running the config's onCreate on first open or its onUpgrade when the version differs.
 * closeResource releases a cursor, a statement and a database after use.
 */
package com.android.dbstorage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 * Opens the app's database, whose schema comes from the DatabaseConfig given to init. A database
 * closed through closeResource is opened again by the next getDatabaseInstance.
 */
public class DatabaseUtil {

	/**
	 * Replaced by each init call, and null until the first one.
	 */
	private static SQLiteOpenHelper helper;

	public static void init(Context context, String name, int version, final DatabaseConfig config) {
		helper = new SQLiteOpenHelper(context, name, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// SQLiteOpenHelper's callbacks declare no checked exceptions, so any failure from
				// the config is rethrown as the unchecked SQLException, with the original as its
				// cause. The failure then surfaces from getWritableDatabase.
				try {
					config.onCreate(db);
				} catch (Exception e) {
					throw new SQLException("Creating the schema failed", e);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				try {
					config.onUpgrade(db);
				} catch (Exception e) {
					throw new SQLException("Upgrading the schema failed", e);
				}
			}
		};
	}

	public static SQLiteDatabase getDatabaseInstance() throws DbException {
		if (helper == null) {
			throw new DbException("DatabaseUtil.init has not been called");
		}
		return helper.getWritableDatabase();
	}

	public static void closeResource(SQLiteDatabase db, Cursor cursor, SQLiteStatement statement) {
		if (cursor != null) {
			cursor.close();
		}
		if (statement != null) {
			statement.close();
		}
		if (db != null) {
			db.close();
		}
	}
}
