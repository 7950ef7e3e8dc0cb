/*
 * Data access for two SQLite tables: LOGIN holds user profile rows mapped to and from LOGIN
 * objects, and STATENCITY holds city and state pairs mapped to CITYNSTATE. Every method first asks
 * DatabaseUtil.getDatabaseInstance for the database and catches DbException by printing the stack
 * trace. A failure therefore never reaches the caller: writes do nothing and reads return an empty
 * list. Callers share the single static instance, and DELETE_Login is the only method that hands
 * the database to DatabaseUtil.closeResource afterward.
 */
package com.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.dbstorage.DatabaseUtil;
import com.android.dbstorage.DbException;
import com.getset.CITYNSTATE;
import com.getset.LOGIN;

import java.util.ArrayList;
import java.util.List;

public class LOGINDAO {

	/**
	 * Created when the class loads and public, so callers may use either this field or
	 * getInstance; both give the same object.
	 */
	public static LOGINDAO instance = new LOGINDAO();
	public static final String TABLE_LOGIN = "LOGIN";

	public static LOGINDAO getInstance() {
		
		return instance;
	}
	
	//Table Column
	private static String ID = "ID";
	
	/**
	 * Column names for LOGIN; the projection in GET_Login lists them in a fixed order that the
	 * cursor indexes 0 to 14 depend on.
	 */
	private static String UName = "uname";
	private static String UEmail = "uemail";
	private static String Address = "address";
	private static String Country = "country";
	private static String State = "state";
	private static String City = "city";
	private static String Area = "area";
	private static String Pincode = "pincode";
	private static String ContactNo = "contact_no";
	private static String AccountNo = "account_no";
	private static String BankName = "bank_name";
	private static String IFSC = "ifsc_code";
	private static String PanNo = "pancard_no";
	/**
	 * uID is a separate column from the ID key; updateLOGIN selects rows by uID, not by ID.
	 */
	private static String uID = "uID";

	//INSERT
	public void INSERT_LOGIN(LOGIN log){
		SQLiteDatabase db;
		try {
			// If this throws DbException the row is not inserted and the caller is not told.
			db = DatabaseUtil.getDatabaseInstance();

			ContentValues values = new ContentValues();
			values.put(UName, log.getUName());
			values.put(UEmail, log.getUEmail());
			values.put(Address, log.getAddress());
			values.put(Country, log.getCountry());
			values.put(State, log.getState());
			values.put(City, log.getCity());
			values.put(Area, log.getArea());
			values.put(Pincode, log.getPincode());
			values.put(ContactNo, log.getContactNo());
			values.put(AccountNo, log.getAccountNo());
			values.put(BankName, log.getBankName());
			values.put(IFSC, log.getIFSC());
			values.put(PanNo, log.getPanNo());
			values.put(uID, log.getUId());
			Log.e("UNAME", ""+log.getUName());
			// Insert the new row, returning the primary key value of the new row
			db.insert(TABLE_LOGIN, null, values);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}

	//UPDATE
	public void updateLOGIN(LOGIN log, String uid) {
		SQLiteDatabase db;
		try {
			db = DatabaseUtil.getDatabaseInstance();

			ContentValues values = new ContentValues();
			values.put(UName, log.getUName());
			values.put(UEmail, log.getUEmail());
			values.put(Address, log.getAddress());
			values.put(Country, log.getCountry());
			values.put(State, log.getState());
			values.put(City, log.getCity());
			values.put(Area, log.getArea());
			values.put(Pincode, log.getPincode());
			values.put(ContactNo, log.getContactNo());
			values.put(AccountNo, log.getAccountNo());
			values.put(BankName, log.getBankName());
			values.put(IFSC, log.getIFSC());
			values.put(PanNo, log.getPanNo());
			values.put(uID, log.getUId());
			
			Log.e("UNAME", ""+log.getUName());
			// Every column, uID included, is overwritten from log, so if log.getUId() differs from
			// uid the matched rows move to the new uID. With uid "7" and log.getUId() "9", the row
			// found by 7 afterwards has uID 9.
			db.update(TABLE_LOGIN, values, uID + " =?" , new String[] {String.valueOf(uid)});
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void UPDATE_AlertFlag(String id, String alert){
		SQLiteDatabase db;
		try {
			db = DatabaseUtil.getDatabaseInstance();
			
			ContentValues values = new ContentValues();
			values.put(UEmail, alert);
			
			// Writes alert into the uemail column of each row whose uname equals id; no other
			// column changes.
			db.update(TABLE_LOGIN, values, UName + " = ?",	new String[] { String.valueOf(id) });

		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public List<LOGIN> GET_Login(){
		List<LOGIN> loginList = new ArrayList<LOGIN>();
		SQLiteDatabase db;
		try {
			db = DatabaseUtil.getDatabaseInstance();
		
			Cursor c1 = db.query(TABLE_LOGIN, new String[]  {ID, UName, UEmail, Address, Country, State, City, Area, Pincode, ContactNo, AccountNo, BankName, IFSC, PanNo, uID}, null, null, null, null, null);
			// moveToFirst is false for an empty table, so the loop is skipped and an empty list is
			// returned.
			if (c1.moveToFirst()) {
				do {
					LOGIN login = new LOGIN();
					login.setId(c1.getString(0));
					login.setUName(c1.getString(1));
					login.setUEmail(c1.getString(2));
					login.setAddress(c1.getString(3));
					login.setCountry(c1.getString(4));
					login.setState(c1.getString(5));
					login.setCity(c1.getString(6));
					login.setArea(c1.getString(7));
					login.setPincode(c1.getString(8));
					login.setContactNo(c1.getString(9));
					login.setAccountNo(c1.getString(10));
					login.setBankName(c1.getString(11));
					login.setIFSC(c1.getString(12));
					login.setPanNo(c1.getString(13));
					login.setUId(c1.getString(14));
					
					
					loginList.add(login);
				} while (c1.moveToNext());
			}
			c1.close();

		} catch (DbException e) {
			e.printStackTrace();
		}
		return loginList;
	}

	//DELETE
	public void DELETE_Login(){
		SQLiteDatabase db = null;
		try {
			db = DatabaseUtil.getDatabaseInstance();
			// A null where clause deletes every row of LOGIN.
			db.delete(TABLE_LOGIN, null, null);

		} catch (DbException e) {
			e.printStackTrace();
		}finally {
			// Runs even when getDatabaseInstance threw, in which case db is still null.
			DatabaseUtil.closeResource(db, null, null);
		}
	}
	
	//City STATE
	public static final String TABLE_STATENCITY = "STATENCITY";
	/**
	 * Column names for STATENCITY; they use the same text as the LOGIN ID, city and state names,
	 * but belong to a separate table.
	 */
	private static String mID = "ID";
	private static String mCity = "city";
	private static String mState = "state";
	
	public void INSERT_STATE(CITYNSTATE cityNState){
		SQLiteDatabase db;

		try {
			db = DatabaseUtil.getDatabaseInstance();

			ContentValues values = new ContentValues();
			values.put(mCity, cityNState.getCity());
			values.put(mState, cityNState.getState());

			// Insert the new row, returning the primary key value of the new row
			db.insert(TABLE_STATENCITY, null, values);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void DELETE_STATE(){
		try {
			DatabaseUtil.getDatabaseInstance().delete(TABLE_STATENCITY, null, null);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public List<CITYNSTATE> GET_STATE(){
		List<CITYNSTATE> cityNStateList = new ArrayList<CITYNSTATE>();
		SQLiteDatabase db;
		try {
			db = DatabaseUtil.getDatabaseInstance();
			
			String orderby = mState+" ASC";
			// Grouping by state returns one row per distinct state, sorted by state; ID and city
			// come from an arbitrary row of that group, as SQLite allows for bare columns. Rows
			// (1, Pune, Maharashtra), (2, Mumbai, Maharashtra) and (3, Surat, Gujarat) give two
			// items, Gujarat then Maharashtra.
			Cursor c1 = db.query(TABLE_STATENCITY, new String[] { mID, mCity, mState }, null, null, mState, null, orderby);
			if (c1.moveToFirst()) {
				do {
					CITYNSTATE cityNState = new CITYNSTATE();
					cityNState.setId(c1.getString(0));
					cityNState.setCity(c1.getString(1));
					cityNState.setState(c1.getString(2));
					
					cityNStateList.add(cityNState);
				} while (c1.moveToNext());
			}
			c1.close();

		} catch (DbException e) {
			e.printStackTrace();
		}
		return cityNStateList;
	}
	
public List<CITYNSTATE> GET_CITY(String state){
	List<CITYNSTATE> cityNStateList = new ArrayList<CITYNSTATE>();
	SQLiteDatabase db;
	try {
		db = DatabaseUtil.getDatabaseInstance();
		
		String orderby = mCity+" ASC";
		// Returns every row whose state equals the argument exactly, sorted by city; an unknown
		// state gives an empty list.
		Cursor c1 = db.query(TABLE_STATENCITY, new String[] { mID, mCity, mState }, mState + " =?", new String[] {String.valueOf(state)}, null, null, orderby);
		if (c1.moveToFirst()) {
			do {
				CITYNSTATE cityNState = new CITYNSTATE();
				cityNState.setId(c1.getString(0));
				cityNState.setCity(c1.getString(1));
				cityNState.setState(c1.getString(2));
				
				cityNStateList.add(cityNState);
			} while (c1.moveToNext());
		}
		c1.close();

	} catch (DbException e) {
		e.printStackTrace();
	}
	return cityNStateList;
}
}
