/*
 * Holds one report row's date, click count and price as strings, fixed at construction; a null
 * price stays null here.
 */
package com.getset;

/**
 * One report row: a date, the clicks of that day and their price.
 */
public class REPORT {

	private String date, todayClick, price;

	public REPORT(String date, String todayClick, String price) {
		this.date = date;
		this.todayClick = todayClick;
		this.price = price;
	}

	public String getDate() { return date; }

	public String getTodayClick() { return todayClick; }

	public String getPrice() { return price; }
}
