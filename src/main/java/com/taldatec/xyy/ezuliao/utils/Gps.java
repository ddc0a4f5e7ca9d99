/*
 * Keeps the newest known position. Updates from every provider enabled at construction arrive
 * through one listener. getLocation also compares against each provider's last known fix. Call
 * closeLocation to stop the updates.
 */
package com.taldatec.xyy.ezuliao.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * 定位：系统各定位方式最新的位置
 */
public class Gps {
	private LocationManager locationManager;
	private Location location;
	/**
	 * Overwrites the cached location with each update, whichever provider it comes from.
	 */
	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location loc) {
			location = loc;
		}
	};

	public Gps(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only providers enabled now are registered; a provider switched on later never sends
		// updates here.
		for (String provider : locationManager.getProviders(true)) {
			try {
				// Asks for updates at most every 60 s with no minimum distance. Callbacks run on
				// the main thread even when this object is built on another thread.
				locationManager.requestLocationUpdates(provider, 60000, 0, listener, Looper.getMainLooper());
			} catch (SecurityException e) {
				// 未授权定位
			}
		}
	}

	/** 最新的位置；无则null */
	public Location getLocation() {
		for (String provider : locationManager.getProviders(true)) {
			try {
				Location last = locationManager.getLastKnownLocation(provider);
				// A last-known fix replaces the cached one only if it has a later timestamp.
				if (last != null && (location == null || last.getTime() > location.getTime())) {
					location = last;
				}
			} catch (SecurityException e) {
				// 未授权定位
			}
		}
		// Null while no provider has produced any fix.
		return location;
	}

	public void closeLocation() {
		locationManager.removeUpdates(listener);
	}
}
