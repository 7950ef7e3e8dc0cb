/*
 * Checked exception with only a message; LOGINDAO catches it around each database access.
 */
package com.android.dbstorage;

public class DbException extends Exception {

	public DbException(String detailMessage) {
		super(detailMessage);
	}
}
