/*
 * Holds the name of the app's custom message permission as a string constant.
 */
package com.taldatec.xyy.ezuliao;

public final class Manifest {

	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.taldatec.xyy.ezuliao.permission.JPUSH_MESSAGE";
	}
}
