/*
 * Plain string constants with no logic. The JSON keys are grouped by the script whose reply they
 * read. Two pairs share a value, AdsName with CAdsName and City with CCity, so both replies use
 * the same key.
 */
package com.util;

/**
 * Keys and values shared by the screens: the stored role, the spinner maps and the JSON keys of
 * the server's replies.
 */
public class K {

	/** Preference key of the role picked on ACT_UserRole. */
	public static final String WHICH = "WHICH";
	/** The two roles; ACT_Login shows the stored one as its header. */
	public static final String CLIENT = "Client";
	public static final String CUSTOMER = "Customer";

	/** Key of the text that SPAdapter shows for each spinner row. */
	public static final String SPVALUE = "SPVALUE";

	// ads.php
	public static final String ID = "ID";
	/**
	 * Each ad in the ads.php reply carries these keys, ID included.
	 */
	public static final String AdsType = "ads_type";
	public static final String AdsName = "ads_name";
	public static final String AdsUrl = "ads_url";
	public static final String AdsImage = "ads_image";
	public static final String State = "state";
	public static final String City = "city";
	public static final String ClientId = "client_id";

	// client-plan-report.php
	public static final String CUserName = "uname";
	/**
	 * Per-row keys of the client plan report, one CLIENTREPORT for each row.
	 */
	public static final String CEmail = "uemail";
	public static final String CAdsName = "ads_name";
	public static final String CTotalClick = "total_click";
	public static final String CCity = "city";
	public static final String CDate = "date";
}
