/*
 * Holds one report row as built by the caller. Every value, the click total and date included, is
 * kept as the string it was given, so nothing is parsed or checked here, and the object never
 * changes after construction.
 */
package com.getset;

/**
 * One row of a client's plan report: who clicked which ad, how often, from where and when.
 */
public class CLIENTREPORT {

	private String id, userName, email, adsName, totalClick, city, date;

	public CLIENTREPORT(String id, String userName, String email, String adsName,
			String totalClick, String city, String date) {
		this.id = id;
		this.userName = userName;
		this.email = email;
		this.adsName = adsName;
		this.totalClick = totalClick;
		this.city = city;
		this.date = date;
	}

	public String getUserName() { return userName; }

	public String getEmail() { return email; }

	public String getAdsName() { return adsName; }

	public String getTotalClick() { return totalClick; }

	public String getCity() { return city; }

	public String getDate() { return date; }
}
