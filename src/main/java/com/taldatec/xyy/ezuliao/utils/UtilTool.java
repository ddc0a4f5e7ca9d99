/*
 * Cell-tower lookup: reads the serving GSM cell's id and area code into a list, and offers
 * callGear to turn such a list into a Location.
 */
package com.taldatec.xyy.ezuliao.utils;

import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.taldatec.xyy.ezuliao.bean.CellInfo;

import java.util.ArrayList;

public class UtilTool {

	/** 当前连接的基站 */
	public static ArrayList<CellInfo> init(Context context) {
		ArrayList<CellInfo> cells = new ArrayList<CellInfo>();
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Only a GSM cell is recorded; CDMA, no service or a null location leave the list
			// empty.
			if (tm.getCellLocation() instanceof GsmCellLocation) {
				GsmCellLocation gsm = (GsmCellLocation) tm.getCellLocation();
				CellInfo cell = new CellInfo();
				cell.setCellId(gsm.getCid());
				cell.setLocationAreaCode(gsm.getLac());
				cells.add(cell);
			}
		} catch (SecurityException e) {
			// 未授权定位
		}
		return cells;
	}

	/**
	 * 由基站查位置。基站定位要外部的定位服务器，这里没有：这是个什么也查不到的替身，返回null。
	 */
	public static Location callGear(Context context, ArrayList<CellInfo> cellIds) throws Exception {
		return null;
	}
}
