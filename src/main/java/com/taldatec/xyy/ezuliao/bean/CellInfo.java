/*
 * Holds a cell id and location area code; the class has setters only, no getters.
 */
package com.taldatec.xyy.ezuliao.bean;

import java.io.Serializable;

/**
 * 基站信息
 */
public class CellInfo implements Serializable {
	private int cellId;
	private int locationAreaCode;

	public void setCellId(int cellId) {
		this.cellId = cellId;
	}

	public void setLocationAreaCode(int locationAreaCode) {
		this.locationAreaCode = locationAreaCode;
	}
}
