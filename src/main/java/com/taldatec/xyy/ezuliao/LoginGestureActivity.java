/*
 * Gesture-unlock screen. onCreate attaches the gesture listener and starts downloading the avatar
 * on a background thread. That thread passes the bitmap to the main thread through the shared
 * headImg field and a handler message. onResume rebuilds the expected pattern from preferences
 * each time the screen comes back, so a pattern saved on the reset screen takes effect without
 * recreating the activity. A matching gesture opens the main pager and finishes this screen.
 */
package com.taldatec.xyy.ezuliao;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.utils.HttpUtils;
import com.taldatec.xyy.ezuliao.widget.GestureLockViewGroup;
import com.taldatec.xyy.ezuliao.widget.RoundImageView;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class LoginGestureActivity extends BaseFinalActivity {

	// 手势UI控件
	@ViewInject(id = R.id.view_login_gesture)
	GestureLockViewGroup mGestureLockViewGroup;
	// 忘记密码
	@ViewInject(id = R.id.tv_login_gesture_forgetPass, click = "forgetPass_Click")
	TextView tv_fogetPass;
	@ViewInject(id = R.id.tv_login_gesture_text)
	TextView tv_text;
	@ViewInject(id = R.id.iv_login_gesture_headimg)
	RoundImageView iv_head;
	private BaseApplication app;
	// 保存手势密码
	private SharedPreferences sp = null;
	/**
	 * Written by the avatar thread before it sends SET_HEAND_SUCCESS, and read only by
	 * mHeadHandler after that message arrives.
	 */
	private Bitmap headImg = null;

	// 设置头像成功
	private final static int SET_HEAND_SUCCESS = 1;
	private final static int SET_HEAND_FAILD = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_login);
		app = (BaseApplication) getApplicationContext();
		// 手势区域初始化
		gestureView_Init();
		// 加载头像
		loadHeadImage();
	}

	// 重设手势密码后回到本页面时，读取新的手势密码
	@Override
	protected void onResume() {
		super.onResume();
		sp = getSharedPreferences("GesPass", Context.MODE_PRIVATE);
		if (sp == null) {
			mGestureLockViewGroup.setAnswer(new int[] {});
			tv_fogetPass.setText("设置密码");
		} else {
			String str = sp.getString("pass", "");
			// The pattern is stored as comma-separated cell numbers, e.g. "0,1,2,5", which splits
			// into 4 pieces and becomes the answer [0,1,2,5]. A missing value ("") splits into one
			// empty piece, so it falls to the else branch.
			String[] pass = str.split(",");
			// Fewer than four points counts as no password: the answer is cleared and the link
			// reads "设置密码" (set password). A non-numeric piece makes Integer.valueOf throw.
			if (pass.length >= 4) {
				int[] newPass = new int[pass.length];
				for (int i = 0; i < pass.length; i++) {
					newPass[i] = Integer.valueOf(pass[i]).intValue();
				}
				mGestureLockViewGroup.setAnswer(newPass);
			} else {
				mGestureLockViewGroup.setAnswer(new int[] {});
				tv_fogetPass.setText("设置密码");
			}
		}
	}
	
	// 手势区域初始化
	public void gestureView_Init(){
		mGestureLockViewGroup
		.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
			@Override
			public void onUnmatchedExceedBoundary() {
				Toast.makeText(LoginGestureActivity.this,
						"错误5次...", Toast.LENGTH_SHORT)
						.show();
				mGestureLockViewGroup
						.setUnMatchExceedBoundary(5);
			}

			@Override
			public void onGestureEvent(boolean matched,
					List<Integer> mChoose) {
				if (matched) {
					// finish() removes the lock screen from the back stack, so pressing Back in
					// the main pager does not return here.
					mGestureLockViewGroup
							.setFocusable(false);
					LoginGestureActivity.this
							.openActivity(MainPagerActivity.class);
					LoginGestureActivity.this.finish();
				} else {
					Toast.makeText(LoginGestureActivity.this,
							"输入错误", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onBlockSelected(int cId) {
			}
		});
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

	/**
	 * The reset screen saves the new pattern, and onResume reads it when this screen is shown
	 * again.
	 */
	public void forgetPass_Click(View v) {
		openActivity(ResetGestureActivity.class);
	}

	// 加载头像
	public void loadHeadImage() {
		// The download runs off the main thread, and the result goes back through mHeadHandler
		// because views may only be touched on the main thread. app.getCurrentUser() must already
		// be set.
		new Thread(new Runnable() {
			@Override
			public void run() {
				headImg = HttpUtils.loadImage(app.getCurrentUser().getAvatar());
				if (headImg != null) {
					mHeadHandler.sendEmptyMessage(SET_HEAND_SUCCESS);
				} else {
					mHeadHandler.sendEmptyMessage(SET_HEAND_FAILD);
				}
			}
		}).start();

	}
	
	// 加载头像后设置
	private Handler mHeadHandler = new Handler() {
		// A failed download still shows the no_head drawable, so the view is never left blank.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_HEAND_SUCCESS: {
				iv_head.setImageBitmap(headImg);
				break;
			}
			case SET_HEAND_FAILD: {
				showToastMsg("设置头像失败");
				iv_head.setImageResource(R.drawable.no_head);
				break;
			}
			default:
				break;
			}
		}
	};
}
