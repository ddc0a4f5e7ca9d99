/*
 * Serializable order entry for one technician with contact, address, payment, service-time and
 * amount fields plus the list of ordered projects. All scalar fields are strings stored as given,
 * and goods holds the list passed to setGoods, not a copy. uid, accept_name, payment_id, the
 * service start and end times, real_amount, otheramount and point can be set but have no getters
 * here.
 */
package com.taldatec.xyy.ezuliao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单中的技师及其服务
 */
public class TempTch implements Serializable {
	private String uid;
	/**
	 * send_user_id is kept apart from uid; setting one leaves the other unchanged.
	 */
	private String send_user_id;
	private String nick_name;
	private String remark_name;
	private String avatar;
	private String mobile;
	private String address;
	private String area;
	private String accept_name;
	private String payment_id;
	private String servtype;
	private String servstarttime;
	private String servendtime;
	/**
	 * real_amount and otheramount are text and are not summed or checked against the goods prices.
	 */
	private String real_amount;
	private String message;
	private String otheramount;
	private String point;
	/**
	 * null until setGoods is called, so getGoods can return null.
	 */
	private List<TempProject> goods;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSend_user_id() {
		return send_user_id;
	}

	public void setSend_user_id(String send_user_id) {
		this.send_user_id = send_user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getRemark_name() {
		return remark_name;
	}

	public void setRemark_name(String remark_name) {
		this.remark_name = remark_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public void setAccept_name(String accept_name) {
		this.accept_name = accept_name;
	}

	public void setPayment_id(String payment_id) {
		this.payment_id = payment_id;
	}

	public String getServtype() {
		return servtype;
	}

	public void setServtype(String servtype) {
		this.servtype = servtype;
	}

	public void setServstarttime(String servstarttime) {
		this.servstarttime = servstarttime;
	}

	public void setServendtime(String servendtime) {
		this.servendtime = servendtime;
	}

	public void setReal_amount(String real_amount) {
		this.real_amount = real_amount;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setOtheramount(String otheramount) {
		this.otheramount = otheramount;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public List<TempProject> getGoods() {
		return goods;
	}

	public void setGoods(List<TempProject> goods) {
		this.goods = goods;
	}
}
