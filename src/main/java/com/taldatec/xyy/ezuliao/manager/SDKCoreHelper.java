/*
 * Keeps one shared helper that starts the Yuntongxun IM kit for a user, logs in and reports the
 * result through app-wide broadcasts. init stores the user id and context. Once the kit reports it
 * is initialized, init fills one reusable auth object with force login and normal authentication
 * and calls login. The connection callback reads the stored context, so init must run before any
 * callback fires. On a failed connection it sends ACTION_KICK_OFF and shows a notification, and
 * for every state it sends ACTION_SDK_CONNECT. logout is static and uninitializes the kit once
 * logout completes.
 */
package com.taldatec.xyy.ezuliao.manager;

import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.kitsdk.ECDeviceKit;
import com.yuntongxun.kitsdk.IMKitManager;
import com.yuntongxun.kitsdk.beans.ECAuthParameters;
import com.yuntongxun.kitsdk.listener.OnConnectSDKListener;
import com.yuntongxun.kitsdk.listener.OnInitSDKListener;
import com.yuntongxun.kitsdk.listener.OnLogoutSDKListener;
import com.yuntongxun.kitsdk.setting.ECPreferenceSettings;
import com.yuntongxun.kitsdk.setting.ECPreferences;
import com.yuntongxun.kitsdk.utils.ECNotificationManager;

import java.io.InvalidClassException;

/**
 * sdk联系助手
 */
public class SDKCoreHelper {
    /**
     * Broadcast Action: sent when the IM login fails; carries "kickoffText".
     */
    public static final String ACTION_KICK_OFF = "com.yuntongxun.Intent_ACTION_KICK_OFF";
    /**
     * Broadcast after every connection-state callback; extra "error" holds the SDK error code.
     */
    public static final String ACTION_SDK_CONNECT =
            "com.yuntongxun.Intent_Action_SDK_CONNECT";
    public static final String ACTION_LOGOUT = "com.yuntongxun.ECDemo_logout";
    private static final String TAG = "SDKCoreHelper";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SDKCoreHelper sInstance;
    public static SoftUpdate mSoftUpdate;
    private Context mContext;
    private ECAuthParameters mInitParams;
    /**
     * Set by init and read inside the login callback, which runs later.
     */
    private String mUserId = "";
    private IMKitManager mIMKitManager;

    private SDKCoreHelper() {
    }

    public static SDKCoreHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SDKCoreHelper();
        }
        return sInstance;
    }

    public void init(String userId, Context context) {
        mUserId = userId;
        mContext = context;
        mIMKitManager = ECDeviceKit.getIMKitManager();
        ECDeviceKit.init(userId, context, new OnInitSDKListener() {

            @Override
            public void onInitialized() {
                IMKitManager.setAutoReceiverOfflineMsg(true);
                // The auth object is reused across repeated init calls; only its fields are
                // overwritten.
                if (mInitParams == null) {
                    mInitParams = new ECAuthParameters();
                }
                mInitParams.setAppKey("YOUR_APP_KEY");
                mInitParams.setUserId(mUserId);
                mInitParams.setAppToken("YOUR_APP_TOKEN");
                mInitParams.setLoginMode(ECInitParams.LoginMode.FORCE_LOGIN);
                mInitParams.setLoginType(ECInitParams.LoginAuthType.NORMAL_AUTH);

                ECDeviceKit.login(mInitParams, new OnConnectSDKListener() {

                    @Override
                    public void onConnectState(ECDevice.ECConnectState state,
                                               ECError error) {
                        // On failure, the SETTINGS_REGIST_AUTO preference is rewritten. An
                        // InvalidClassException is only printed, so the broadcast and notification
                        // still follow.
                        if (state == ECDevice.ECConnectState.CONNECT_FAILED) {
                            try {
                                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, "", true);
                            } catch (InvalidClassException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(ACTION_KICK_OFF);
                            // The same error message goes into the broadcast extra "kickoffText"
                            // and into the notification.
                            intent.putExtra("kickoffText", error.errorMsg);
                            mContext.sendBroadcast(intent);
                            // notify user.
                            ECNotificationManager.getInstance()
                                    .showKickoffNotification(mContext,
                                            error.errorMsg);
                        } else if (state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
                            System.out.println("登录成功");
                        }
                        // This runs for every state, so a failed connection sends two broadcasts:
                        // first the kick-off, then the connect result.
                        Intent intent = new Intent(
                                ACTION_SDK_CONNECT);
                        intent.putExtra("error", error.errorCode);
                        mContext.sendBroadcast(intent);
                    }

                    @Override
                    public void onConnect() {
                    }

                    @Override
                    public void onDisconnect(ECError error) {
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
            }

        });
    }

    /**
     * The kit is uninitialized only inside the logout callback, so teardown waits until logout has
     * finished; the helper's stored user and context are left as they are.
     */
    public static void logout() {
        ECDeviceKit.logout(new OnLogoutSDKListener() {
            @Override
            public void onLogout() {
                ECDeviceKit.unInitial();
            }
        });
    }

    /**
     * Plain holder pairing a version string with an integer mode.
     */
    public static class SoftUpdate {

        public SoftUpdate(String version, int mode) {
            this.version = version;
            this.mode = mode;
        }

        public String version;
        public int mode;
    }
}
