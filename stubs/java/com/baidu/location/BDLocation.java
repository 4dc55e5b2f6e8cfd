/* Stand-in for Baidu's BDLocation (not served by any registry): the device's fix with Geocoder's address (parts null when unknown). */
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {
	private final double latitude, longitude;
	private String province, city, district, street;

	BDLocation(Location location, Address address) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		if (address != null) {
			province = address.getAdminArea();
			city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
			district = address.getSubLocality();
			street = address.getThoroughfare();
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}
}
