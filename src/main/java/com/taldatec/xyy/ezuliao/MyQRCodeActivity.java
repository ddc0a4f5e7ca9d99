/*
 * Shows the current user's card with nickname, life address, push code and avatar, all read from
 * the application's current user. onCreate sets the bitmap loader's 200-pixel size caps and the
 * no_head placeholder for loading and failure before it calls initView. The order matters because
 * display uses those settings.
 */
package com.taldatec.xyy.ezuliao;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.widget.RoundImageView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyQRCodeActivity extends BaseFinalActivity {
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.ibtn_back, click = "backTo")
	ImageButton ibtn_back;
	@ViewInject(id = R.id.tv_push_name)
	TextView tv_name;
	@ViewInject(id = R.id.tv_push_address)
	TextView tv_address;
	@ViewInject(id = R.id.tv_push_anthCode)
	TextView tv_code;
	@ViewInject(id = R.id.iv_push_img)
	RoundImageView iv_img;
	@ViewInject(id = R.id.iv_push_QR_code)
	ImageView iv_QR_Code;
	private BaseApplication app;
	private FinalBitmap fb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_qr_code);
		app = (BaseApplication) getApplicationContext();
		tv_title.setText("我的二维码");
		fb = app.getFinalBitmap();
		fb.configBitmapMaxHeight(200);
		fb.configBitmapMaxWidth(200);
		fb.configLoadfailImage(R.drawable.no_head);
		fb.configLoadingImage(R.drawable.no_head);
		// Called here directly because the fields it fills need both app and the configured fb.
		initView();
	}

	public void backTo(View v) {
		this.finish();
	}

	@Override
	public void initView() {
		tv_name.setText(app.getCurrentUser().getNickName());
		tv_address.setText(app.getCurrentUser().getLifeAddress());
		tv_code.setText(app.getCurrentUser().getPushCode());
		// The avatar is treated as a path relative to the server, so SERVER is put in front of it.
		fb.display(iv_img, BaseApplication.SERVER + app.getCurrentUser().getAvatar());
	}

	@Override
	public void registListener() {

	}

	@Override
	public void bindData() {
	}
}
