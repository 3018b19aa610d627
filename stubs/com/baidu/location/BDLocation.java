// Stand-in for Baidu location's BDLocation: one located place (city, address, longitude, latitude).
package com.baidu.location;

public class BDLocation {
	private final String city;
	private final String addrStr;
	private final double longitude;
	private final double latitude;

	/**
	 * Package-private here; Baidu's BDLocation has a public no-argument constructor.
	 */
	BDLocation(String city, String addrStr, double longitude, double latitude) {
		this.city = city;
		this.addrStr = addrStr;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
