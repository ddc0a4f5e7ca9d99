/*
 * Stand-in for the Yuntongxun IM SDK's ECError: the code and text a login reports.
 */
package com.yuntongxun.ecsdk;

public class ECError {
	public int errorCode;
	public String errorMsg;

	public ECError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}
}
