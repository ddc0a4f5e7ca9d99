/*
 * Final step of password recovery. It takes the verification code from the "code" extra, checks
 * the two password fields locally, and posts the code with the new password to the server's reset
 * endpoint. A JSON status of 1 sends the user to LoginActivity and closes this screen; any other
 * reply or a parse error only shows a toast.
 */
package com.taldatec.xyy.ezuliao;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

/**
 * 找回密码_设置密码页面
 */
public class FindSetPassActivity extends BaseFinalActivity {
	@ViewInject(id=R.id.ibtn_back,click="backTo")
	ImageButton ibtn_back;
	@ViewInject(id=R.id.et_set_set_password)
	EditText et_pass;
	@ViewInject(id=R.id.et_set_set_password2)
	EditText et_pass2;
	@ViewInject(id=R.id.tv_title)
	TextView tv_title;
	@ViewInject(id=R.id.btn_set_set_ok,click="setPassOk_Click")
	Button btn_ok;
	/**
	 * Verification code from FindPassActivity; stays null when the activity is started without
	 * extras.
	 */
	private String code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);
		tv_title.setText("设置密码");
		if(getIntent().getExtras()!=null){
			code=getIntent().getExtras().getString("code");
		}
	}

	/**
	 * Checks run in order: both fields non-empty after trimming, both at least 6 long with the
	 * first at most 12, then an exact match. The second field needs no upper bound of its own
	 * because matching the first carries that limit. The match compares raw text, so "abc123"
	 * against "abc123 " passes the length step but fails here.
	 */
	public void setPassOk_Click(View v){
		if("".equals(et_pass.getText().toString().trim())||"".equals(et_pass2.getText().toString().trim())){
			showToastMsg("密码不能为空");
		}else if(et_pass.getText().toString().trim().length()<6||et_pass2.getText().toString().trim().length()<6||et_pass.getText().toString().trim().length()>12){
			showToastMsg("请输入6-12密码");
		}else if(!(et_pass2.getText().toString().equals(et_pass.getText().toString()))){
			showToastMsg("两次密码不一致");
		}else{
			AjaxParams param=new AjaxParams();
			param.put("Code", code);
			param.put("Password", et_pass.getText().toString().trim());
			FinalHttp http=new FinalHttp();
			http.post(BaseApplication.SERVER + "/ashx/user/REPWD.ashx", param, new AjaxCallBack<Object>(){
				@Override
				public void onSuccess(Object t) {
					//解析
					try {
						JSONObject jsonObject=new JSONObject(t.toString());
						// A missing or non-numeric status throws and lands in the catch below,
						// which shows the exception toast.
						Integer status=Integer.valueOf(jsonObject.get("status").toString());
						if(status==1){
							showToastMsg("设置密码成功");
							openActivity(LoginActivity.class);
							finish();
						}else{
							showToastMsg("设置密码失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToastMsg("请求异常...");
					}
				}
			});
		}
	}
	
	
	
	public void backTo(View v){
		FindSetPassActivity.this.finish();
	}
	
	
	
	/** 视图初始化*/
	@Override
	public void initView() {
	}

	/**监听器注册*/
	@Override
	public void registListener() {
	}

	/**
	 * 数据绑定初始化
	 */
	@Override
	public void bindData() {
	}

}
