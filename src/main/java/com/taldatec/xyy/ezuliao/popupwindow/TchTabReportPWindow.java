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
	private Button button1, button2,button3,button4,button5,button6,btn_cancel;
	private View mMenuView;

	public TchTabReportPWindow(Activity context, View.OnClickListener itemListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.tch_tab_report, null);
		button1 = (Button) mMenuView.findViewById(R.id.btn_tch_report);
		button2 = (Button) mMenuView.findViewById(R.id.btn_tch_badmessage);
		button3 = (Button) mMenuView.findViewById(R.id.btn_tch_sexy);
		button4 = (Button) mMenuView.findViewById(R.id.btn_tch_message_no_come);
		button5 = (Button) mMenuView.findViewById(R.id.btn_tch_theft);
		button6 = (Button) mMenuView.findViewById(R.id.btn_tch_rubbish);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_tch_cancel);
		// 设置按钮监听
		button1.setOnClickListener(itemListener);
		button2.setOnClickListener(itemListener);
		button3.setOnClickListener(itemListener);
		button4.setOnClickListener(itemListener);
		button5.setOnClickListener(itemListener);
		button6.setOnClickListener(itemListener);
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
				int height = mMenuView.findViewById(R.id.layout_tch_tab).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

}
