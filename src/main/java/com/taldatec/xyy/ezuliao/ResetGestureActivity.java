/*
 * Verifies the user's phone with an SMS code before they may set a new gesture password.
 * getCode_Click checks the number and requests a code; on success startTimer runs a 60-second
 * countdown. The countdown's timer thread posts messages to mHandler, which updates the code
 * button on the main thread. next_Click checks the number and code, then checkCode posts them, and
 * a status of 1 opens GestureSetActivity. The back key leads to LoginActivity instead of just
 * closing.
 */
package com.taldatec.xyy.ezuliao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.utils.MobileUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 手势密码重置
 * 
 */
public class ResetGestureActivity extends BaseFinalActivity {

	@ViewInject(id = R.id.tv_title)
	TextView tv_title;

	/**
	 * Despite the id, this is the text field for the phone number.
	 */
	@ViewInject(id = R.id.btn_gestur_mobile)
	EditText et_mobile;

	@ViewInject(id = R.id.btn_gestur_code)
	EditText et_code;

	@ViewInject(click = "backTo", id = R.id.ibtn_back)
	ImageButton ibtn_back;

	@ViewInject(click = "next_Click", id = R.id.btn_gestur_next)
	Button btn_next;

	@ViewInject(click = "getCode_Click", id = R.id.btn_gestur_getCode)
	Button btn_getCode;

	/**
	 * Countdown timer; startTimer replaces it and onDestroy cancels it.
	 */
	private Timer timer;
	/**
	 * Seconds left in the countdown: reset to 60 after each successful send, decremented on the
	 * timer thread and read by mHandler.
	 */
	private int index = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gestur_anth);
		tv_title.setText("身份验证");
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

	public void backTo(View v) {
		finish();
	}

	/**
	 * 下一步
	 * 
	 * @param v
	 */
	public void next_Click(View v) {
		// The checks run in order (empty number, then format and 11-digit length, then empty
		// code), and the first failure shows a toast and stops.
		if ("".equals(et_mobile.getText().toString())) {
			showToastMsg("手机号码不能为空");
			return;
		}
		if (!MobileUtils.isMobiPhoneNum(et_mobile.getText().toString())
				|| et_mobile.getText().toString().length() != 11) {
			showToastMsg("手机号格式不正确");
			return;
		}
		if ("".equals(et_code.getText().toString())) {
			showToastMsg("验证码不能为空");
			return;
		}
		checkCode();
	}

	/**
	 * 验证短信验证码
	 */
	public void checkCode() {
		AjaxParams params = new AjaxParams();
		params.put("mobile", et_mobile.getText().toString());
		params.put("Code", et_code.getText().toString());
		FinalHttp http = new FinalHttp();
		String url = BaseApplication.SERVER + "/ashx/user/CheckCode1.ashx";
		// Only onSuccess is overridden; a status of 1 continues to GestureSetActivity and closes
		// this screen, and any other status shows the server's "msg".
		http.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject json = new JSONObject(t.toString());
					Integer status = Integer.valueOf(json.get("status")
							.toString());
					if (status == 1) {
						openActivity(GestureSetActivity.class);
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

	/**
	 * 获取手机验证码
	 * 
	 * @param v
	 */
	public void getCode_Click(View v) {
		if ("".equals(et_mobile.getText().toString())) {
			showToastMsg("请输入手机号码");
			et_mobile.setText("");
			return;
		}
		if (!MobileUtils.isMobiPhoneNum(et_mobile.getText().toString())) {
			showToastMsg("手机号格式不正确");
			return;
		}
		if (!(et_mobile.getText().toString().length() == 11)) {
			showToastMsg("手机号格式不正确");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("mobile", et_mobile.getText().toString());
		FinalHttp http = new FinalHttp();
		String url = BaseApplication.SERVER + "/ashx/user/Getrepwdcode.ashx";
		http.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject json = new JSONObject(t.toString());
					Integer status = Integer.valueOf(json.get("status")
							.toString());
					if (status == 1) {
						// The reset comes before startTimer, so a repeat send restarts the
						// countdown at 60.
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
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	public void startTimer() {
		// Cancelling the previous timer stops two tasks from decrementing index at the same time.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The button stays unclickable until message 2 restores it.
		btn_getCode.setClickable(false);
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// The first tick runs at once and shows 59. After 60 ticks index is 0, so the
				// following tick sends 2 and cancels the timer, about 60 seconds after the start.
				if (index > 0) {
					index--;
					mHandler.sendEmptyMessage(1);
				} else {
					// 倒计时结束
					mHandler.sendEmptyMessage(2);
					timer.cancel();
				}
			}
		};
		timer.schedule(task, 0, 1 * 1000);
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * messages from the timer thread are handled on that thread, where views may be changed.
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

			default:
				break;
			}
		}

	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first, non-repeated back press opens LoginActivity and finishes this screen; the event
		// is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			openActivity(LoginActivity.class);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
