/*
 * Serializable system message: id, message text and time are readable, while tchName can only be
 * set. All values are strings, including the time.
 */
package com.taldatec.xyy.ezuliao.bean;

import java.io.Serializable;

/**
 * 系统消息
 */
public class Message implements Serializable {
	private String id;
	private String tchName;
	private String tchMessage;
	private String tchTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTchName(String tchName) {
		this.tchName = tchName;
	}

	public String getTchMessage() {
		return tchMessage;
	}

	public void setTchMessage(String tchMessage) {
		this.tchMessage = tchMessage;
	}

	public String getTchTime() {
		return tchTime;
	}

	public void setTchTime(String tchTime) {
		this.tchTime = tchTime;
	}
}
