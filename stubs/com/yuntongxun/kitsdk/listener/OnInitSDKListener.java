/*
 * Stand-in for the Yuntongxun IM kit's OnInitSDKListener.
 */
package com.yuntongxun.kitsdk.listener;

public interface OnInitSDKListener {
	void onInitialized();

	void onError(Exception exception);
}
