/*
 * Pairs a city with its state. The empty constructor and setters let a row be filled field by
 * field, while the three-value constructor builds one in a single step.
 */
package com.getset;

/**
 * One city of a state, as stored in the STATENCITY table.
 */
public class CITYNSTATE {

	private String id, city, state;

	public CITYNSTATE() {
	}

	public CITYNSTATE(String id, String city, String state) {
		this.id = id;
		this.city = city;
		this.state = state;
	}

	public void setId(String id) { this.id = id; }

	public String getCity() { return city; }

	public void setCity(String city) { this.city = city; }

	public String getState() { return state; }

	public void setState(String state) { this.state = state; }
}
