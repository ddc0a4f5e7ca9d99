/*
 * Stand-in for the Yuntongxun IM kit's ECAuthParameters: the login's account and keys, which
 * the stand-in login does not check.
 */
package com.yuntongxun.kitsdk.beans;

import com.yuntongxun.ecsdk.ECInitParams;

public class ECAuthParameters {
	public void setAppKey(String appKey) {
	}

	public void setAppToken(String appToken) {
	}

	public void setUserId(String userId) {
	}

	public void setLoginMode(ECInitParams.LoginMode mode) {
	}

	public void setLoginType(ECInitParams.LoginAuthType type) {
	}
}
