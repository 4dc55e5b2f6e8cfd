/*
 * Stand-in for Baidu's LocationClientOption (not served by any registry). The device's own last fix
 * is used as it is, once per request, so mode, coordinate type and scan span change nothing.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int ms) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
