/*
 * Serializable record for one evaluation entry, all String fields set as given. evalID and
 * evalPhone can be set but have no getters; name, time, image address and order number are
 * readable.
 */
package com.taldatec.xyy.ezuliao.bean;

import java.io.Serializable;

/**
 * 评价
 */
public class Evaluations implements Serializable {
	private String evalID;
	private String evalName;
	private String evalPhone;
	private String evalTime;
	/**
	 * imgUrl is kept as text and not checked as an address.
	 */
	private String imgUrl;
	private String orderNo;

	public void setEvalID(String evalID) {
		this.evalID = evalID;
	}

	public String getEvalName() {
		return evalName;
	}

	public void setEvalName(String evalName) {
		this.evalName = evalName;
	}

	public void setEvalPhone(String evalPhone) {
		this.evalPhone = evalPhone;
	}

	public String getEvalTime() {
		return evalTime;
	}

	public void setEvalTime(String evalTime) {
		this.evalTime = evalTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
}
