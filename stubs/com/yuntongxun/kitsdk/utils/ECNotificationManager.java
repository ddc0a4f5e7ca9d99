/*
 * Stand-in for the Yuntongxun IM kit's ECNotificationManager: a kick-off is shown as a toast.
 */
package com.yuntongxun.kitsdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ECNotificationManager {
	private static final ECNotificationManager instance = new ECNotificationManager();

	public static ECNotificationManager getInstance() {
		return instance;
	}

	public void showKickoffNotification(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
