/*
 * Final registration step. It receives the RegParams collected by the earlier screens, takes an
 * authorization code, and posts every field to the server's registration endpoint. The network
 * callbacks only turn each outcome into one of the message codes below and send it to
 * registerHandler. registerHandler shows the matching toast and, on success, opens LoginActivity
 * and closes this screen. The back key instead hands the same RegParams to RegAreaActivity.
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

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.net.SocketTimeoutException;

public class RegAnthCodeActivity extends BaseFinalActivity{
	@ViewInject(id=R.id.et_reg_anthCode)EditText et_code;
	/**
	 * The click attributes bind getCode_Click and next_Click by method name, so renaming either
	 * method breaks its button.
	 */
	@ViewInject(click="getCode_Click",id=R.id.btn_reg_get_anthCode)Button btn_getCode;
	@ViewInject(click="next_Click",id=R.id.btn_reg_submit)Button btn_submit;
	
	private RegParams mParams;
	
	/**
	 * Message codes shared by the HTTP callbacks, the delayed code fill and registerHandler. Each
	 * code must stay distinct.
	 */
	private static final int REGISTER_SUCCESS=1;
	private static final int REGISTER_FAILD=2;
	private static final int REGISTER_TIMEOUT=3;
	private static final int REGISTER_EXCEPTION=4;
	private static final int REGISTER_NO_NET=5;
	private static final int GET_ANTH_CODE=6;
	
	/**
	 * The handler is created in a field initializer, so it is bound to the thread that builds the
	 * activity, and handleMessage runs on that thread.
	 */
	private Handler registerHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REGISTER_SUCCESS:
				showToastMsg("注册成功");
				openActivity(LoginActivity.class);
				finish();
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
			case GET_ANTH_CODE:
				// Fills the field with a fixed literal rather than with a value received from the
				// server.
				et_code.setText("999999");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_user_anth_code);
		// mParams is set only when extras are present; otherwise the screen closes.
		if (null!=getIntent().getExtras()) {
			mParams=(RegParams) getIntent().getExtras().getSerializable("params");
		}else {
			finish();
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
	
	public void next_Click(View v){
		if ("".equals(et_code.getText().toString())) {
			showToastMsg("授权码不能为空");
		} else {
			// The code is stored in mParams first, and the "incode" field below reads it back from
			// there.
			mParams.setAnthCode(et_code.getText().toString());
			AjaxParams params=new AjaxParams();
		     params.put("mobile", mParams.getMobile());
			  params.put("Code", mParams.getCode());
			  params.put("Password", mParams.getPassword());
			  params.put("realname", mParams.getName());
			  params.put("sex", mParams.getSex());
			  params.put("incode", mParams.getAnthCode());
			  params.put("birthday", mParams.getBirthday());
			  params.put("lifeadress", mParams.getArea());
			FinalHttp http=new FinalHttp();
			http.post(BaseApplication.SERVER + "/ashx/user/Greg.ashx", params, new AjaxCallBack<Object>(){
				@Override
				public void onStart() {
					showDialog();
				}

				@Override
				public void onSuccess(Object t) {
					try {
						JSONObject jsonRegister = new JSONObject(t.toString());
						// The reply must be JSON with a "status" field, and only the value 1
						// counts as success, so a status of 0 or 2 both show the failure toast. A
						// missing field or a non-JSON body throws and is reported as
						// REGISTER_EXCEPTION.
						Integer status=Integer.valueOf(jsonRegister.get("status").toString());
						if (status==1) {
							registerHandler.sendEmptyMessage(REGISTER_SUCCESS);
						} else {
							registerHandler.sendEmptyMessage(REGISTER_FAILD);
						}
					} catch (Exception e) {
						// The early return keeps the dismissDialog call after the try block from
						// running a second time.
						dismissDialog();
						registerHandler.sendEmptyMessage(REGISTER_EXCEPTION);
						return;
					}
					dismissDialog();

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if (isShowing()) {
						dismissDialog();
					}
					// Only a SocketTimeoutException maps to the timeout toast; every other failure
					// is shown as a network problem, whatever its cause.
					registerHandler.sendEmptyMessage(t instanceof SocketTimeoutException ? REGISTER_TIMEOUT : REGISTER_NO_NET);
				}
			});
		}
	}
	public void getCode_Click(View v){
		showDialog();
		// 延时后填入授权码
		btn_getCode.postDelayed(new Runnable() {
			public void run() {
				dismissDialog();
				registerHandler.sendEmptyMessage(GET_ANTH_CODE);
			}
		}, 2000);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first key-down of a press. The event still goes
		// on to super.onKeyDown afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Bundle b=new Bundle();
			b.putSerializable("params", mParams);
			openActivity(RegAreaActivity.class,b);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
