/*
 * Runs the sex step, which has no text input: tapping either image stores a fixed value in
 * RegParams and moves straight on to RegAreaActivity. The params arrive in the "params" extra, and
 * the Back key returns them to RegBirthdayActivity.
 */
package com.taldatec.xyy.ezuliao.reg;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.RegParams;

import net.tsz.afinal.annotation.view.ViewInject;

public class RegSexActivity extends BaseFinalActivity {
	@ViewInject(click = "man_Click", id = R.id.reg_sex_nan)
	ImageView sex_man;
	@ViewInject(click = "women_Click", id = R.id.reg_sex_nv)
	ImageView sex_women;
	private RegParams mParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_user_sex);
		// With no extras mParams stays null, so the screen closes before the tap handlers can use
		// it.
		if (this.getIntent().getExtras() != null) {
			mParams = (RegParams) this.getIntent().getExtras()
					.getSerializable("params");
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

	public void man_Click(View v) {

		// The value is stored and the screen leaves at once, so the choice is never shown here for
		// confirmation. The two handlers differ only in the string they store.
		mParams.setSex("男");

		Bundle b = new Bundle();
		b.putSerializable("params", mParams);
		openActivity(RegAreaActivity.class, b);
		this.finish();

	}

	public void women_Click(View v) {

		mParams.setSex("女");
		Bundle b = new Bundle();
		b.putSerializable("params", mParams);
		openActivity(RegAreaActivity.class, b);
		this.finish();

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key goes to the birthday step, matching RegPassActivity, which moves forward to
		// that screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Bundle b = new Bundle();
			b.putSerializable("params", mParams);
			this.openActivity(RegBirthdayActivity.class, b);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
