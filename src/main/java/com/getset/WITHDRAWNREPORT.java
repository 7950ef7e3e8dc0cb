/*
 * Holds a withdrawal's date and amount as strings that never change after construction.
 */
package com.getset;

/**
 * One withdrawal request of the customer: its date and amount.
 */
public class WITHDRAWNREPORT {

	private String date, amount;

	public WITHDRAWNREPORT(String date, String amount) {
		this.date = date;
		this.amount = amount;
	}

	public String getDate() { return date; }

	public String getAmount() { return amount; }
}
