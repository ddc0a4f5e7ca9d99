/*
 * Stand-in for the Yuntongxun IM kit's ECDeviceKit (the IM service can't be had here): init and
 * login succeed at once for the user given, logout ends the session.
 */
package com.yuntongxun.kitsdk;

import android.content.Context;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.kitsdk.beans.ECAuthParameters;
import com.yuntongxun.kitsdk.listener.OnConnectSDKListener;
import com.yuntongxun.kitsdk.listener.OnInitSDKListener;
import com.yuntongxun.kitsdk.listener.OnLogoutSDKListener;

public class ECDeviceKit {
	private static final IMKitManager manager = new IMKitManager();
	static Context context;

	public static IMKitManager getIMKitManager() {
		return manager;
	}

	public static void init(String userId, Context context, OnInitSDKListener listener) {
		ECDeviceKit.context = context.getApplicationContext();
		listener.onInitialized();
	}

	public static void login(ECAuthParameters params, OnConnectSDKListener listener) {
		listener.onConnectState(ECDevice.ECConnectState.CONNECT_SUCCESS, new ECError(200, ""));
	}

	public static void logout(OnLogoutSDKListener listener) {
		listener.onLogout();
	}

	public static void unInitial() {
		context = null;
	}
}
