/*
 * Stand-in for the Yuntongxun IM kit's ECPreferenceSettings: the setting the app clears.
 */
package com.yuntongxun.kitsdk.setting;

public enum ECPreferenceSettings {
	SETTINGS_REGIST_AUTO
}
