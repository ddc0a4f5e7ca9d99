/*
 * Location helpers: the great-circle distance between two coordinates, formatted as kilometres,
 * and a reverse-geocoded "city_address" label.
 */
package com.taldatec.xyy.ezuliao.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.text.DecimalFormat;
import java.util.List;

public class LocationUtils {
	/**
	 * Earth radius in kilometres, so the distance below comes out in kilometres.
	 */
	private static final double EARTH_RADIUS = 6378.137;

	/** 两个经纬度之间的距离，单位公里，两位小数 */
	public static String gps2m(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.toRadians(lat1) - Math.toRadians(lat2);
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula: s is the central angle in radians. Example: 0,0 to 0,1 gives s =
		// 0.0174533, times 6378.137, which is "111.32".
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2)));
		return new DecimalFormat("0.00").format(s * EARTH_RADIUS);
	}

	/** 位置所在的"城市_地址"；查不到时为"" */
	public static String getLocation(Context context, Location location) {
		try {
			// Asks for one address only; on any error or empty result the method returns "".
			List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				return list.get(0).getLocality() + "_" + list.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			// 无地理编码服务
		}
		return "";
	}
}
