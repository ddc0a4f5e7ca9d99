/*
 * Shows the checkout screen for a cart of teacher service orders passed in through the "cart",
 * "tch", "map" and "isMorePeople" extras. It works out the item total, travel fee and amount due,
 * then submits the order to the server before starting payment. onCreate reads the extras,
 * bindData fills the views and schedules a location lookup, and the next button runs submitOrder,
 * which derives start and end times, may ask whether to use the user's coupon balance, and builds
 * request parameters in setMoreParams (several teachers) or setPayParams (one teacher).
 * SubmitOrderTask posts them on a background thread and stores the returned order in mOrder. Its
 * result code then picks an error toast, pay() through Alipay or WeChat Pay, or a coupon-only
 * settlement.
 */
package com.taldatec.xyy.ezuliao;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldatec.xyy.ezuliao.adapter.ProjectListAdapter;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.CellInfo;
import com.taldatec.xyy.ezuliao.bean.Order;
import com.taldatec.xyy.ezuliao.bean.PayTempOrder;
import com.taldatec.xyy.ezuliao.bean.TempProject;
import com.taldatec.xyy.ezuliao.bean.TempTch;
import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.pay.PayUtils;
import com.taldatec.xyy.ezuliao.utils.Gps;
import com.taldatec.xyy.ezuliao.utils.HttpUtils;
import com.taldatec.xyy.ezuliao.utils.LocationUtils;
import com.taldatec.xyy.ezuliao.utils.UtilTool;
import com.taldatec.xyy.ezuliao.widget.MyListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * The ViewInject annotations tie each field to a view of the pay_first layout, and their click
 * attributes send taps to the named public methods such as payNext, backTo and the two payment
 * checkbox handlers.
 */
public class PayActivity extends BaseFinalActivity {
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.tv_pay_first_userName)
	TextView tv_clientName;
	@ViewInject(id = R.id.tv_pay_first_phone)
	TextView tv_phone;
	@ViewInject(id = R.id.tv_pay_first_serviceType)
	TextView tv_serviceType;
	@ViewInject(id = R.id.tv_pay_first_tchName)
	TextView tv_tchName;
	@ViewInject(id = R.id.tv_pay_first_tchMessages)
	TextView tv_messages;
	@ViewInject(id = R.id.tv_pay_first_serviceAddress)
	TextView tv_serviceAddress;
	@ViewInject(id = R.id.tv_pay_first_serviceTime)
	TextView tv_serviceTime;
	@ViewInject(id = R.id.tv_pay_first_totalCost)
	TextView tv_totalCost;
	@ViewInject(id = R.id.tv_pay_first_busCost)
	TextView tv_busCost;
	@ViewInject(id = R.id.tv_pay_first_coupous)
	TextView tv_coupous;
	@ViewInject(id = R.id.tv_pay_first_totalMoney)
	TextView tv_totalMoney;
	@ViewInject(id = R.id.chk_pay_first_wechatPay, click = "wechatPay_Click")
	CheckBox chk_wechatPay;
	@ViewInject(id = R.id.chk_pay_first_alipay, click = "alipay_Click")
	CheckBox chk_alipay;
	@ViewInject(id = R.id.btn_pay_first_next, click = "payNext")
	Button btn_next;
	@ViewInject(id = R.id.lv_pay_service_list)
	MyListView lv_serviceList;
	@ViewInject(id = R.id.chk_pay_view_upOrdown)
	CheckBox chk_upOrDown;
	@ViewInject(id = R.id.view_pay_extras)
	View view_extras;
	@ViewInject(id = R.id.ibtn_back, click = "backTo")
	ImageButton ibtn_back;

	/**
	 * The teacher from the "tch" extra; bindData reads its location for the travel fee,
	 * setPayParams sends its user id as send_user_id, and the back paths hand it on again.
	 */
	private User tch = null;
	private ProjectListAdapter mAdapter;
	// 支付宝 1， 微信支付 2
	private int witchPay = 1; // 默认支付宝支付
	/**
	 * Stays null until SubmitOrderTask gets status 1 from the server; submitOrder uses null versus
	 * set to decide between submitting a new order and paying the existing one.
	 */
	private Order mOrder = null;
	private PayUtils mPay;
	private BaseApplication app;
	private List<TempTch> cartList; // 传过来的订单集合

	private HashMap<String, String> map;
	private boolean isMorePeople = false; // 是否是多讲师服务

	private DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * Assigned only by the coupon dialog's OK button, so otherwise it keeps its earlier value, 0
	 * at first; it is sent as "point" and subtracted from the cached balance after a zero-amount
	 * order.
	 */
	private double payCoupous; // 可支付抵用券的数目
	private Dialog dialog;

	private TextView show; // 扣除抵用券的数目
	private Handler mHandler;
	private ArrayList<CellInfo> cellIds = null;
	/**
	 * Filled later by the delayed location lookup in bindData with the "_"-separated parts of
	 * LocationUtils.getLocation; element 0 becomes the order's area, and while it is still null
	 * the address text is sent instead.
	 */
	protected String[] loc;
	private Gps gps = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_first);
		// Main-thread handler used only to delay the location lookup started in bindData.
		mHandler = new Handler();
		app = (BaseApplication) getApplicationContext();
		mPay = new PayUtils(this, this);

		tv_title.setText("订单支付");
		// 接收 参数
		if (getIntent().getExtras() != null) {
			// bindData reads map and tch without a null check, so both extras are required;
			// cartList may be absent, in which case the list, teacher names and totals stay empty.
			cartList = (List<TempTch>) getIntent().getExtras().getSerializable(
					"cart");
			tch = (User) getIntent().getExtras().getSerializable("tch");
			map = (HashMap<String, String>) getIntent().getExtras()
					.getSerializable("map");
			// Chooses multi-teacher handling: the AddOrdersMore endpoint and setMoreParams instead
			// of AddOrders and setPayParams.
			isMorePeople = getIntent().getExtras().getBoolean("isMorePeople");
		}
		// 绑定数据
		bindData();
		// 设置服务信息：先列出选中的项目，再列出未选中的项目
		List<TempProject> proList = new ArrayList<TempProject>();
		// Two passes over the cart so the adapter lists checked items (getIsCheck "1") before
		// unchecked ones, each group in cart order; items A(0), B(1), C(1) give B, C, A.
		if (cartList != null) {
			for (int i = 0; i < cartList.size(); i++) {
				List<TempProject> tp = cartList.get(i).getGoods();
				for (int j = 0; j < tp.size(); j++) {
					if (tp.get(j).getIsCheck().equals("1")) {
						proList.add(tp.get(j));
					}
				}
			}
		}
		if (cartList != null) {
			for (int i = 0; i < cartList.size(); i++) {
				List<TempProject> tp = cartList.get(i).getGoods();
				for (int j = 0; j < tp.size(); j++) {
					if (!tp.get(j).getIsCheck().equals("1")) {
						proList.add(tp.get(j));
					}
				}
			}
		}
		mAdapter = new ProjectListAdapter(this, proList, null, true);
		lv_serviceList.setAdapter(mAdapter);
		// 清除sharePref
		SharedPreferences sp = getSharedPreferences("pay", MODE_PRIVATE);
		// Clears the "pay" preferences, including the "flag" that pay() writes before WeChat Pay,
		// so a value from an earlier payment does not carry into this screen.
		if (sp != null) {
			sp.edit().clear().commit();
		}
		// 选中时折叠
		if (chk_upOrDown.isChecked()) {
			view_extras.setVisibility(View.GONE);
		}
		// 添加选中事件
		chk_upOrDown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// Checked collapses the extras panel and unchecked shows it, matching the initial
			// state applied just above.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean ischecked) {
				if (ischecked) {
					view_extras.setVisibility(View.GONE);
				} else {
					view_extras.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 支付下一步 （提交订单）
	 * 
	 * @param v
	 */
	public void payNext(View v) {
		submitOrder();
	}

	/**
	 * 支付
	 */
	public void pay() {
		// 设置data
		mPay.setData(mOrder.getOrderNo(), mOrder.getPayCost(), 1);
		// 按照支付方式 调取相应的支付
		switch (witchPay) {
		// 1 is Alipay and 2 WeChat Pay, as set by the checkbox handlers; mOrder must already hold
		// the server's order number and pay cost passed to mPay.
		case 1:
			mPay.alipay(null, "1");
			break;
		case 2:
			// 设置共享变量
			PayTempOrder order = new PayTempOrder();
			// For WeChat Pay the order number and price are also kept on the application object
			// and flag 1 is saved in the "pay" preferences before launching, so this state lives
			// outside this activity's fields.
			order.setNewOrderNo(mOrder.getOrderNo());
			order.setPayPrice(mOrder.getPayCost());
			app.setTempOrder(order);
			// 用共享变量保存可变
			SharedPreferences sp = this
					.getSharedPreferences("pay", MODE_PRIVATE);
			sp.edit().putInt("flag", 1).commit();
			mPay.wechatPay(null, "2");
			break;
		}

	}

	/**
	 * 选择支付方式
	 * 
	 * @param v
	 */
	public void alipay_Click(View v) {
		// Selects Alipay and unticks WeChat Pay so at most one box is ticked; tapping a ticked box
		// clears it while witchPay stays 1, and submitOrder then asks the user to pick a method.
		witchPay = 1;
		if (chk_wechatPay.isChecked()) {
			chk_wechatPay.setChecked(false);
		}

	}

	/**
	 * 选择支付方式
	 * 
	 * @param v
	 */
	public void wechatPay_Click(View v) {
		// Same as alipay_Click with value 2 for WeChat Pay.
		witchPay = 2;
		if (chk_alipay.isChecked()) {
			chk_alipay.setChecked(false);
		}

	}

	// ------服务器交互------//
	/**
	 * 提交订单
	 */
	@SuppressLint("SimpleDateFormat")
	public void submitOrder() {
		// Once an order exists, the next button only starts payment for it again instead of
		// creating another order.
		if (mOrder == null) {
			if (chk_alipay.isChecked() || chk_wechatPay.isChecked()) {

				String startTime = "", endTime = "";
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					java.util.Date date = sdf.parse(map.get("serviceTime"));
					long startM = date.getTime();
					// Home visits get 40 extra minutes: items totalling 90 minutes end 130 minutes
					// after the start for a home visit and 90 minutes after it for a store visit.
					long time40 = 40 * 60 * 1000;
					long endM = 0;
					// getTotalTime returns "" when no item has a time, so parseLong throws and the
					// catch shows the time conversion error without submitting; a missing or
					// unparsable serviceTime ends the same way.
					long totalM = Long.parseLong(getTotalTime().toString()
							.trim());
					totalM = totalM * 60 * 1000;
					if (tv_serviceType.getText().equals("预约上门")) {
						endM = startM + totalM + time40;
					} else if (tv_serviceType.getText().equals("预约到店")) {
						endM = startM + totalM;
					}
					startTime = sdf.format(new Date(startM));
					endTime = sdf.format(new Date(endM));
				} catch (Exception e) {
					showToastMsg("时间转换错误");
					return;
				}
				// A coupon balance above 0 opens the dialog; otherwise the order is submitted
				// straight away, with point 0.0 on the multi path and the current payCoupous on
				// the single path.
				BaseApplication app = (BaseApplication) getApplicationContext();
				if (isMorePeople) {// 多人服务 > 0 有抵用券
					// On the multi path with no cart, nothing is submitted and no message appears.
					if (cartList != null) {
						if (Double.valueOf(app.getCurrentUser().getAmount()
								.toString()) > 0) {// 有抵用券
							createDialog_Coupous(startTime, endTime, true);
						} else {
							setMoreParams(startTime, endTime, 0.0);
						}
					}
				} else { // 单人服务
					if (Double.valueOf(app.getCurrentUser().getAmount().toString()) > 0) {
						createDialog_Coupous(startTime, endTime, false);
					} else {
						setPayParams(startTime, endTime);
					}
				}
			} else {
				showToastMsg("请选择支付方式");
			}
		} else {
			pay();
		}

	}

	/**
	 * Completes every cart entry in place with buyer, address, payment and time fields, then
	 * serialises the whole list with Gson into the "json" parameter next to the coupon amount as
	 * "point"; each entry's own point field is always "0".
	 */
	public void setMoreParams(String startTime, String endTime, double point) {
		for (int i = 0; i < cartList.size(); i++) {
			cartList.get(i).setMessage(map.get("message"));
			List<TempProject> tps = cartList.get(i).getGoods();
			// real_amount per entry is the price times quantity of its own items, e.g. 3 × 20.00 +
			// 1 × 15.00 gives "75.00".
			double totalAmmount = 0;
			for (int j = 0; j < tps.size(); j++) {
				double cost = Double.valueOf(tps.get(j).getSell_price());
				int count = Integer.parseInt(tps.get(j).getQuantitys());
				totalAmmount = totalAmmount + count * cost;
			}
			cartList.get(i).setReal_amount(df.format(totalAmmount));// 订单实际收款（以元为单位）
			cartList.get(i).setUid(app.getCurrentUser().getUserId());
			cartList.get(i).setAddress(tv_serviceAddress.getText().toString());

			if (loc != null) {
				if (!loc[0].equals("")) {
					cartList.get(i).setArea(loc[0]);
				}
			} else {
				cartList.get(i).setArea(tv_serviceAddress.getText().toString());
			}
			cartList.get(i).setPoint("0");
			// The displayed travel fee is split evenly per entry, e.g. 30.00 over 2 entries gives
			// "15.0" each, formatted by string concatenation rather than df.
			int num = cartList.size();
			Double money = Double.valueOf(tv_busCost.getText().toString())
					/ num;
			cartList.get(i).setOtheramount(money + "");// 车费按讲师人数平摊
			cartList.get(i).setMobile(tv_phone.getText().toString());
			cartList.get(i).setAccept_name(tv_clientName.getText().toString());
			// Same codes as the map "serviceType" that bindData turns into labels: 1 home visit, 2
			// store visit.
			if (tv_serviceType.getText().toString().equals("预约到店")) {
				cartList.get(i).setServtype("2");
			} else {
				cartList.get(i).setServtype("1");
			}
			if (chk_alipay.isChecked()) {
				cartList.get(i).setPayment_id("1");
			} else if (chk_wechatPay.isChecked()) {
				cartList.get(i).setPayment_id("2");
			}
			cartList.get(i).setServstarttime(startTime);
			cartList.get(i).setServendtime(endTime);

			
			if (loc != null) {
				if (!loc[0].equals("")) {
					cartList.get(i).setArea(loc[0]);
				}
			} else {
				cartList.get(i).setArea(tv_serviceAddress.getText().toString());
			}
		}

		Map<String, String> params = new HashMap<String, String>();
		Gson gson = new Gson();
		// The task receives a one-element array and doInBackground reads only param[0].
		String str = gson.toJson(cartList);
		params.put("json", str);
		params.put("point", String.valueOf(point));
		SubmitOrderTask subTask = new SubmitOrderTask();
		subTask.execute(new Map[] { params });

	}

	/**
	 * 设置params
	 * 
	 * @return
	 */
	public Map<String, String> setPayParams(String startTime, String endTime) {
		// For one teacher only the first cart entry is sent, its item ids joined by commas, e.g.
		// ids 3 and 7 give gids "3,7", plus buyer, address, time, coupon and fee fields as form
		// parameters; the task is started here and the returned map is the one already passed to
		// it.
		Map<String, String> params = new HashMap<String, String>();

		StringBuilder gids = new StringBuilder();
		StringBuilder quantitys = new StringBuilder();
		List<TempProject> pro = cartList.get(0).getGoods();
		for (int i = 0; i < pro.size(); i++) {
			gids.append(pro.get(i).getId());
			quantitys.append(pro.get(i).getQuantitys());
			if (i != pro.size() - 1) {
				gids.append(",");
				quantitys.append(",");
			}
		}
		params.put("Uid", app.getCurrentUser().getUserId());
		params.put("gids", gids.toString());
		params.put("message", "提交订单");

		if (tv_serviceType.getText().toString().equals("预约到店")) {
			params.put("servtype", "2");
		} else {
			params.put("servtype", "1");
		}

		params.put("mobile", tv_phone.getText().toString());
		params.put("address", tv_serviceAddress.getText().toString());
		// If loc exists but its first part is empty, no "area" key is sent; the address text is
		// used only while loc is still null.
		if (loc != null) {
			if (!loc[0].equals("")) {
				params.put("area", loc[0]);
			}
		} else {
			params.put("area", tv_serviceAddress.getText().toString());
		}
		
		params.put("accept_name", tv_clientName.getText().toString());
		params.put("send_user_id", tch.getUserId());
		params.put("servstarttime", startTime);
		params.put("servendtime", endTime);
		// Replaces the earlier "message" value with the customer's note from map.
		params.put("message", map.get("message"));
		// The amount from the coupon dialog's OK button, or the earlier value (0 at first) when
		// the dialog was skipped or cancelled.
		params.put("point", String.valueOf(payCoupous));
		params.put("otheramount", tv_busCost.getText().toString());
		if (chk_alipay.isChecked()) {
			params.put("payment_id", "1");
		} else if (chk_wechatPay.isChecked()) {
			params.put("payment_id", "2");
		}
		SubmitOrderTask subTask = new SubmitOrderTask();
		subTask.execute(new Map[] { params });
		return params;
	}

	/**
	 * 是否抵用抵用券
	 * 
	 * @param startTime
	 * @param endTime
	 * @param flag
	 */
	public void createDialog_Coupous(final String startTime, final String endTime, final boolean flag) {
		// Swallows the back key; with setCancelable(false) and no cancel on outside touch, the
		// dialog closes only through its OK or cancel button.
		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true;
				} else
					return false;

			}

		};
		View layout = getLayoutInflater().inflate(R.layout.pay_coupous_dialog1,
				(ViewGroup) findViewById(R.id.layout_pay_coupous1));
		TextView view = (TextView) layout
				.findViewById(R.id.tv_pay_coupous_flag);
		Button btn_ok = (Button) layout.findViewById(R.id.btn_pay_cp_ok);
		Button btn_cancel = (Button) layout
				.findViewById(R.id.btn_pay_cp_cancel);
		dialog = new Dialog(PayActivity.this, R.style.MyDialog);
		dialog.setContentView(layout);
		dialog.show();
		dialog.setOnKeyListener(keylistener);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The due amount is the displayed total including the travel fee; due 100 with
				// balance 500 gives payCoupous 100, covering all of it, while due 100 with balance
				// 50 gives 50, leaving 50 to pay.
				Double payPrice = Double.valueOf(tv_totalMoney.getText()
						.toString()); // 支付的钱
				Double myCoupous = Double.valueOf(app.getCurrentUser().getAmount()); // 抵用券
				if (myCoupous > payPrice) {// 例如 支付100 有500抵用券
											// 扣完有400抵用券无需支付100全走抵用券
					payCoupous = payPrice;
				} else if (myCoupous <= payPrice) { // 例如支付100 有50抵用抵用券 则支付50
					// 此时无剩余抵用券
					payCoupous = myCoupous;
				}
				// flag true means the multi-teacher path, which receives the coupon amount as an
				// argument; the single path reads payCoupous from the field.
				if (flag) {
					setMoreParams(startTime, endTime, payCoupous);
				} else {
					setPayParams(startTime, endTime);
				}

				dialog.cancel();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel submits without changing payCoupous, so whatever value the field already
				// holds is sent.
				if (flag) {
					setMoreParams(startTime, endTime, payCoupous);
				} else {
					setPayParams(startTime, endTime);
				}
				dialog.dismiss();
			}
		});

	}

	/**
	 * Submits the order off the main thread, showing the base class's progress dialog meanwhile;
	 * result 0 means failure or an exception, 1 means an amount remains to pay, and 2 means the
	 * order costs nothing after coupons.
	 */
	private class SubmitOrderTask extends
			AsyncTask<Map<String, String>, Void, Integer> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected void onPostExecute(Integer result) {
			dismissDialog();
			switch (result) {
			case 0:
				handler.sendEmptyMessage(2);
				break;
			case 1:
				pay();
				break;
			case 2:
				// For an order fully paid by coupons, subtracts payCoupous from the cached
				// balance, e.g. 500 − 100 leaves "400.0", and reports payment through callBackPay
				// instead of opening a payment app.
				double ammount = Double.valueOf(app.getCurrentUser().getAmount());
				app.getCurrentUser().setAmount(
						String.valueOf((ammount - payCoupous)));
				mPay.callBackPay(mOrder.getOrderNo());
				handler.sendEmptyMessage(3);
				break;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Integer doInBackground(Map<String, String>... param) {
			Integer result = 0;

			try {
				// Both endpoints answer JSON with "status" and "msg": on status 1 msg is an object
				// describing the order, otherwise its text is shown; request or parse errors leave
				// the result at 0.
				if (isMorePeople) {
					String str = HttpUtils.requstHttp(
							BaseApplication.SERVER + "/ashx/goods/AddOrdersMore.ashx",
							param[0]);
					JSONObject json = new JSONObject(str.toString());
					Integer status = Integer.valueOf(json.getString("status"));
					if (status == 1) {
						result = 1;
						JSONObject msg = json.getJSONObject("msg");
						mOrder = new Order();
						// The multi-order reply gives the due amount in "amount" and only the
						// order number is kept; the other Order fields stay unset.
						double cost = Double.valueOf(msg.optString("amount"));
						if (cost == 0) {
							result = 2;
						} else {
							result = 1;
						}
						mOrder.setOrderNo(msg.opt("order_no").toString());
						mOrder.setPayCost(String.valueOf(cost));
					} else {
						showToastMsg(json.getString("msg"));
					}
				} else {
					String str = HttpUtils.requstHttp(
							BaseApplication.SERVER + "/ashx/goods/AddOrders.ashx",
							param[0]);
					JSONObject json = new JSONObject(str.toString());
					Integer status = Integer.valueOf(json.getString("status"));
					if (status == 1) {
						JSONObject msg = json.getJSONObject("msg");
						mOrder = new Order();
						double cost = Double.valueOf(msg
								.optString("order_amount"));
						// A zero order_amount means nothing is left to pay, and the cost fields
						// then take real_amount instead.
						if (cost == 0) {
							result = 2;
							mOrder.setTotalCost(msg.optString("real_amount"));
							mOrder.setPayCost(msg.optString("real_amount"));
						} else {
							result = 1;
							mOrder.setTotalCost(String.valueOf(cost));
							mOrder.setPayCost(String.valueOf(cost));
						}
						mOrder.setOrderID(msg.opt("id").toString());
						mOrder.setOrderNo(msg.opt("order_no").toString());
						mOrder.setOrderState(msg.opt("payment_status")
								.toString());
						mOrder.setSendUser(msg.opt("send_user_name").toString());
						mOrder.setUserName(msg.opt("user_name").toString());
						mOrder.setUserId(msg.opt("user_id").toString());
						mOrder.setAddress(msg.opt("area").toString());
						mOrder.setPayCurrentCost(msg.opt("payment_fee")
								.toString());
						mOrder.setPhone(msg.opt("mobile").toString());
					} else {
						showToastMsg(json.getString("msg"));
					}
				}

			} catch (Exception e) {
				result = 0;
			}
			return result;
		}
	}

	// 返回按钮 返回订单设置页面
	public void backTo(View v) {
		// Hands cart and teacher back to TeacherOrderAcitivity so that screen can rebuild the
		// order, then closes this one.
		Bundle b = new Bundle();
		b.putSerializable("cart", (Serializable) cartList);
		b.putSerializable("tch", tch);
		openActivity(TeacherOrderAcitivity.class, b);
		finish();
	};

	/**
	 * 监听返回键 返回订单设置页面
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same hand-back as backTo on the first back press; the event is still passed to super
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Bundle b = new Bundle();
			b.putSerializable("cart", (Serializable) cartList);
			b.putSerializable("tch", tch);
			openActivity(TeacherOrderAcitivity.class, b);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 提交与支付结果提示
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// SubmitOrderTask sends 2 on failure and 3 after a coupon-only payment.
			switch (msg.what) {
			case 1:
				showToastMsg("提交成功");
				break;
			case 2:
				showToastMsg("提交失败");
				break;
			case 3:
				showToastMsg("支付成功");
				break;
			}

		}

	};

	@Override
	public void initView() {

	}

	@Override
	public void registListener() {

	}

	@Override
	public void bindData() {
		// 设置信息
		StringBuilder sb = new StringBuilder();
		// Each entry shows its remark name unless that is empty, the text "null" or null, in which
		// case the nickname is used; entries are joined with "|".
		if (cartList != null) {
			for (int i = 0; i < cartList.size(); i++) {
				String remarkName = cartList.get(i).getRemark_name();
				String nickName = cartList.get(i).getNick_name();
				if ("".equals(remarkName)) {
					sb.append(nickName);
				} else if ("null".equals(remarkName)) {
					sb.append(nickName);
				} else if (remarkName == null) {
					sb.append(nickName);
				} else {
					sb.append(remarkName);
				}
				if (i != cartList.size() - 1) {
					sb.append("|");
				}
			}
		}
		tv_tchName.setText(sb.toString());
		tv_clientName.setText(map.get("userName"));
		tv_phone.setText(map.get("userPhone"));
		tv_serviceAddress.setText(map.get("serviceAddress"));
		tv_serviceTime.setText(map.get("serviceTime"));
		// The label text set here, not the code, is what submitOrder, setMoreParams, setPayParams
		// and the fee logic below compare against.
		if (map.get("serviceType").equals("1")) {
			tv_serviceType.setText("预约上门");
		} else if (map.get("serviceType").equals("2")) {
			tv_serviceType.setText("预约到店");
		}
		tv_messages.setText(map.get("message"));

		// Teacher position as "lat,lng"; a missing value becomes "0,0", which fails the
		// positive-coordinate check and gives a fee of 0.
		String lbs = tch.getJsLocation(); // 讲师坐标 "纬度,经度"
		if (lbs == null || "".equals(lbs)) {
			lbs = "0,0";
		}
		String[] str = lbs.split(",");
		if (str.length > 1) {
			// 到店服务无车费
			if ("预约到店".equals(tv_serviceType.getText().toString())) {
				tv_busCost.setText("0");
			} else {
				if (str.length > 0) {
					if (Double.valueOf(str[0]) > 0 && Double.valueOf(str[1]) > 0
							&& Double.valueOf(map.get("lat")) > 0
							&& Double.valueOf(map.get("long")) > 0) {
						String distance = LocationUtils.gps2m(
								Double.valueOf(map.get("lat")),
								Double.valueOf(map.get("long")),
								Double.valueOf(str[0]), Double.valueOf(str[1]));
						// 超出5的部分按往返计算车费
						if (Double.valueOf(distance) > 5) {
							// Fee is 2 × 2.5 per unit of distance beyond 5, times the number of
							// cart entries: distance 8 with 2 entries gives 2 × 2.5 × 3 × 2 =
							// "30.00"; any non-positive teacher or customer coordinate means no
							// fee.
							double cost = 2 * 2.5 * (Double.valueOf(distance) - 5);
							int num = 1;
							if(cartList!=null){
								 num = cartList.size();
							}	
							tv_busCost.setText(df.format(num*cost));
						} else {
							tv_busCost.setText("0");
						}
					} else {
						tv_busCost.setText("0");
					}
				} else {
					tv_busCost.setText("0");
				}
			}
		} else {
			tv_busCost.setText("0");
		}

		// Amount due is item total plus travel fee, e.g. 130.00 + 30.00 = "160.00"; the coupon
		// dialog compares the balance against this displayed value.
		tv_totalCost.setText(getTotalCost().toString());
		tv_coupous.setText(app.getCurrentUser().getAmount());
		double totalStr = Double.valueOf(tv_totalCost.getText().toString())
				+ Double.valueOf(tv_busCost.getText().toString());
		tv_totalMoney.setText(df.format(totalStr));

		// 获取地址坐标点
		gps = new Gps(this);
		cellIds = UtilTool.init(this);
		
		// After 300 ms, tries GPS and falls back to the cell-based lookup; on success loc is
		// filled, and an order submitted before then sends the address text as its area.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (gps != null) {
					Location location = gps.getLocation();
					if (location == null) {
						try {
							location = UtilTool.callGear(PayActivity.this,
									cellIds);
						} catch (Exception e) {
							location = null;
							e.printStackTrace();
						}
						if (location == null) {
							Log.v(TAG, "cell location null");
						}
					}
					if (location != null) {
						String str = LocationUtils.getLocation(
								PayActivity.this, location);
						loc = str.split("_");
					}
				}
			}
		}, 300);
	}

	
	/**
	 * Sums minutes times quantity over the first cart entry's items only, skipping items without a
	 * time, e.g. 30 × 2 + 45 × 1 gives "105"; a zero total returns "" instead of "0".
	 */
	public String getTotalTime() {
		int totalTime = 0;
		if (cartList != null) {
			List<TempProject> pro = cartList.get(0).getGoods();
			for (int j = 0; j < pro.size(); j++) {
				String time = pro.get(j).getTtime();
				if (time != null && !"".equals(time)) {
					totalTime = totalTime + Integer.valueOf(time)
							* Integer.parseInt(pro.get(j).getQuantitys());
				}
			}
		}
		if (totalTime == 0) {
			return new String("");
		} else {
			return String.valueOf(totalTime);
		}
	}

	/**
	 * 获取订单总价
	 * 
	 * @return
	 */
	public String getTotalCost() {

		// Adds price times quantity over every item of every cart entry and formats with df, e.g.
		// 2 × 50 + 1 × 30 gives "130.00"; each price and quantity must parse as a number.
		double totalCost = 0;
		if (cartList != null) {
			for (int i = 0; i < cartList.size(); i++) {
				List<TempProject> pro = cartList.get(i).getGoods();
				for (int j = 0; j < pro.size(); j++) {
					String cost = pro.get(j).getSell_price();
					int count = Integer.parseInt(pro.get(j).getQuantitys());
					totalCost += Double.valueOf(cost) * count;
				}
			}

		}
		return df.format(totalCost);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
