/*
 * Wraps one private preferences file named after the package. Reads go straight to the file, while
 * writes go through a single shared editor, so values staged by putValue from any caller are
 * written together by the next save.
 */
package com.android.dbstorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. init must run first (ADSApp does it); putValue is kept only after save().
 */
public class SharedPreferenceUtil {

	private static SharedPreferences preferences;
	private static SharedPreferences.Editor editor;

	public static void init(Context context) {
		preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public static boolean contains(String key) {
		return preferences.contains(key);
	}

	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public static void putValue(String key, String value) {
		editor.putString(key, value);
	}

	public static void save() {
		editor.commit();
	}
}
