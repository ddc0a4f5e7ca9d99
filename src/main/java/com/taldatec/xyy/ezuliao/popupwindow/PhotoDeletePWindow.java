/*
 * Full-screen, dimmed popup that offers a delete button and a cancel button, both of which report
 * to the caller's single click listener, which tells them apart by view id. The constructor does
 * all of the setup. After that, the window's only behavior is the touch listener, which dismisses
 * the window when a touch is released above the inner panel.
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

public class PhotoDeletePWindow extends PopupWindow {
	private Button btn_delete, btn_delCancel;
	private View mMenuView;

	public PhotoDeletePWindow(Activity context, View.OnClickListener itemListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.photo_delete_popwindow, null);
		btn_delete = (Button) mMenuView.findViewById(R.id.btn_photo_delete);
		btn_delCancel = (Button) mMenuView.findViewById(R.id.btn_photo_delete_cancel);
		// 设置按钮监听
		btn_delete.setOnClickListener(itemListener);
		// The window never dismisses itself when either button is clicked, so closing it after a
		// choice is left to itemListener.
		btn_delCancel.setOnClickListener(itemListener);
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
				// The panel's top is read on every event, so it follows any layout change. With a
				// panel top of 800, a release at y=300 dismisses the window and a release at y=900
				// does not.
				int height = mMenuView.findViewById(R.id.layout_photo).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true, including for ACTION_DOWN, is what lets mMenuView receive the
				// later ACTION_UP that the check waits for.
				return true;
			}
		});
	}

}
