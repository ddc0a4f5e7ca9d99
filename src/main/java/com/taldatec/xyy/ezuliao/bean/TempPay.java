/*
 * Serializable holder for an order draft: the chosen project list, a string parameter map and the
 * user, each kept as the reference passed to its setter, so later changes to them show through.
 */
package com.taldatec.xyy.ezuliao.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 下单页面填写的内容
 */
public class TempPay implements Serializable {
	private List<ServiceProject> pro;
	private Map<String, String> parmas;
	private User user;

	public List<ServiceProject> getPro() {
		return pro;
	}

	public void setPro(List<ServiceProject> pro) {
		this.pro = pro;
	}

	public Map<String, String> getParmas() {
		return parmas;
	}

	public void setParmas(Map<String, String> parmas) {
		this.parmas = parmas;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
