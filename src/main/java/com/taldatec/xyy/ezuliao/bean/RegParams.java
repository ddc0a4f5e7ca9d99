/*
 * Serializable carrier for registration values, each a String set and read as is. Fields not yet
 * filled stay null, so a later reader sees null rather than an empty string. Nothing checks
 * format: mobile, birthday, sex and area are plain text.
 */
package com.taldatec.xyy.ezuliao.bean;

import java.io.Serializable;

/**
 * 注册向导各步填写的内容
 */
public class RegParams implements Serializable {
	private String mobile;
	/**
	 * code and anthCode are separate fields; setting one does not fill the other.
	 */
	private String code;
	private String name;
	private String password;
	private String birthday;
	private String sex;
	private String area;
	private String anthCode;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAnthCode() {
		return anthCode;
	}

	public void setAnthCode(String anthCode) {
		this.anthCode = anthCode;
	}
}
