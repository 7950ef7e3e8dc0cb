/*
 * Creates the login and state-city tables on first open. On any version change it drops and
 * recreates both, so every stored login and city is lost on upgrade.
 */
package com.android.db;

import android.database.sqlite.SQLiteDatabase;

import com.android.dao.LOGINDAO;
import com.android.dbstorage.DatabaseConfig;

/**
 * The schema of the tables that LOGINDAO reads and writes.
 */
public class ADSDatabaseConfig extends DatabaseConfig {

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Fourteen text columns follow the autoincrement ID, in the order of LOGIN's constructor.
		// Every value, pincode and numbers included, is stored as text.
		db.execSQL("CREATE TABLE " + LOGINDAO.TABLE_LOGIN + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " uname TEXT, uemail TEXT, address TEXT, country TEXT, state TEXT, city TEXT, area TEXT,"
				+ " pincode TEXT, contact_no TEXT, account_no TEXT, bank_name TEXT, ifsc_code TEXT,"
				+ " pancard_no TEXT, uID TEXT)");
		db.execSQL("CREATE TABLE " + LOGINDAO.TABLE_STATENCITY
				+ " (ID INTEGER PRIMARY KEY AUTOINCREMENT, city TEXT, state TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + LOGINDAO.TABLE_LOGIN);
		db.execSQL("DROP TABLE IF EXISTS " + LOGINDAO.TABLE_STATENCITY);
		onCreate(db);
	}
}
