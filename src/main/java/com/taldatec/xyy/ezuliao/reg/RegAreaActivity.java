/*
 * Registration step for the area. It receives the RegParams built so far in the "params" extra and
 * prefills the field from it. Next stores the area and moves on to the verification-code step.
 * Back returns to the sex step with the same params. Each step finishes itself, so only one
 * registration page stays open.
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

/**
 * 注册：所在地区
 */
public class RegAreaActivity extends BaseFinalActivity {

	@ViewInject(id = R.id.et_reg_area)
	EditText et_area;

	@ViewInject(click = "next_Click", id = R.id.btn_reg_area_next)
	Button btn_next;

	private RegParams mParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_user_area);
		// Without extras there are no params to continue with, so the page closes at once.
		if (this.getIntent().getExtras() != null) {
			mParams = (RegParams) this.getIntent().getExtras()
					.getSerializable("params");
			et_area.setText(mParams.getArea());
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
		// Only an empty field is rejected; a string of spaces passes.
		if ("".equals(et_area.getText().toString())) {
			showToastMsg("地区不能为空");
		} else {
			mParams.setArea(et_area.getText().toString());
			Bundle b = new Bundle();
			b.putSerializable("params", mParams);
			// The whole params object is passed forward, so the later steps keep every earlier
			// answer.
			openActivity(RegAnthCodeActivity.class, b);
			this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back passes on mParams without calling setArea, so an area that was typed but not
		// confirmed is lost. The repeat-count check ignores auto-repeated key events.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Bundle b = new Bundle();
			b.putSerializable("params", mParams);
			this.openActivity(RegSexActivity.class, b);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
