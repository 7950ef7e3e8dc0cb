/*
 * Two abstract hooks, onCreate and onUpgrade, each receiving the SQLiteDatabase and free to throw.
 */
package com.android.dbstorage;

import android.database.sqlite.SQLiteDatabase;

public  abstract class DatabaseConfig {

	public abstract void onCreate(SQLiteDatabase db) throws Exception;

	public abstract void onUpgrade(SQLiteDatabase db) throws Exception;


}
