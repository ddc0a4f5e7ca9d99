/*
 * Tracks open activities in a process-wide stack so they can be finished by class or all at once.
 * AppExit logs the account out: it finishes every activity, stops location reporting, forgets the
 * saved customer and opens the login page.
 */
package com.taldatec.xyy.ezuliao.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taldatec.xyy.ezuliao.LoginActivity;
import com.taldatec.xyy.ezuliao.service.GpsService;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 打开的Activity栈
 */
public class AppManager {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 结束该类的所有Activity */
	public void killActivity(Class<?> cls) {
		// Loops over a copy, so removeActivity calls made while activities finish cannot disturb
		// the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// Matches the exact class only; instances of subclasses are left open.
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	/** 退出账号：结束所有Activity，退出即时通讯，停止定位上报，忘记登录的顾客，回到登录页 */
	public void AppExit(Context context) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		SDKCoreHelper.logout();
		context.stopService(new Intent(context, GpsService.class));
		((BaseApplication) context.getApplicationContext()).setUser(null);
		// The login page opens last, after the saved customer has been cleared, so it starts with
		// no user remembered.
		context.startActivity(new Intent(context, LoginActivity.class));
	}
}
