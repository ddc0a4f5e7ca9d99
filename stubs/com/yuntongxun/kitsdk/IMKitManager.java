/*
 * Stand-in for the Yuntongxun IM kit's IMKitManager (the IM service can't be had here): a chat
 * opens as a toast naming the contact; no message is sent.
 */
package com.yuntongxun.kitsdk;

import android.widget.Toast;

public class IMKitManager {

	public static void setAutoReceiverOfflineMsg(boolean auto) {
	}

	public void startConversationActivity(String contactId, String contactName) {
		if (ECDeviceKit.context != null) {
			Toast.makeText(ECDeviceKit.context, "与" + contactName + "的会话", Toast.LENGTH_SHORT).show();
		}
	}
}
