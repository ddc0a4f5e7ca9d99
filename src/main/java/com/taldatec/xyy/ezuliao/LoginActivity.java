/*
 * Login screen: a remembered customer with gesture lock set goes straight to gesture unlock,
 * otherwise the phone number and password are posted to the server. After a status 1 reply the
 * parsed user is stored in the application before the next screen opens, which is either gesture
 * setup or the main page. gestureOn and gestureKept read two preference files and are checked both
 * at start and again after a successful login.
 */
package com.taldatec.xyy.ezuliao;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.reg.RegMobileActivity;
import com.taldatec.xyy.ezuliao.service.UpdateUserService;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 登录页面（启动页）
 */
public class LoginActivity extends BaseFinalActivity {
	@ViewInject(id = R.id.et_login_phone)
	EditText et_phone;
	@ViewInject(id = R.id.et_login_password)
	EditText et_pass;
	@ViewInject(id = R.id.btn_login_phone_ok, click = "login_Click")
	Button btn_login;
	@ViewInject(id = R.id.tv_login_register, click = "register_Click")
	TextView tv_register;
	@ViewInject(id = R.id.tv_login_forget, click = "forgetPass_Click")
	TextView tv_forget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// 记住的顾客：手势密码开着且已设置时用手势解锁
		if (((BaseApplication) getApplicationContext()).getCurrentUser() != null && gestureOn() && gestureKept()) {
			openActivity(LoginGestureActivity.class);
			// Finishing takes the login screen off the back stack, so backing out of gesture
			// unlock does not land here.
			finish();
		}
	}

	/**
	 * A missing "state" key counts as on, so a fresh install treats gesture lock as enabled.
	 */
	private boolean gestureOn() {
		return getSharedPreferences("GesToggle", MODE_PRIVATE).getBoolean("state", true);
	}

	/**
	 * A pattern counts as saved when the stored "pass" string has at least four comma-separated
	 * parts: "" splits to one part and fails, "3,5,7,9" gives four and passes.
	 */
	private boolean gestureKept() {
		return getSharedPreferences("GesPass", MODE_PRIVATE).getString("pass", "").split(",").length >= 4;
	}

	public void login_Click(View v) {
		String mobile = et_phone.getText().toString().trim();
		String pass = et_pass.getText().toString().trim();
		// Both fields were trimmed, so input of only spaces is rejected as empty; the phone number
		// is checked before the password.
		if ("".equals(mobile)) {
			showToastMsg("手机号码不能为空");
		} else if ("".equals(pass)) {
			showToastMsg("密码不能为空");
		} else {
			AjaxParams param = new AjaxParams();
			param.put("mobile", mobile);
			param.put("Password", pass);
			FinalHttp http = new FinalHttp();
			http.post(BaseApplication.SERVER + "/ashx/user/Login.ashx", param, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					try {
						JSONObject json = new JSONObject(t.toString());
						// The user is stored before any screen opens, because MainPagerActivity
						// reads the current user's mobile in its onCreate.
						if (json.getInt("status") == 1) {
							((BaseApplication) getApplicationContext()).setUser(
									UpdateUserService.parseUser(json.getJSONArray("msg").getJSONObject(0)));
							// With gesture lock on but no pattern saved, the customer is sent to
							// set one, flagged with islogin true.
							if (gestureOn() && !gestureKept()) {
								Bundle b = new Bundle();
								b.putBoolean("islogin", true);
								openActivity(GestureSetActivity.class, b);
							} else {
								openActivity(MainPagerActivity.class);
							}
							finish();
						} else {
							showToastMsg(json.getString("msg"));
						}
					} catch (Exception e) {
						// Malformed JSON, a missing key or an empty "msg" array all end here with
						// one generic message.
						showToastMsg("请求异常...");
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					showToastMsg("请检查网络...");
				}
			});
		}
	}

	public void register_Click(View v) {
		openActivity(RegMobileActivity.class);
	}

	public void forgetPass_Click(View v) {
		Bundle b = new Bundle();
		b.putString("title", "找回密码");
		openActivity(FindPassActivity.class, b);
	}

	@Override
	public void initView() {
	}

	@Override
	public void registListener() {
	}

	@Override
	public void bindData() {
	}
}
