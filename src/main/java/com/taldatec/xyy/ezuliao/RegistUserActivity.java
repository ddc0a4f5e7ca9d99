/*
 * Registration screen that sends a phone verification code and submits a new account. sendCode
 * posts the phone number, and registerUser copies the form into fields, checks them one by one and
 * calls submitData only when all checks pass. submitData shows a progress dialog and maps each
 * outcome to a message code; registerHandler closes the dialog and shows a toast for that code.
 * The two sex check boxes are kept exclusive in onClick, and both the back button and the back key
 * open LoginActivity.
 */
package com.taldatec.xyy.ezuliao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.net.SocketTimeoutException;

/**
 * 
 * @summary 注册用户界面
 * @name RegistUserActivity.java
 */

public class RegistUserActivity extends BaseFinalActivity implements View.OnClickListener {
	@ViewInject(id = R.id.ibtn_back, click = "backTo")
	ImageButton ibtn_back;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.et_rgst_name)
	EditText et_name;
	@ViewInject(id = R.id.et_rgst_tel)
	EditText et_phone;
	@ViewInject(id = R.id.et_rgst_password)
	EditText et_password;
	@ViewInject(id = R.id.chk_rgst_man)
	CheckBox chk_man;
	@ViewInject(id = R.id.chk_rgst_wmen)
	CheckBox chk_wmen;
	@ViewInject(id = R.id.btn_register, click = "registerUser")
	Button btn_registOk;
	@ViewInject(id = R.id.btn_rgst_send_code, click = "sendCode")
	Button btn_sendCode;
	@ViewInject(id = R.id.et_rgst_phoneCode)
	EditText et_phoneCode;
	@ViewInject(id = R.id.et_rgst_pushCode)
	EditText et_pushCode;
	@ViewInject(id = R.id.chk_rgst_protocol)
	CheckBox chk_protocol;
	@ViewInject(id = R.id.tv_rgst_protocol, click = "openUserProtocol")
	TextView tv_protocol;

	/**
	 * What codes for registerHandler, one per outcome of submitData.
	 */
	private static final int REGISTER_SUCCESS = 200;
	private static final int REGISTER_FAILD = 300;
	private static final int REGISTER_TIMEOUT = 400;
	private static final int REGISTER_NO_NET = 500;
	private static final int REGISTER_EXCEPTION = 600;

	/**
	 * Filled by registerUser and read by submitData, so submitData relies on registerUser having
	 * run first.
	 */
	private String name = "";
	private String pass = "";
	private String tel = "";
	private String sex = "";
	private String code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_user);

		tv_title.setText("注册");
		
		chk_man.setOnClickListener(this);
		chk_wmen.setOnClickListener(this);

	}

	// 按返回键
	public void backTo(View view) {
		openActivity(LoginActivity.class);
	}

	// 获取验证码
	public void sendCode(View view) {

		// Only emptiness is checked here, after trimming; the request itself sends the untrimmed
		// text.
		if ("".equals(et_phone.getText().toString().trim())) {
			showToastMsg("请输入手机号码");
			et_phone.setText("");
		} else {
			AjaxParams params = new AjaxParams();
			params.put("mobile", et_phone.getText().toString());
			FinalHttp http = new FinalHttp();
			http.post(BaseApplication.SERVER + "/ashx/user/RegGetcode.ashx", params,
					new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							try {
								JSONObject json = new JSONObject(t.toString());
								Integer status = Integer.valueOf(json.get(
										"status").toString());
								// On success only the button label changes; the button stays
								// enabled and can be tapped again.
								if (status == 1) {
									btn_sendCode.setText("重新获取");
									showToastMsg("发送成功");
								} else {
									showToastMsg("发送失败");
								}
							} catch (Exception e) {
								showToastMsg("发送异常");
							}
						}

					});
		}
	}

	public void openUserProtocol(View view) {
		Bundle b = new Bundle();
		// Opens the bundled asset page with its title in ShowHtml_Activity.
		b.putString("url", "file:///android_asset/protocol.html");
		b.putString("title", "注册协议");
		openActivity(ShowHtml_Activity.class, b);
	}

	public void registerUser(View view) {

		name = et_name.getText().toString().trim();
		pass = et_password.getText().toString().trim();
		tel = et_phone.getText().toString().trim();
		// Reset on each call so that no checked box gives ""; if both boxes were checked, "男"
		// wins.
		sex = "";
		if (chk_man.isChecked()) {
			sex = "男";
		} else if (chk_wmen.isChecked()) {
			sex = "女";
		}
		code = et_phoneCode.getText().toString().trim();

		// Checks run in order, and only the first failure is shown; for example, an empty name is
		// reported even when the phone is empty too. The phone must be exactly 11 characters long,
		// with no check on digits.
		if ("".equals(name)) {
			showToastMsg("姓名不能为空");
			et_name.setText("");
		} else if ("".equals(sex)) {
			showToastMsg("请选择性别");
		} else if (pass == null || "".equals(pass)) {
			showToastMsg("密码不能为空");
			et_password.setText("");
		} else if (tel == null || "".equals(tel)) {
			showToastMsg("手机号不能为空");
			et_phone.setText("");
		} else if (tel.length() != 11) {
			showToastMsg("手机格式不正确");
			et_phone.setText("");
		} else if ("".equals(code)) {
			showToastMsg("验证码错误");
			et_phoneCode.setText("");
			btn_sendCode.setText("发送验证码");
		} else if ("".equals(sex)) {
			showToastMsg("性别不能为空");
		} else if (!chk_protocol.isChecked()) {
			showToastMsg("请阅读注册协议");
		} else {
			submitData();
		}
	}

	public void submitData() {
		AjaxParams params = new AjaxParams();
		params.put("mobile", tel);
		params.put("Code", code);
		params.put("Password", pass);
		params.put("realname", name);
		params.put("sex", sex);

		// Appending to "" turns the Editable into a String; an empty field sends "".
		params.put("incode", "" + et_pushCode.getText());

		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/user/Greg.ashx", params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				// The dialog opened here is closed in onFailure or by registerHandler.
				showDialog();
			}

			@Override
			public void onSuccess(Object t) {
				
				try {
					JSONObject json = new JSONObject(t.toString());
					Integer status = Integer.valueOf(json.get("status")
							.toString());
					if (status == 1) {
						registerHandler.sendEmptyMessage(REGISTER_SUCCESS);
						// The activity finishes straight after queuing success, and the handler
						// still shows the toast.
						finish();
					} else {
						registerHandler.sendEmptyMessage(REGISTER_FAILD);
					}
				} catch (Exception e) {
					registerHandler.sendEmptyMessage(REGISTER_EXCEPTION);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (isShowing()) {
					dismissDialog();
				}
				// Only socket timeouts are reported as timeouts; every other failure is reported
				// as a network problem.
				registerHandler.sendEmptyMessage(t instanceof SocketTimeoutException ? REGISTER_TIMEOUT : REGISTER_NO_NET);
			}
		});

	}

	Handler registerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog before any toast, for every message code.
			if (isShowing()) {
				dismissDialog();
			}
			switch (msg.what) {
			case REGISTER_SUCCESS:
				showToastMsg("注册成功");
				break;
			case REGISTER_FAILD:
				showToastMsg("注册失败");
				break;
			case REGISTER_TIMEOUT:
				showToastMsg("连接超时...");
				break;
			case REGISTER_NO_NET:
				showToastMsg("请检查网络...");
				break;
			case REGISTER_EXCEPTION:
				showToastMsg("请求异常...");
				break;
			}
		}
	};
	
	@Override
	public void initView() {
	
	}

	@Override
	public void registListener() {
	
	}

	@Override
	public void bindData() {
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count check makes a held key open LoginActivity only once; the event still
		// goes to super, so the default back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			openActivity(LoginActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		int vid = view.getId();
		switch(vid){
		// Checking one sex box unchecks the other. Tapping an already checked box clears it, which
		// leaves neither box checked.
		case R.id.chk_rgst_man:
			if(chk_wmen.isChecked()){
				chk_wmen.setChecked(false);
			}
			break;
		case R.id.chk_rgst_wmen:
			if(chk_man.isChecked()){
				chk_man.setChecked(false);
			}
			break;
		}
		
	}
}
