/*
 * Full-screen, dimmed filter menu with six buttons (all, come, go, two price orderings and cancel)
 * that all report to one listener passed in by the caller. The listener has to tell the buttons
 * apart by view id, because this class keeps no record of which option was picked. After
 * construction, the only behavior left is dismissal when a touch is released above the filter
 * panel.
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

public class TchFilterPWindow extends PopupWindow {
	private Button btn_all, btn_come,btn_go,btn_priceUp,btn_priceDown,btn_cancel;
	private View mMenuView;

	public TchFilterPWindow(Activity context, View.OnClickListener itemListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.filter_popupwindow, null);
		btn_all = (Button) mMenuView.findViewById(R.id.btn_tch_filter_all);
		btn_come = (Button) mMenuView.findViewById(R.id.btn_tch_filter_come);
		btn_go = (Button) mMenuView.findViewById(R.id.btn_tch_filter_go);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_tch_filter_cancel);
		btn_priceUp = (Button) mMenuView.findViewById(R.id.btn_tch_filter_priceUp);
		btn_priceDown = (Button) mMenuView.findViewById(R.id.btn_tch_filter_priceDown);
		// 设置按钮监听
		btn_all.setOnClickListener(itemListener);
		btn_come.setOnClickListener(itemListener);
		btn_go.setOnClickListener(itemListener);
		btn_priceDown.setOnClickListener(itemListener);
		btn_priceUp.setOnClickListener(itemListener);
		// The order in which listeners are attached has no effect. The window does not close on
		// any of these clicks, so itemListener decides whether to dismiss.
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
				// The boundary is the current top of the filter panel. With a top of 900, a
				// release at y=400 dismisses the window and a release at y=950 does not.
				int height = mMenuView.findViewById(R.id.layout_tch_filter).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true for every action, ACTION_DOWN included, keeps the gesture on this
				// view so that ACTION_UP arrives.
				return true;
			}
		});
	}

}
