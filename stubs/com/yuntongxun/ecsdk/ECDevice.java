/*
 * Stand-in for the Yuntongxun IM SDK's ECDevice (the IM service can't be had here): the connection
 * states a login reports.
 */
package com.yuntongxun.ecsdk;

public class ECDevice {
	public enum ECConnectState {
		CONNECT_SUCCESS, CONNECT_FAILED
	}
}
