/*
 * Runs the password step, restoring any saved password from RegParams. Next requires at least six
 * characters, stores the password and passes the params on to RegBirthdayActivity. The Back key
 * returns to RegNameActivity with the params, so the name fills in again.
 */
package com.taldatec.xyy.ezuliao.reg;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.RegParams;

import net.tsz.afinal.annotation.view.ViewInject;

public class RegPassActivity extends BaseFinalActivity {
	@ViewInject(id = R.id.et_reg_password)
	EditText et_pass;

	@ViewInject(click = "next_Click", id = R.id.btn_reg_password_next)
	Button btn_next;

	private RegParams mParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_user_password);
		if (this.getIntent().getExtras() != null) {
			mParams = (RegParams) this.getIntent().getExtras()
					.getSerializable("params");
			et_pass.setText(mParams.getPassword());
		} else {
			this.finish();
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
		if ("".equals(et_pass.getText().toString())) {
			showToastMsg("密码不能为空");
		} else if(et_pass.getText().toString().length()<6){	
			showToastMsg("请输入至少6位的密码");
		}else {

			mParams.setPassword(et_pass.getText().toString());
			Bundle b = new Bundle();
			b.putSerializable("params", mParams);
			openActivity(RegBirthdayActivity.class, b);
			this.finish();

		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// A password typed here but not confirmed with Next is not stored in the params sent
			// back.
			Bundle b = new Bundle();
			b.putSerializable("params", mParams);
			this.openActivity(RegNameActivity.class, b);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
