/*
 * Reports the device position to the server every five minutes while the service runs. onCreate
 * builds a Gps helper and a cell list from UtilTool.init. Each start command schedules a TimerTask
 * that calls getGps at once, then every 300000 ms on the Timer's own thread. getGps asks the Gps
 * helper first and falls back to a cell lookup. It then stores "latitude,longitude" on the current
 * user and posts it with an online flag through sendLocation. onDestroy cancels the timer and
 * closes the helper, and bound clients reach the instance through MyBinder.
 */
package com.taldatec.xyy.ezuliao.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.taldatec.xyy.ezuliao.bean.CellInfo;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.utils.Gps;
import com.taldatec.xyy.ezuliao.utils.HttpUtils;
import com.taldatec.xyy.ezuliao.utils.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GpsService extends Service {
	private static final String TAG = GpsService.class.getSimpleName();

	private BaseApplication app;
	ArrayList<CellInfo> cellIds = null;
	private Gps gps = null;
	private MyBinder binder = new MyBinder();
	private final Timer timer = new Timer();
	private TimerTask task;

	@Override
	public void onCreate() {
		app = (BaseApplication) getApplicationContext();
		gps = new Gps(this);
		cellIds = UtilTool.init(this);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startTimerTask();
		// If the process is killed, the system recreates the service and redelivers the last
		// intent, which schedules polling again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class MyBinder extends Binder {
		public GpsService getMyService() {
			return GpsService.this;
		}
	};

	public void startTimerTask() {
		task = new TimerTask() {
			@Override
			public void run() {
				getGps();
			}
		};
		// Each call adds another task to the same timer, so two start commands give two polling
		// tasks.
		timer.schedule(task, 0, 300000);
	}

	public void getGps() {
		if (gps != null) {
			Location location = gps.getLocation();
			if (location == null) {
				try {
					// An exception from the cell lookup is treated as no fix, so this tick logs
					// and sends nothing.
					location = UtilTool.callGear(this, cellIds);
				} catch (Exception e) {
					location = null;
					e.printStackTrace();
				}
				if (location == null) {
					Log.v(TAG, "cell location null");
				}
			}
			if (location != null) {
				if (app.getCurrentUser() != null) {
					app.getCurrentUser().setLbs(
							location.getLatitude() + "," + location.getLongitude());
					sendLocation(location);
				}
			}
		}
	}

	/*
	 * 
	 * 设置成在线
	 */
	public void sendLocation(final Location loc) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Uid", app.getCurrentUser().getUserId());
		params.put("Online", "1");

		if (loc == null) {
			params.put("LBS", "0,0");
		} else {

			params.put("LBS", loc.getLatitude() + "," + loc.getLongitude());
		}

		try {
			String SetOnlineUserUri = BaseApplication.SERVER + "/ashx/user/SetOnline.ashx";

			// This blocking request runs on the Timer thread, not the main thread. Any failure is
			// caught below, so the next report waits for the next tick.
			String reponse = HttpUtils.requstHttp(SetOnlineUserUri, params);
			JSONObject jsonObject = new JSONObject(reponse.toString());
			String statusCode = jsonObject.getString("status");
			int status = Integer.parseInt(statusCode);

		} catch (Exception e) {
		}

	}

	public void onDestroy() {
		timer.cancel();
		if (cellIds != null && cellIds.size() > 0)
			cellIds = null;
		if (gps != null) {
			gps.closeLocation();
			gps = null;
		}
		super.onDestroy();
	};

}
