/*
 * Serializable holder for system configuration values filled through setters. Numeric fields use
 * wrapper types, so an unset value reads null, except sharedAmount, a primitive int that starts at
 * 0. Only the server contact fields, the three back-order strings and canComeAmount have getters;
 * the rest can be set but not read back through this class.
 */
package com.taldatec.xyy.ezuliao.bean;

import java.io.Serializable;

/**
 * 系统配置（Getconfig）
 */
public class Config implements Serializable {
	private String serverMobile;
	private String serverName;
	/**
	 * backOrderOver24H and the two Between fields are kept as received strings, not parsed into
	 * numbers.
	 */
	private String backOrderOver24H;
	private String backOrderBetween24Hto12H;
	private String backOrderBetween4Hto12H;
	private Integer backOrder;
	private Double canBuyAmount;
	private Double canComeAmount;
	private Integer pushCount;
	private Double badAmount;
	private Double praiseAmount;
	/**
	 * Reads 0 both when never set and when set to 0, unlike the Double fields beside it, which
	 * read null when unset.
	 */
	private int sharedAmount;
	private Double sysAllAmount;

	public String getServerMobile() {
		return serverMobile;
	}

	public void setServerMobile(String serverMobile) {
		this.serverMobile = serverMobile;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getBackOrderOver24H() {
		return backOrderOver24H;
	}

	public void setBackOrderOver24H(String backOrderOver24H) {
		this.backOrderOver24H = backOrderOver24H;
	}

	public String getBackOrderBetween24Hto12H() {
		return backOrderBetween24Hto12H;
	}

	public void setBackOrderBetween24Hto12H(String backOrderBetween24Hto12H) {
		this.backOrderBetween24Hto12H = backOrderBetween24Hto12H;
	}

	public String getBackOrderBetween4Hto12H() {
		return backOrderBetween4Hto12H;
	}

	public void setBackOrderBetween4Hto12H(String backOrderBetween4Hto12H) {
		this.backOrderBetween4Hto12H = backOrderBetween4Hto12H;
	}

	public void setBackOrder(Integer backOrder) {
		this.backOrder = backOrder;
	}

	public void setCanBuyAmount(Double canBuyAmount) {
		this.canBuyAmount = canBuyAmount;
	}

	public Double getCanComeAmount() {
		return canComeAmount;
	}

	public void setCanComeAmount(Double canComeAmount) {
		this.canComeAmount = canComeAmount;
	}

	public void setPushCount(Integer pushCount) {
		this.pushCount = pushCount;
	}

	public void setBadAmount(Double badAmount) {
		this.badAmount = badAmount;
	}

	public void setPraiseAmount(Double praiseAmount) {
		this.praiseAmount = praiseAmount;
	}

	public void setSharedAmount(int sharedAmount) {
		this.sharedAmount = sharedAmount;
	}

	public void setSysAllAmount(Double sysAllAmount) {
		this.sysAllAmount = sysAllAmount;
	}
}
