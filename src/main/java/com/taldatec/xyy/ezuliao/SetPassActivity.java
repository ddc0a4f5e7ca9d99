/*
 * Changes the signed-in user's password. setOk_Click checks the two fields and, if they pass,
 * posts the user id and the new password to the server, opening the login screen when the server
 * reports status 1.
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

public class SetPassActivity extends BaseFinalActivity {

	@ViewInject(id = R.id.ibtn_back, click = "backTo")
	ImageButton ibtn_back;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.et_set_set_password)
	EditText et_pass;
	@ViewInject(id = R.id.et_set_set_password2)
	EditText et_pass2;
	@ViewInject(id = R.id.btn_set_set_ok, click = "setOk_Click")
	Button btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);
		tv_title.setText("修改密码");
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

	public void setOk_Click(View v) {
		// Checks in order: either field empty gives one toast, both at least 6 characters goes on
		// to compare them, anything else (e.g. 5 characters) gives the length toast. Only the
		// lower bound is enforced here, so a 20-character pair passes.
		if ("".equals(et_pass.getText().toString())
				|| "".equals(et_pass2.getText().toString())) {
			showToastMsg("新密码不能为空");
		} else if (et_pass.getText().toString().length() >= 6
				&& et_pass2.getText().toString().length() >= 6) {
			// Equal strings always have equal length, so the length tests add no case; "abcdef"
			// against "abcdeg" gives the mismatch toast.
			if (!et_pass2.getText().toString().equals(et_pass.getText().toString())
					|| et_pass2.getText().toString().length() != et_pass.getText()
							.toString().length()) {
				showToastMsg("密码不一致");
			} else if (et_pass2.getText().toString().equals(et_pass.getText().toString())
					&& et_pass2.getText().toString().length() == et_pass.getText()
							.toString().length()) {
				BaseApplication app = (BaseApplication) getApplicationContext();

				AjaxParams param = new AjaxParams();
				param.put("Uid", app.getCurrentUser().getUserId());
				param.put("Password", et_pass.getText().toString());

				FinalHttp http = new FinalHttp();
				http.post(BaseApplication.SERVER + "/ashx/user/ChangePwd.ashx", param,
						new AjaxCallBack<Object>() {

							// Only onSuccess is overridden here; a status that is missing or not
							// numeric falls into the catch and shows the exception toast.
							public void onSuccess(Object t) {
								try {
									Integer status = Integer.valueOf(new JSONObject(t.toString()).get(
											"status").toString());
									if (status == 1) {
										// On success the login screen is opened, but this activity
										// is not finished.
										openActivity(LoginActivity.class);
									} else {
										showToastMsg("修改密码失败");
									}
								} catch (Exception e) {
									showToastMsg("请求异常...");
								}
							};
						});
			}
		} else {
			showToastMsg("请输入6-12位新密码");
		}
	}

	public void backTo(View v) {
		finish();
	}

}
