/*
 * Base for fragments: short toasts, one reusable loading dialog, activity launching with optional
 * extras, a network check, and a service start that refreshes the logged-in customer. This class
 * never calls initView, setListener or bindData, so each subclass decides when they run.
 */
package com.taldatec.xyy.ezuliao.fragmentbase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.taldatec.xyy.ezuliao.service.UpdateUserService;
import com.taldatec.xyy.ezuliao.utils.CommonTools;

/**
 * Fragment基类：提示、等待框、页面跳转
 */
public abstract class BaseFragment extends Fragment {
	private ProgressDialog progressDialog;

	/** 视图初始化 */
	public abstract void initView();

	/** 监听器注册 */
	public abstract void setListener();

	/** 数据绑定初始化 */
	public abstract void bindData();

	public void showToastMsg(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showDialog() {
		// The dialog is created on first use and then reused, so its message is set only once.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	public void dismissDialog() {
		// Calling this before showDialog, or while the dialog is hidden, does nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void openActivity(Activity activity, Class<?> cls) {
		openActivity(activity, cls, null);
	}

	/**
	 * The caller passes the activity to start from; a null bundle just sends no extras.
	 */
	public void openActivity(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	public boolean checkNewWork() {
		return CommonTools.checkNet(getActivity());
	}

	/** 刷新登录的顾客 */
	public void sendUserBroadCast() {
		// Each call starts UpdateUserService again. getActivity() is null while the fragment is
		// detached, so call this only while it is attached.
		getActivity().startService(new Intent(getActivity(), UpdateUserService.class));
	}
}
