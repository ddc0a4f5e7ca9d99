/*
 * Stand-in for JPush (the push service can't be had here): it keeps the silence time it is given,
 * in the preferences "JPushInterface".
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
		context.getSharedPreferences("JPushInterface", 0).edit()
				.putString("silenceTime", startHour + ":" + startMinute + "-" + endHour + ":" + endMinute).commit();
	}
}
