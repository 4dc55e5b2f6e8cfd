/*
 * Stand-in for Baidu's LocationClient (not served by any registry): on start and on each request it
 * takes Android's newest last known location of any provider, looks its address up with Geocoder
 * off the main thread, and tells the listeners on the main thread. No location, no callback.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Unlike Baidu's client, which calls back again every scan span while started and gives
 * coordinates in the coordinate type asked for, each callback here answers one start or
 * requestLocation call and carries Android's own latitude and longitude unchanged.
 */
public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (!started) {
			return;
		}
		final Location location = lastKnown();
		if (location == null) {
			return;
		}
		final boolean needAddress = option.needAddress;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			Address address = null;
			if (needAddress) {
				try {
					List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					address = found == null || found.isEmpty() ? null : found.get(0);
				} catch (Exception e) {
					Log.w("LocationClient", "no address: " + e);
				}
			}
			final BDLocation result = new BDLocation(location, address);
			main.post(() -> {
				if (started) {
					for (BDLocationListener listener : listeners) {
						listener.onReceiveLocation(result);
					}
				}
			});
		}).start();
	}

	private Location lastKnown() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
		} catch (SecurityException e) {
			Log.w("LocationClient", "no location permission");
		}
		return newest;
	}
}
