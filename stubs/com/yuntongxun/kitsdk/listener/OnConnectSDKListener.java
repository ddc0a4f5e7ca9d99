/*
 * Stand-in for the Yuntongxun IM kit's OnConnectSDKListener.
 */
package com.yuntongxun.kitsdk.listener;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;

public interface OnConnectSDKListener {
	void onConnectState(ECDevice.ECConnectState state, ECError error);

	void onConnect();

	void onDisconnect(ECError error);
}
