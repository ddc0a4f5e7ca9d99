/*
 * Shows the user's cash-coupon amount and lets them buy more through a dialog that hands payment
 * to PayUtils, by Alipay or WeChat. onCreate shows the amount cached on the application's current
 * user and clears the "pay" preferences. It then shows a progress dialog, sends a user broadcast,
 * and after 3000 ms posts SET_DATA so mHandler closes the dialog and shows the amount again. A
 * purchase builds an order number from "R" and the current time and calls setData with type 3.
 * Only the WeChat path also stores a PayTempOrder on the application and writes "flag" 3 to the
 * "pay" preferences before starting payment.
 */
package com.taldatec.xyy.ezuliao;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.PayTempOrder;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.pay.PayUtils;

import net.tsz.afinal.annotation.view.ViewInject;

public class CashCouponActivity extends BaseFinalActivity {
	/**
	 * SET_DATA is the only message code mHandler acts on; any other code is ignored.
	 */
	private static final int SET_DATA = 3;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.ibtn_back, click = "backTo")
	ImageButton ibtn_back;
	@ViewInject(id = R.id.btn_coupous_buy, click = "buyCoupous_Click")
	Button btn_buy;
	@ViewInject(id = R.id.tv_self_set_coupous_price)
	TextView tv_coupousPrice;
	private BaseApplication app;
	private Handler handler = null;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * handleMessage can update views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_DATA:
				dismissDialog();
				tv_coupousPrice.setText(app.getCurrentUser().getAmount());
				break;
			default:
				break;
			}
		};
	};
	private Dialog dialog;
	private PayUtils mPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_coupon);
		bindData();
		tv_title.setText("我的现金券");

		// Each time the screen is created, this wipes everything in the "pay" file, including the
		// "flag" key that the WeChat path writes below.
		SharedPreferences sp = getSharedPreferences("pay", MODE_PRIVATE);
		if (sp != null) {
			sp.edit().clear().commit();
		}

		// 重新获取信息
		showDialog();
		// The broadcast's result is not awaited. The screen simply rereads app.getCurrentUser()
		// after a fixed 3000 ms, so the new amount appears only if the user object was updated
		// within that delay.
		sendUserBroadCast();
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(SET_DATA);
			}
		}, 3000); // 3秒后发送消息
	}

	public void backTo(View v) {
		finish();
	}

	public void buyCoupous_Click(View v) {
		// A new PayUtils is created on every tap of the buy button, and the OK listener below uses
		// that instance.
		mPay = new PayUtils(this, this);
		// 获取当前窗口的布局文件
		View layout = getLayoutInflater().inflate(R.layout.buy_coupous_dialog,
				(ViewGroup) findViewById(R.id.layout_coupous_dialog));
		final EditText et_price = (EditText) layout
				.findViewById(R.id.et_coupous_buy_price);
		Button btn_ok = (Button) layout.findViewById(R.id.btn_coupous_buy_ok);
		Button btn_cancel = (Button) layout.findViewById(R.id.btn_coupous_cancel);
		final RadioButton rbtn_alipay = (RadioButton) layout
				.findViewById(R.id.chk_coupous_alipay);
		final RadioButton rbtn_wechat = (RadioButton) layout
				.findViewById(R.id.chk_coupous_wechat);

		// 创建dialog
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(layout);
		dialog.show();

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number comes from the millisecond clock: at 123456 ms it is "R123456". The
				// same number goes to setData and, for WeChat, into the temp order.
				String orderNo = "R"
						+ String.valueOf(System.currentTimeMillis()); // 生成订单号
				String price = et_price.getText().toString();
				// Only an empty field is rejected here, and the dialog stays open so the amount
				// can be entered. Any other text is passed to PayUtils as it is.
				if ("".equals(price)) {
					showToastMsg("金额不能为空");
				} else {
					mPay.setData(orderNo, price, 3);
					// If neither radio button is checked, no payment starts, but the dialog is
					// still dismissed below.
					if (rbtn_alipay.isChecked()) {
						mPay.alipay(app.getCurrentUser().getUserId(), "1");
					} else if (rbtn_wechat.isChecked()) {
						// The pending order (number, user id, type "2", price) and flag 3 are
						// recorded before wechatPay is called, so both exist as soon as the
						// payment starts.
						PayTempOrder order = new PayTempOrder();
						order.setNewOrderNo(orderNo);
						order.setUserId(app.getCurrentUser().getUserId());
						order.setPayType("2");
						order.setPayPrice(price);
						app.setTempOrder(order);

						SharedPreferences sp = getSharedPreferences("pay", MODE_PRIVATE);
						sp.edit().putInt("flag", 3).commit();
						mPay.wechatPay(app.getCurrentUser().getUserId(), "2");
					}
					dialog.dismiss();
				}
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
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
		// 现金券现价
		app = (BaseApplication) getApplicationContext();
		tv_coupousPrice.setText(app.getCurrentUser().getAmount());
	}

}
