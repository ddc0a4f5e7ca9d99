/*
 * Serializable service item with text name, price, time, unit, image and count, plus a text
 * isCheck flag and a boolean buy flag. Price, time and count are strings, so a total needs them
 * parsed first, e.g. price "98" with count "2" gives 196 only after converting both.
 * proj_details_link can be set but has no getter.
 */
package com.taldatec.xyy.ezuliao.bean;

import java.io.Serializable;

/**
 * 技师的服务项目
 */
public class ServiceProject implements Serializable {
	private String id;
	private String categry_id;
	private String proj_name;
	private String proj_price;
	private String proj_time;
	private String proj_unit;
	private String proj_details_link;
	private String img_url;
	private String count;
	/**
	 * isCheck is a String while buy is a boolean that starts false; the two flags are independent.
	 */
	private String isCheck;
	private boolean buy;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategry_id() {
		return categry_id;
	}

	public void setCategry_id(String categry_id) {
		this.categry_id = categry_id;
	}

	public String getProj_name() {
		return proj_name;
	}

	public void setProj_name(String proj_name) {
		this.proj_name = proj_name;
	}

	public String getProj_price() {
		return proj_price;
	}

	public void setProj_price(String proj_price) {
		this.proj_price = proj_price;
	}

	public String getProj_time() {
		return proj_time;
	}

	public void setProj_time(String proj_time) {
		this.proj_time = proj_time;
	}

	public String getProj_unit() {
		return proj_unit;
	}

	public void setProj_unit(String proj_unit) {
		this.proj_unit = proj_unit;
	}

	public void setProj_details_link(String proj_details_link) {
		this.proj_details_link = proj_details_link;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isBuy() {
		return buy;
	}

	public void setBuy(boolean buy) {
		this.buy = buy;
	}
}
