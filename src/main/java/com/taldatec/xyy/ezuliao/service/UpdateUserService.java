/*
 * Refreshes the logged-in user's profile from the server once per start. onStartCommand calls
 * updateUser, which stops the service when there is no network and otherwise runs GetUserTask with
 * the user's id. The task posts to the user-info endpoint on a background thread. Back on the main
 * thread, it turns the first entry of the "msg" array into a User through parseUser and hands it
 * to the application. The service stops itself on success or when offline. A failed request or a
 * status other than 1 leaves it running.
 */
package com.taldatec.xyy.ezuliao.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.utils.CommonTools;
import com.taldatec.xyy.ezuliao.utils.DateUtil;
import com.taldatec.xyy.ezuliao.utils.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateUserService extends Service {
	private static final int LOST_NETWORK = 1;
	private BaseApplication app;
	private final Timer timer = new Timer();
	private TimerTask task;

	@Override
	public void onCreate() {
		super.onCreate();
		this.app = (BaseApplication) getApplicationContext();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		updateUser();
		return START_REDELIVER_INTENT;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public synchronized void updateUser() {
		// 检查网络
		if (!CommonTools.checkNet(UpdateUserService.this)) {
			// 无网络
			stopSelf();
		} else {
			// 有网络
			Map<String, String> params = new HashMap<String, String>();
			// app.getCurrentUser() must be non-null here, or this throws on the main thread.
			params.put("uid", app.getCurrentUser().getUserId());

			// 开启线程获取数据
			GetUserTask task = new GetUserTask();
			task.execute(params);
		}

	}

	/** 解析服务器返回的用户 */
	public static User parseUser(JSONObject msg) throws Exception {
		User user = new User();
		user.setUserId(msg.optString("id"));
		user.setUserName(msg.optString("user_name"));
		user.setNickName(msg.optString("nick_name"));
		// opt returns null for a missing key, unlike optString. So "realname" and "photos" must be
		// present, or toString throws and the whole parse fails.
		user.setRealName(msg.opt("realname").toString());
		user.setFriendsId(msg.optString("friendsid"));
		user.setRegIp(msg.optString("reg_ip"));
		user.setOnLine(msg.optString("online"));

		String qsImg = msg.optString("qsimg");
		String bsImg = msg.optString("bsimg");

		// optString gives "" for a missing key and "null" for a JSON null. Both become "", so the
		// image fields never hold the text null.
		if ("".equals(qsImg) || "null".equals(qsImg)
				|| qsImg == null) {
			qsImg = "";
		}
		if ("".equals(bsImg) || "null".equals(bsImg)
				|| bsImg == null) {
			bsImg = "";
		}

		user.setQsImg(qsImg);
		user.setBsImg(bsImg);

		String lbs = msg.optString("lbs");
		if ("".equals(lbs) || "null".equals(lbs)) {
			// A missing position becomes "0,0", the same value GpsService.sendLocation sends
			// without a location.
			lbs = "0,0";
		}
		user.setLbs(lbs);

		user.setMobile(msg.optString("mobile"));
		user.setSex(msg.optString("sex"));
		user.setAddress(msg.optString("address"));
		user.setPassWord(msg.optString("password"));
		user.setCareer(msg.optString("career"));
		user.setAvatar(msg.optString("avatar"));
		user.setPhotos(msg.opt("photos").toString());

		String ammount = msg.optString("amount");
		// When amount is blank or "null" the setter is skipped, and User keeps whatever value it
		// starts with.
		if (!"".equals(ammount) && !"null".equals(ammount)) {
			user.setAmount(ammount);
		}

		user.setIntroduction(msg.optString("instroduction"));
		user.setHomeAddress(msg.optString("homeadress"));
		user.setWorkAddress(msg.optString("workadress"));
		user.setLifeAddress(msg.optString("lifeadress"));
		user.setPushCode(msg.optString("msn"));
		user.setHobby(msg.optString("hobby"));
		user.setEducation(msg.optString("education"));
		user.setSchool(msg.optString("school"));
		user.setGroupId(msg.optString("group_id"));
		user.setSalt(msg.optString("salt"));
		user.setRegTime(msg.optString("reg_time"));

		String str = msg.optString("birthday").toString();
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd");
		// No birthday gives today's date and age "0". A value containing "/Date" goes to DateUtil.
		// Anything else is parsed and reformatted, e.g. "1990-1-5" becomes "1990-01-05", before
		// getAge derives the age. getAge throws for a future date, which aborts the whole parse.
		if ("".equals(str) || "null".equals(str)) {
			user.setBirthday(sdf.format(new Date()));
			user.setAge("0");
		} else {
			String bthday = "";
			if (str.contains("/Date")) {
				bthday = DateUtil.getFormatDate(str,
						"yyyy-MM-dd");
			} else {
				bthday = sdf.format(sdf.parse(str));
			}
			String age = CommonTools.getAge(bthday);
			user.setBirthday(bthday);
			user.setAge(age);
		}

		user.setAnthEntication1(msg
				.optString("authentication1"));
		user.setAnthEntication2(msg
				.optString("authentication2"));
		user.setAnthEntication3(msg
				.optString("authentication3"));
		user.setAnthEntication4(msg
				.optString("authentication4"));
		return user;
	}

	class GetUserTask extends AsyncTask<Map<String, String>, Void, String> {
		@Override
		protected String doInBackground(Map<String, String>... params) {
			String result = "";
			try {
				// On failure the result stays "", which onPostExecute treats as nothing to do.
				result = HttpUtils.requstHttp(
						BaseApplication.SERVER + "/ashx/user/GetUserInfo.ashx", params[0]);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread. JSON or parse errors are caught and ignored, leaving the
			// stored user unchanged and the service running.
			if (!"".equals(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					String statusCode = jsonObject.getString("status");
					int status = Integer.parseInt(statusCode);
					if (status == 1) {
						// 执行成功
						JSONArray msg_json = jsonObject.getJSONArray("msg");
						JSONObject msg = msg_json.getJSONObject(0);
						User user = parseUser(msg);
						app.setUser(user);
						UpdateUserService.this.stopSelf();
					}
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Shows a short toast asking the user to check the network whenever a LOST_NETWORK message
	 * arrives.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOST_NETWORK:
				Toast.makeText(getApplicationContext(), "请检查网络",
                        Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};
}
