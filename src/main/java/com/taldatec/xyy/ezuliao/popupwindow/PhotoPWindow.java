/*
 * Full-screen, dimmed chooser with camera, album and cancel buttons that all share one click
 * listener supplied by the caller. The constructor inflates the layout, wires the three buttons
 * and sets up the window. A release above the photo panel closes the window, while touches on the
 * buttons go to their own listener.
 */
package com.taldatec.xyy.ezuliao.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.taldatec.xyy.ezuliao.R;

public class PhotoPWindow extends PopupWindow {
	private Button btn_camera, btn_album, btn_cancel;
	private View mMenuView;

	public PhotoPWindow(Activity context, View.OnClickListener itemListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.photo_popupwindow, null);
		btn_camera = (Button) mMenuView.findViewById(R.id.btn_photo_camera);
		btn_album = (Button) mMenuView.findViewById(R.id.btn_photo_album);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_photo_cancel);
		// 设置按钮监听
		btn_camera.setOnClickListener(itemListener);
		btn_album.setOnClickListener(itemListener);
		// None of these clicks closes the window by itself, so itemListener must call dismiss when
		// a choice should end the popup.
		btn_cancel.setOnClickListener(itemListener);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The check runs on every event, so it uses the panel's current position. With a
				// top of 600, a release at y=200 closes the window and a release at y=700 keeps it
				// open.
				int height = mMenuView.findViewById(R.id.layout_photo).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Consuming ACTION_DOWN here is required so that the matching ACTION_UP is
				// delivered to this listener.
				return true;
			}
		});
	}

}
