/*
 * Holds one ad as the strings of the ads list. The constructor sets all nine fields, getters
 * expose six of them, and there is no setter, so an ad never changes after it is built.
 */
package com.getset;

/**
 * One ad of the customer's state and city, as ads.php lists it.
 */
public class ADS {

	private String id, adsType, adsName, adsUrl, image, state, city, clientId, owner;

	/** The last value is the ninth that the list passes: the client id once more. */
	public ADS(String id, String adsType, String adsName, String adsUrl, String image,
			String state, String city, String clientId, String owner) {
		this.id = id;
		this.adsType = adsType;
		this.adsName = adsName;
		this.adsUrl = adsUrl;
		this.image = image;
		this.state = state;
		this.city = city;
		this.clientId = clientId;
		this.owner = owner;
	}

	public String getId() { return id; }

	public String getAdsType() { return adsType; }

	public String getAdsName() { return adsName; }

	public String getAdsUrl() { return adsUrl; }

	public String getImage() { return image; }

	public String getClientId() { return clientId; }
}
