/*
 * Runs the first step of registration, where the user enters a mobile number and a verification
 * code. getCode_Click posts the number to RegGetcode.ashx, and a status of 1 starts a one-second
 * countdown. The countdown runs on a Timer thread and updates the button through mHandler.
 * next_Click checks the input and calls checkCode, which posts the number and code to
 * CheckCode.ashx. When that returns status 1, both values go into the shared RegParams and
 * RegNameActivity opens; the Back key opens LoginActivity instead.
 */
package com.taldatec.xyy.ezuliao.reg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taldatec.xyy.ezuliao.LoginActivity;
import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.RegParams;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.utils.MobileUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class RegMobileActivity extends BaseFinalActivity {
	@ViewInject(id = R.id.et_reg_mobile)
	EditText et_mobile;
	@ViewInject(id = R.id.et_reg_code)
	EditText et_code;
	@ViewInject(click = "getCode_Click", id = R.id.btn_reg_getCode)
	Button btn_getCode;

	/**
	 * Seconds left before another code can be requested. It is reset to 60 after each successful
	 * send, counted down by the timer task and read by mHandler for the button label.
	 */
	private int index = 60;
	private Timer timer;

	@ViewInject(click = "next_Click", id = R.id.btn_reg_mobile_next)
	Button btn_next;

	/**
	 * Registration data passed between screens as the serializable "params" extra. When a later
	 * step returns here, it is restored so the number and code reappear.
	 */
	private RegParams mParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_user_mobile);
		// A fresh RegParams is built only when the screen starts with no extras, as it does from
		// the login screen.
		if (getIntent().getExtras() != null) {
			mParams = (RegParams) getIntent().getExtras().getSerializable(
					"params");
			et_mobile.setText(mParams.getMobile());
			et_code.setText(mParams.getCode());
		} else {
			mParams = new RegParams();
		}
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

	public void next_Click(View v) {
		if ("".equals(et_mobile.getText().toString())) {
			showToastMsg("手机号码不能为空");
		} else if (MobileUtils.isMobiPhoneNum(et_mobile.getText().toString())
				&& et_mobile.getText().toString().length() == 11) {
			if ("".equals(et_code.getText().toString())) {
				showToastMsg("验证码不能为空");
			} else 
		    {
					checkCode();
			}
		}else{
			showToastMsg("手机号格式不正确");
		}

	}
	//验证验证码
	public void checkCode() {
		AjaxParams params = new AjaxParams();
		params.put("mobile", et_mobile.getText().toString());
		params.put("Code", et_code.getText().toString());
		FinalHttp http = new FinalHttp();

		http.post(BaseApplication.SERVER + "/ashx/user/CheckCode.ashx", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				try {
					// The reply must be JSON with an integer-like "status". Any parse failure or
					// missing key lands in the catch and shows a generic error toast.
					JSONObject json = new JSONObject(t.toString());
					Integer status = Integer
							.valueOf(json.get("status").toString());
					if (status == 1) {						
						// The fields are read again when the reply arrives, so text edited during
						// the request is what gets stored.
						mParams.setMobile(et_mobile.getText().toString());
						mParams.setCode(et_code.getText().toString());
						Bundle b = new Bundle();
						b.putSerializable("params", mParams);
						openActivity(RegNameActivity.class,b);
						// Finishing drops this screen from the stack, so later steps rebuild it
						// from the params bundle when going back.
						finish();
					} else {
						showToastMsg(json.getString("msg"));
					}
				} catch (Exception e) {
					showToastMsg("异常...");
				}
			}
		});
	}
	public void getCode_Click(View v) {

		if ("".equals(et_mobile.getText().toString())) {
			showToastMsg("请输入手机号码");
			et_mobile.setText("");
		} else if (MobileUtils.isMobiPhoneNum(et_mobile.getText().toString())&& et_mobile.getText().toString().length()==11) {
			AjaxParams params = new AjaxParams();
			params.put("mobile", et_mobile.getText().toString());
			FinalHttp http = new FinalHttp();
			http.post(BaseApplication.SERVER + "/ashx/user/RegGetcode.ashx", params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							try {
								JSONObject json = new JSONObject(t.toString());
								Integer status = Integer.valueOf(json.get(
										"status").toString());
								if (status == 1) {
									// Resetting here means a second successful request restarts
									// from a full 60 seconds.
									index = 60;
									showToastMsg("发送成功");
	
									startTimer();
	
								} else {
									showToastMsg(json.getString("msg"));
								}
							} catch (Exception e) {
								showToastMsg("发送异常");
							}
						}
					});
		} else {
			showToastMsg("手机号格式不正确");
		}
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	public void startTimer() {
		// Cancelling any running timer keeps two tasks from decrementing index at once.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The button stays unclickable until the task posts message 2.
		btn_getCode.setClickable(false);
		TimerTask task = new TimerTask() {

			@Override
			public void run() {

				// With index at 60, the first tick runs immediately because the delay is 0; it
				// makes index 59 and shows 59. Sixty ticks bring it to 0, and the next tick sends
				// 2 and cancels the timer.
				if (index > 0) {
					index--;
					mHandler.sendEmptyMessage(1);

				} else {
					mHandler.sendEmptyMessage(2);
					timer.cancel();
				}
			}
		};

		timer.schedule(task, 0, 1000);
	}

	/**
	 * The Handler is created while the activity is constructed on the main thread, so its messages
	 * run where view updates are allowed. Message 1 refreshes the countdown label and message 2
	 * restores the button.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				btn_getCode.setText("（" + index + "秒）");
				break;
			case 2:
				btn_getCode.setClickable(true);
				btn_getCode.setText("获取验证码");
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key explicitly reopens the login screen and closes this one, and the event is
		// still passed to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			this.openActivity(LoginActivity.class);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
