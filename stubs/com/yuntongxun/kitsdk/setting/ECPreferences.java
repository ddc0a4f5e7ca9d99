/*
 * Stand-in for the Yuntongxun IM kit's ECPreferences: the kit keeps no settings here.
 */
package com.yuntongxun.kitsdk.setting;

import java.io.InvalidClassException;

public class ECPreferences {

	public static void savePreference(ECPreferenceSettings setting, Object value, boolean commit) throws InvalidClassException {
	}
}
