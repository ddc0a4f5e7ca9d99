/*
 * Delegates the mobile-number check to CommonTools.isMobileNO.
 */
package com.taldatec.xyy.ezuliao.utils;

public class MobileUtils {

	/** 是否手机号码 */
	public static boolean isMobiPhoneNum(String mobile) {
		return CommonTools.isMobileNO(mobile);
	}
}
