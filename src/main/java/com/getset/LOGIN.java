/*
 * Carries a stored login between LOGINDAO and the screens. The empty constructor with setters
 * suits filling one field at a time, and the fifteen-value constructor builds one at once. Every
 * value is a String, so numbers such as the pincode, contact and account numbers keep their
 * leading zeros and are never checked here.
 */
package com.getset;

/**
 * One stored login: the profile that the server returns at log in, as LOGINDAO keeps it. For a
 * client the PanNo slot holds the plan.
 */
public class LOGIN {

	/**
	 * Each field matches one column of the login table that ADSDatabaseConfig creates, id to ID
	 * and uId to uID.
	 */
	private String id, uName, uEmail, address, country, state, city, area, pincode, contactNo,
			accountNo, bankName, ifsc, panNo, uId;

	public LOGIN() {
	}

	/**
	 * Values come in column order, ID first and uID last. Swapping two adjacent strings still
	 * compiles but puts each value in the wrong field.
	 */
	public LOGIN(String id, String uName, String uEmail, String address, String country,
			String state, String city, String area, String pincode, String contactNo,
			String accountNo, String bankName, String ifsc, String panNo, String uId) {
		this.id = id;
		this.uName = uName;
		this.uEmail = uEmail;
		this.address = address;
		this.country = country;
		this.state = state;
		this.city = city;
		this.area = area;
		this.pincode = pincode;
		this.contactNo = contactNo;
		this.accountNo = accountNo;
		this.bankName = bankName;
		this.ifsc = ifsc;
		this.panNo = panNo;
		this.uId = uId;
	}

	public void setId(String id) { this.id = id; }

	public String getUName() { return uName; }

	public void setUName(String uName) { this.uName = uName; }

	public String getUEmail() { return uEmail; }

	public void setUEmail(String uEmail) { this.uEmail = uEmail; }

	public String getAddress() { return address; }

	public void setAddress(String address) { this.address = address; }

	public String getCountry() { return country; }

	public void setCountry(String country) { this.country = country; }

	public String getState() { return state; }

	public void setState(String state) { this.state = state; }

	public String getCity() { return city; }

	public void setCity(String city) { this.city = city; }

	public String getArea() { return area; }

	public void setArea(String area) { this.area = area; }

	public String getPincode() { return pincode; }

	public void setPincode(String pincode) { this.pincode = pincode; }

	public String getContactNo() { return contactNo; }

	public void setContactNo(String contactNo) { this.contactNo = contactNo; }

	public String getAccountNo() { return accountNo; }

	public void setAccountNo(String accountNo) { this.accountNo = accountNo; }

	public String getBankName() { return bankName; }

	public void setBankName(String bankName) { this.bankName = bankName; }

	/**
	 * The IFSC accessors hold the value of the ifsc_code column.
	 */
	public String getIFSC() { return ifsc; }

	public void setIFSC(String ifsc) { this.ifsc = ifsc; }

	public String getPanNo() { return panNo; }

	public void setPanNo(String panNo) { this.panNo = panNo; }

	/**
	 * uId is separate from id, because the table keeps both an ID and a uID column.
	 */
	public String getUId() { return uId; }

	public void setUId(String uId) { this.uId = uId; }
}
