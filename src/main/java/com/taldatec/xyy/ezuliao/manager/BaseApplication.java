/*
 * Process-wide state set up when the app starts: the server address, the logged-in customer,
 * configuration, order and payment data, and image loading. The customer is the only piece written
 * to SharedPreferences. It is restored in onCreate and rewritten on every setUser, so it survives
 * a restart. Config, the order form and the WeChat payment order live only in memory and are null
 * again in a new process.
 */
package com.taldatec.xyy.ezuliao.manager;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.bean.Config;
import com.taldatec.xyy.ezuliao.bean.PayTempOrder;
import com.taldatec.xyy.ezuliao.bean.TempPay;
import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.imageloader.ImageLoaderConfig;

import net.tsz.afinal.FinalBitmap;

/**
 * 应用入口：服务器地址、登录的顾客（重启后仍保留）、系统配置、下单与支付中的数据、图片加载
 */
public class BaseApplication extends Application {
	/** 服务器地址，启动时取字符串资源 server */
	public static String SERVER;

	private User user;
	private FinalBitmap finalBitmap;
	private Config config;
	private TempPay pay;
	private PayTempOrder tempOrder;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here, before any activity or service runs, so static readers such as HttpUtils and
		// PayUtils see the address from app start onward.
		SERVER = getString(R.string.server);
		ImageLoaderConfig.initImageLoader(this, "ezuliao/images");
		// Reads the JSON that setUser stored under key "user" in preferences file "user"; with no
		// saved entry, user stays null.
		String json = getSharedPreferences("user", MODE_PRIVATE).getString("user", null);
		if (json != null) {
			user = new Gson().fromJson(json, User.class);
		}
	}

	public User getCurrentUser() {
		return user;
	}

	/** 保存顾客；null 表示忘记 */
	public void setUser(User user) {
		this.user = user;
		// Every change is written through at once; commit is synchronous, so the value is on disk
		// when this returns.
		SharedPreferences.Editor et = getSharedPreferences("user", MODE_PRIVATE).edit();
		if (user == null) {
			et.remove("user");
		} else {
			et.putString("user", new Gson().toJson(user));
		}
		et.commit();
	}

	public FinalBitmap getFinalBitmap() {
		// Created on the first request and shared afterwards.
		if (finalBitmap == null) {
			finalBitmap = FinalBitmap.create(this);
		}
		return finalBitmap;
	}

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	/** 下单页面填写的内容，返回下单页面时恢复 */
	public TempPay getPay() {
		return pay;
	}

	public void setPay(TempPay pay) {
		this.pay = pay;
	}

	/** 微信支付中的订单，支付结果页面用 */
	public PayTempOrder getTempOrder() {
		return tempOrder;
	}

	public void setTempOrder(PayTempOrder tempOrder) {
		this.tempOrder = tempOrder;
	}
}
