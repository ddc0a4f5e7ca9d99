/*
 * Base for the app's screens on FinalActivity: each instance is added to AppManager on create and
 * removed on destroy, after its progress dialog is dismissed. Subclasses share helpers for
 * messages, waiting, opening screens and refreshing the user, and must implement initView,
 * registListener and bindData, which nothing here calls.
 */
package com.taldatec.xyy.ezuliao.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taldatec.xyy.ezuliao.manager.AppManager;
import com.taldatec.xyy.ezuliao.service.UpdateUserService;
import com.taldatec.xyy.ezuliao.utils.CommonTools;

import net.tsz.afinal.FinalActivity;

/**
 * Activity基类：注解绑定视图（FinalActivity）、提示、等待框、页面跳转
 */
public abstract class BaseFinalActivity extends FinalActivity {
	/**
	 * Simple name of the runtime subclass, e.g. "LoginActivity".
	 */
	protected final String TAG = getClass().getSimpleName();
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing first keeps a showing dialog from outliving its window.
		dismissDialog();
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** 视图初始化 */
	public abstract void initView();

	/** 监听器注册 */
	public abstract void registListener();

	/** 数据绑定初始化 */
	public abstract void bindData();

	public void showToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showDialog() {
		// The dialog is created once and reused; later calls only show it again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	public void dismissDialog() {
		if (isShowing()) {
			progressDialog.dismiss();
		}
	}

	public boolean isShowing() {
		// False until showDialog has been called once.
		return progressDialog != null && progressDialog.isShowing();
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		// A null bundle starts the screen with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/** 检查网络 */
	public boolean checkNewWork() {
		return CommonTools.checkNet(this);
	}

	/** 刷新登录的顾客 */
	public void sendUserBroadCast() {
		// Starts UpdateUserService; no broadcast is sent here.
		startService(new Intent(this, UpdateUserService.class));
	}
}
