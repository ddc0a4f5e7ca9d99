/*
 * Serializable record for an order being paid, linking newOrderNo with the old order number and id
 * plus price, payment type, user and amount. payPrice is text while amount is a primitive double,
 * and neither is converted into the other.
 */
package com.taldatec.xyy.ezuliao.bean;

import java.io.Serializable;

/**
 * 支付中的订单
 */
public class PayTempOrder implements Serializable {
	private String newOrderNo;
	private String oldOrderNo;
	private String oldOrderId;
	private String payPrice;
	private String payType;
	private String userId;
	/**
	 * An unset amount reads 0.0, the same as an explicit zero.
	 */
	private double amount;

	public String getNewOrderNo() {
		return newOrderNo;
	}

	public void setNewOrderNo(String newOrderNo) {
		this.newOrderNo = newOrderNo;
	}

	public String getOldOrderNo() {
		return oldOrderNo;
	}

	public void setOldOrderNo(String oldOrderNo) {
		this.oldOrderNo = oldOrderNo;
	}

	public String getOldOrderId() {
		return oldOrderId;
	}

	public void setOldOrderId(String oldOrderId) {
		this.oldOrderId = oldOrderId;
	}

	public String getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
