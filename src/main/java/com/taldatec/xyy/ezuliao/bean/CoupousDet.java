/*
 * Serializable record for one cash coupon entry; every field is a String stored as given,
 * including amount and time, so number or date handling is left to callers. The sender fields,
 * paymentId, amsn and aname can be set but have no getters.
 */
package com.taldatec.xyy.ezuliao.bean;

import java.io.Serializable;

/**
 * 现金券明细
 */
public class CoupousDet implements Serializable {
	private String id;
	private String userId;
	private String userName;
	private String sendUserId;
	private String sendName;
	/**
	 * amount is text, so a value like "10.00" must be parsed before any arithmetic.
	 */
	private String amount;
	private String remark;
	private String time;
	private String paymentId;
	private String amsn;
	private String aname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public void setAmsn(String amsn) {
		this.amsn = amsn;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}
}
