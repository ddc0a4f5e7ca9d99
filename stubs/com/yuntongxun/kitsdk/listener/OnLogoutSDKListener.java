/*
 * Stand-in for the Yuntongxun IM kit's OnLogoutSDKListener.
 */
package com.yuntongxun.kitsdk.listener;

public interface OnLogoutSDKListener {
	void onLogout();
}
