/*
 * Serializable project line inside an order, every field a String set and read as is. sell_price
 * and quantitys stay text, so a line total needs both parsed, e.g. "50" and "3" give 150. dw and
 * ttime are stored as given without interpretation.
 */
package com.taldatec.xyy.ezuliao.bean;

import java.io.Serializable;

/**
 * 订单中的服务项目
 */
public class TempProject implements Serializable {
	private String id;
	private String title;
	private String img_url;
	private String sell_price;
	private String quantitys;
	private String dw;
	private String ttime;
	/**
	 * isCheck is text, not a boolean, so callers compare its string value.
	 */
	private String isCheck;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getSell_price() {
		return sell_price;
	}

	public void setSell_price(String sell_price) {
		this.sell_price = sell_price;
	}

	public String getQuantitys() {
		return quantitys;
	}

	public void setQuantitys(String quantitys) {
		this.quantitys = quantitys;
	}

	public String getDw() {
		return dw;
	}

	public void setDw(String dw) {
		this.dw = dw;
	}

	public String getTtime() {
		return ttime;
	}

	public void setTtime(String ttime) {
		this.ttime = ttime;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}
}
