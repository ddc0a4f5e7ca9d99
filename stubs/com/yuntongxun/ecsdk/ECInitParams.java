/*
 * Stand-in for the Yuntongxun IM SDK's ECInitParams: the login modes the app picks.
 */
package com.yuntongxun.ecsdk;

public class ECInitParams {
	public enum LoginMode {
		FORCE_LOGIN
	}

	public enum LoginAuthType {
		NORMAL_AUTH
	}
}
