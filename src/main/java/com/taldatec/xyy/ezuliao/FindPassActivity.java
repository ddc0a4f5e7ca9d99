/*
 * Lets a user who forgot their password prove they own a phone number. The number is checked
 * locally, a verification code is requested from the server, and once a code is typed it is passed
 * to FindSetPassActivity, which does the actual reset. Server replies arrive in an AjaxCallBack
 * and become message codes posted to findHandler, which shows the matching toast. An optional
 * "title" extra sets the header text, and pressing back opens LoginActivity.
 */
package com.taldatec.xyy.ezuliao;

import android.app.ProgressDialog;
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

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 找回密码页面Activity
 */
public class FindPassActivity extends BaseFinalActivity {
	@ViewInject(id=R.id.ibtn_back,click="backTo")
	ImageButton ibtn_back;
	@ViewInject(id=R.id.btn_find_send_code,click="sendCode_Click")
	Button btn_sendCode;
	@ViewInject(id=R.id.btn_find_ok,click="findPassNext")
	Button btn_findPass;
	@ViewInject(id=R.id.et_find_code)
	EditText et_phoneCode;
	@ViewInject(id=R.id.et_find_phone)
	EditText et_phone;
	@ViewInject(id=R.id.tv_find_flag_phone)
	TextView tv_phone_flag;
	@ViewInject(id=R.id.tv_title)
	TextView tv_title;
	/**
	 * findHandler dismisses this before handling each message whenever it is non-null.
	 */
	private ProgressDialog proDialog;
	/**
	 * Message codes (what) that findHandler switches on; the code-request callback posts
	 * SEND_CODE_SUCCESS, SEND_CODE_FAILD or FIND_EXCEPTION.
	 */
	private static final int FIND_SUCCESS=2;
	private static final int FIND_FAILD=3;
	private static final int FIND_TIMEOUT=4;
	private static final int FIND_NO_NET=5;
	private static final int FIND_EXCEPTION=6;
	private static final int SEND_CODE_SUCCESS=7;
	private static final int SEND_CODE_FAILD=8;
	/**验证码*/
	private String  mCode;
	/**
	 * Built with the default constructor while the activity is created on the main thread, so
	 * handleMessage runs on the UI thread and may update views and show toasts.
	 */
	private Handler findHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(proDialog!=null){
				proDialog.dismiss();
			}
			switch(msg.what){
			case FIND_SUCCESS:
				showToastMsg("密码找回成功");
				break;
			case FIND_FAILD: 
				// FIND_FAILD expects the message's data bundle to carry the text to show under the
				// key "error".
				String error=msg.getData().getString("error");
				showToastMsg(error);
				break;
			case FIND_TIMEOUT:
				showToastMsg("请求超时...");
				break;
			case FIND_NO_NET:
				showToastMsg("无网络...");
				break;
			case FIND_EXCEPTION:
				showToastMsg("请求异常...");
				break;
			case SEND_CODE_SUCCESS: 
				// Echoes the number into the flag label by reading the field when the message is
				// handled, so an edit made while the request was running is what appears.
				tv_phone_flag.setText(et_phone.getText().toString());
				showToastMsg("验证码发送成功");
				break;
			case SEND_CODE_FAILD: 
				showToastMsg("验证码发送失败");
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		if(getIntent().getExtras()!=null){
			String  title= getIntent().getExtras().getString("title");
			tv_title.setText(title);
		}
		
	}
	
	
	/**监听器注册*/
	@Override
	public void registListener() {
		
	}

	/** 视图初始化*/
	@Override
	public void initView() {
		
	}

	/**
	 * 数据绑定初始化
	 */
	@Override
	public void bindData() {
		
		
	}

	public void backTo(View v){
		finish();
	}
	
	/**
	 * Requires a non-empty, 11-character number that MobileUtils.isMobiPhoneNum accepts before
	 * posting it as "mobile". Unlike findPassNext the text is not trimmed, so a number with a
	 * stray space fails the length test.
	 */
	public void sendCode_Click(View v){
		String mobile=et_phone.getText().toString();
		if("".equals(mobile)){
			showToastMsg("手机号码不能为空");
		}else if(!(MobileUtils.isMobiPhoneNum(mobile))|| !(mobile.length()==11)){
			showToastMsg("手机号格式不正确");
		}else{
			//发送验证码
			AjaxParams param=new AjaxParams();
			param.put("mobile", mobile);
			FinalHttp http=new FinalHttp();
			http.post(BaseApplication.SERVER + "/ashx/user/Getrepwdcode.ashx", param, new AjaxCallBack<Object>(){
				@Override
				public void onSuccess(Object t) {
					//解析
					try {
						JSONObject jsonObject=new JSONObject(t.toString());
						// Reading "status" through toString() accepts it as a JSON number or a
						// numeric string; a missing key or a non-numeric value throws and is
						// reported as FIND_EXCEPTION.
						Integer status=Integer.valueOf(jsonObject.get("status").toString());
						if(status==1){
							findHandler.sendEmptyMessage(SEND_CODE_SUCCESS);
						}else{
							findHandler.sendEmptyMessage(SEND_CODE_FAILD);
						}
					} catch (Exception e) {
						findHandler.sendEmptyMessage(FIND_EXCEPTION);
					}
				}
			});
			
		}
		
	}
	
	
	/**
	 * Only validates locally: the code is not checked with the server here but forwarded as the
	 * "code" extra to FindSetPassActivity, which sends it with the new password.
	 */
	public void findPassNext(View v){
		String tel=et_phone.getText().toString().trim();
		String code=et_phoneCode.getText().toString().trim();
		if("".equals(tel)){
			showToastMsg("手机号码不能为空");
		}else if(!(MobileUtils.isMobiPhoneNum(tel))|| !(tel.length()==11)){
			showToastMsg("手机号格式不正确");
		}else if("".equals(code)){
			showToastMsg("请输入验证码");
			// Clears any whitespace the user typed, since the trimmed check treated it as empty.
			et_phoneCode.setText("");
		}else{
			Bundle b = new Bundle();
			b.putString("code", code);
			openActivity(FindSetPassActivity.class, b);
		}
	}
	
	
	

	//返回键回到登录页
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		    // A repeat count of 0 limits this to the first key-down of a press, so holding back
		    // opens LoginActivity once; the super call still lets normal back handling run.
		    if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0){
		    	openActivity(LoginActivity.class);
		    }
			return super.onKeyDown(keyCode, event);
		}
}
