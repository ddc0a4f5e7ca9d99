/*
 * Report menu with seven buttons (report, several report reasons and cancel) that all send clicks
 * to one listener from the caller, which identifies the button by view id. Unlike the other
 * popups, this window is only as tall as its content, so the dimmed area and the region above the
 * panel cover just the inflated layout rather than the whole screen. A touch released above the
 * panel closes the window.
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

public class TchTabReportPWindow extends PopupWindow {
	private Button btn_report, btn_badMessage, btn_sexy, btn_noCome, btn_theft, btn_rubbish, btn_cancel;
	private View mMenuView;

	public TchTabReportPWindow(Activity context, View.OnClickListener itemListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.tch_tab_report, null);
		btn_report = (Button) mMenuView.findViewById(R.id.btn_tch_report);
		btn_badMessage = (Button) mMenuView.findViewById(R.id.btn_tch_badmessage);
		btn_sexy = (Button) mMenuView.findViewById(R.id.btn_tch_sexy);
		btn_noCome = (Button) mMenuView.findViewById(R.id.btn_tch_message_no_come);
		btn_theft = (Button) mMenuView.findViewById(R.id.btn_tch_theft);
		btn_rubbish = (Button) mMenuView.findViewById(R.id.btn_tch_rubbish);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_tch_cancel);
		// 设置按钮监听
		btn_report.setOnClickListener(itemListener);
		btn_badMessage.setOnClickListener(itemListener);
		btn_sexy.setOnClickListener(itemListener);
		btn_noCome.setOnClickListener(itemListener);
		btn_theft.setOnClickListener(itemListener);
		btn_rubbish.setOnClickListener(itemListener);
		// Clicks do not dismiss the window here; itemListener is responsible for that.
		btn_cancel.setOnClickListener(itemListener);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Because the window wraps its content, there is touchable space above the panel
				// only if the layout leaves room above layout_tch_tab. For example, with a top of
				// 300, a release at y=100 dismisses the window and a release at y=400 does not.
				int height = mMenuView.findViewById(R.id.layout_tch_tab).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Consuming the initial ACTION_DOWN is what makes the later ACTION_UP reach this
				// check.
				return true;
			}
		});
	}

}
