/*
 * Serializable time slot: time is readable, while the check flag and Integer minutes can only be
 * set; minutes stays null until set.
 */
package com.taldatec.xyy.ezuliao.bean;

import java.io.Serializable;

/**
 * 可预约的时间点
 */
public class OrderTime implements Serializable {
	private String time;
	private boolean check;
	private Integer minutes;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public void setMinutes(Integer minutes) {
		this.minutes = minutes;
	}
}
