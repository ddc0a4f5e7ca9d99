/*
 * Runs the second registration step, which reads RegParams from the "params" extra and shows any
 * saved name. Next requires a non-empty name, stores it and passes the params to RegPassActivity.
 * The Back key returns to RegMobileActivity with the same params, so the number and code fill in
 * again.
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

public class RegNameActivity extends BaseFinalActivity {

	@ViewInject(id = R.id.et_reg_name)
	EditText et_name;

	@ViewInject(click = "next_Click", id = R.id.btn_reg_name_next)
	Button btn_next;

	private RegParams mParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_user_name);
		// With no extras there is no registration data to continue with, so the screen closes.
		if (this.getIntent().getExtras() != null) {
			mParams = (RegParams) this.getIntent().getExtras()
					.getSerializable("params");
			et_name.setText(mParams.getName());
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
		if ("".equals(et_name.getText().toString())) {
			showToastMsg("姓名不能为空");
		} else {
			mParams.setName(et_name.getText().toString());
			Bundle b = new Bundle();
			b.putSerializable("params", mParams);
			openActivity(RegPassActivity.class, b);
			this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// The params go back without the name currently in the field, because the name is
			// stored only by next_Click.
			Bundle b = new Bundle();
			b.putSerializable("params", mParams);
			this.openActivity(RegMobileActivity.class, b);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
