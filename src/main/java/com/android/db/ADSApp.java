/*
 * Runs once at process start, before any activity, preparing shared preferences and the ADS
 * database version 1 with ADSDatabaseConfig.
 */
package com.android.db;

import android.app.Application;

import com.android.dbstorage.DatabaseUtil;
import com.android.dbstorage.SharedPreferenceUtil;

public class ADSApp extends Application{

	
	public void onCreate(){
		super.onCreate();

		SharedPreferenceUtil.init(this);
		DatabaseUtil.init(this, "ADS", 1, new ADSDatabaseConfig());
		SharedPreferenceUtil.save();
		
	}
}
