/*
 * Serializable order record made of String fields plus one Integer count, each set and read as is
 * with no checks or conversions. Costs, times and states are all text, so callers parse them when
 * they need numbers or dates. tchNo, tchName, acceptName, phone, totalCost, payCurrentCost and
 * sendUser have setters without getters and cannot be read back through this class.
 */
package com.taldatec.xyy.ezuliao.bean;

import java.io.Serializable;

/**
 * 订单
 */
public class Order implements Serializable {
	private String orderID;
	private String orderNo;
	/**
	 * orderState and state are two independent fields; neither is derived from the other.
	 */
	private String orderState;
	private String state;
	private String userId;
	private String userName;
	private String tchId;
	private String tchNo;
	private String tchName;
	private String tchSex;
	private String avatar;
	private String msn;
	private String acceptName;
	private String phone;
	private String address;
	private String area;
	private String serviceAddr;
	private String serviceName;
	private String serviceType;
	/**
	 * serviceTypeText is stored apart from serviceType, so setting one does not update the other.
	 */
	private String serviceTypeText;
	/**
	 * reverveTime, startTime, endTime and totalTime are plain strings; totalTime is not computed
	 * from start and end.
	 */
	private String reverveTime;
	private String startTime;
	private String endTime;
	private String totalTime;
	/**
	 * totalCost, payCost and payCurrentCost are separate text amounts with no relation kept
	 * between them.
	 */
	private String totalCost;
	private String payCost;
	private String payCurrentCost;
	private String sendUser;
	/**
	 * The only numeric field; as an Integer it reads null until set, so unboxing it into an int
	 * would throw then.
	 */
	private Integer comCount;

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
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

	public String getTchId() {
		return tchId;
	}

	public void setTchId(String tchId) {
		this.tchId = tchId;
	}

	public void setTchNo(String tchNo) {
		this.tchNo = tchNo;
	}

	public void setTchName(String tchName) {
		this.tchName = tchName;
	}

	public String getTchSex() {
		return tchSex;
	}

	public void setTchSex(String tchSex) {
		this.tchSex = tchSex;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public void setAcceptName(String acceptName) {
		this.acceptName = acceptName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getServiceAddr() {
		return serviceAddr;
	}

	public void setServiceAddr(String serviceAddr) {
		this.serviceAddr = serviceAddr;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getServiceTypeText() {
		return serviceTypeText;
	}

	public void setServiceTypeText(String serviceTypeText) {
		this.serviceTypeText = serviceTypeText;
	}

	public String getReverveTime() {
		return reverveTime;
	}

	public void setReverveTime(String reverveTime) {
		this.reverveTime = reverveTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public void setTotalCost(String totalCost) {
		this.totalCost = totalCost;
	}

	public String getPayCost() {
		return payCost;
	}

	public void setPayCost(String payCost) {
		this.payCost = payCost;
	}

	public void setPayCurrentCost(String payCurrentCost) {
		this.payCurrentCost = payCurrentCost;
	}

	public void setSendUser(String sendUser) {
		this.sendUser = sendUser;
	}

	public Integer getComCount() {
		return comCount;
	}

	public void setComCount(Integer comCount) {
		this.comCount = comCount;
	}
}
