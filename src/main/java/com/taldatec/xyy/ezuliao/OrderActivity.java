/*
 * Shows the signed-in user's orders in two tabs, each filled five at a time from the order service
 * and kept in its own list. Every network callback only changes those lists and posts a code to
 * mHandler, which rebinds or refreshes the list view on the main thread. Scrolling to the end of
 * the list asks for the next page of the current tab. Item buttons lead to rating a finished
 * order, cancelling an order (the refund is worked out from configured time tiers) or paying a
 * price difference with coupon balance, Alipay or WeChat Pay.
 */
package com.taldatec.xyy.ezuliao;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.xyy.ezuliao.adapter.OrderListAdapter;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.Order;
import com.taldatec.xyy.ezuliao.bean.PayTempOrder;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.pay.PayUtils;
import com.taldatec.xyy.ezuliao.utils.DateUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own adapter callback for item and sub-button clicks, and as the list's scroll
 * listener for paging.
 */
public class OrderActivity extends BaseFinalActivity implements
		ListItemOnClickHelp, OnScrollListener {
	@ViewInject(id = R.id.lv_order_list)
	ListView mListView;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;

	/**
	 * The click attribute binds the handler by method name, so renaming backTo, paidTabClick or
	 * finishedClick breaks the binding without a compile error.
	 */
	@ViewInject(id = R.id.ibtn_back, click = "backTo")
	ImageButton ibtn_back;
	@ViewInject(id = R.id.btn_order_tab1, click = "paidTabClick")
	Button btn_paid;
	@ViewInject(id = R.id.btn_order_tab2, click = "finishedClick")
	Button btn_finish;
	/**
	 * Replaced each time a tab is bound; UP_FLUSH_TAB refreshes whichever adapter was bound last,
	 * so it must not be null by then.
	 */
	private OrderListAdapter mAdapter;

	private ProgressBar pb;
	private TextView tv_loadMore;
	private BaseApplication app;
	/**
	 * Created again at each step of the debt dialog; setDebtPayParams calls it, so it must be
	 * assigned first.
	 */
	private PayUtils mPay;
	/**
	 * One Dialog is reused through the debt steps by swapping its content view, so a later step
	 * replaces the earlier one.
	 */
	private Dialog dialog = null;
	/**
	 * Message codes for mHandler; FLUSH_LIST also serves as the request code for the rating
	 * screen.
	 */
	private static final int UPDADE_TAB_ONE = 0x01;
	private static final int UPDATE_TAB_TWO = 0x02;
	private static final int UP_FLUSH_TAB = 0x03;
	private static final int NO_DATA = 0x06;
	private static final int FLUSH_LIST = 0x07;
	private static final int DEBT_ALIPAY = 0x04;
	private static final int DEBT_WECHAT_PAY = 0x05;

	private ViewGroup framLayout;

	/**
	 * True while the tab cursor sits over the left tab; the tab clicks read it to pick the start
	 * of the slide.
	 */
	private boolean isStartX = false;
	private ImageView iv_cursor;
	private int screenWidth;
	private int bmpW;// 图片宽度
	private Animation am = null;

	/**
	 * Per-tab caches that survive tab switches; a tab is only fetched again when its list is empty
	 * or when paging.
	 */
	private List<Order> mPaiedList = new ArrayList<Order>();
	private List<Order> mFinishList = new ArrayList<Order>();
	private View loadMoreView;

	/**
	 * 1 for the left tab, 2 for the right tab; it decides which list clicks and paging act on.
	 */
	private int currentTab = 1;
	/**
	 * Next page number to ask for on each tab, starting at 1 and raised after every non-empty
	 * page.
	 */
	private int mIndex1 = 1;
	private int mIndex2 = 1;
	/**
	 * Set by onScroll and read by onScrollStateChanged to tell when the footer has been reached.
	 */
	private int totalItemCount = 0;
	private int lastVisibleItem = 0;

	/**
	 * Keeps one decimal place, e.g. 12.36 gives "12.4"; with no integer digit required, 0.5 gives
	 * ".5".
	 */
	private DecimalFormat df = new DecimalFormat("#.0");
	/**
	 * Filled by the cancel dialog and read when its OK button is clicked, so they hold the last
	 * amounts computed.
	 */
	private double tchBackCost = 0.00;
	private double fuseMoney = 0.00;
	/**
	 * Part of the difference paid from coupon balance; reset to 0 whenever the user declines
	 * coupons or cancels.
	 */
	private double mCoupous = 0.00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		tv_title.setText("订单");
		app = (BaseApplication) getApplicationContext();
		loadMoreView = getLayoutInflater().inflate(
				R.layout.listview_loadmore, null);
		pb = (ProgressBar) loadMoreView.findViewById(R.id.progress_loadmore);
		tv_loadMore = (TextView) loadMoreView
				.findViewById(R.id.tv_loadmore_text);
		// 加载更多视图
		mListView.addFooterView(loadMoreView);
		// Loads the first page of the left tab; its list is empty, so the cache check is passed.
		getOrder(1, false);

		// Must run before any tab click, since it sets screenWidth and the cursor view that the
		// clicks animate.
		initCursorAnimotion();
		mListView.setOnScrollListener(this);
		// Clears the "pay" preferences, including the flag that the WeChat branch of the debt
		// dialog writes.
		SharedPreferences sp = getSharedPreferences("pay", MODE_PRIVATE);
		if (sp != null) {
			sp.edit().clear().commit();
		}
	}

	/**
	 * witchTab picks the list and the status filter; isUpFlush true means append the next page,
	 * false means show the tab. Without network only a toast appears.
	 */
	public void getOrder(final int witchTab, final boolean isUpFlush) {

		if (!checkNewWork()) {
			showToastMsg("请检查网络...");
		} else {
			// 如果现在是第一次加载
			if (witchTab == 1) {
				if (!isUpFlush) {
					// A cached tab is rebound at once with no request; an empty one restarts at
					// page 1.
					if (mPaiedList.size() > 0) {
						mHandler.sendEmptyMessage(UPDADE_TAB_ONE);
						return;
					}
					mIndex1 = 1;
				}
			} else if (witchTab == 2) {
				if (!isUpFlush) {
					if (mFinishList.size() > 0) {
						mHandler.sendEmptyMessage(UPDATE_TAB_TWO);
						return;
					}
					mIndex2 = 1;
				}
			}

			// Filters the user's orders with payment_status 2, five per page; the status set
			// differs by tab.
			AjaxParams params = new AjaxParams();
			params.put("user_name", app.getCurrentUser().getUserName());
			params.put("payment_status", "2");
			params.put("pageSize", "5");
			if (witchTab == 1) {
				params.put("status", "1,2");
				params.put("pageIndex", mIndex1 + "");
			} else if (witchTab == 2) {
				params.put("status", "3,4,5");
				params.put("pageIndex", mIndex2 + "");
			}
			FinalHttp http = new FinalHttp();
			http.post(BaseApplication.SERVER + "/ashx/goods/GGetOrders.ashx", params,
					new AjaxCallBack<Object>() {

						@Override
						public void onStart() {
							showDialog();
						}

						@Override
						public void onSuccess(Object t) {
							try {
								// The reply must carry "status" and, when it is 1, a "msg" array
								// of orders; other statuses only toast.
								JSONObject json = new JSONObject(t.toString());
								Integer status = Integer.valueOf(json
										.getString("status"));
								if (status == 1) {
									JSONArray msg = json.getJSONArray("msg");
									// An empty page posts NO_DATA without advancing the page
									// index, so the same page is requested on the next scroll.
									if (msg.length() == 0) {
										dismissDialog();
										mHandler.sendEmptyMessage(NO_DATA);
										return;
									}
									if (msg.length() == 0 && isUpFlush) {
										if (loadMoreView != null) {
											pb.setVisibility(View.GONE);
										}
									}
									// Maps each JSON object onto an Order field by field;
									// optString returns an empty string for missing keys.
									for (int i = 0; i < msg.length(); i++) {
										Order order = new Order();
										// 处理json数据，填充order实例
										order.setAvatar(((JSONObject) msg.get(i))
												.optString("avatar"));
										order.setUserId(((JSONObject) msg.get(i))
												.optString("user_id"));

										order.setTchId(((JSONObject) msg.get(i))
												.optString("send_user_id"));
										order.setTchName(((JSONObject) msg
												.get(i)).optString("nick_name"));
										order.setAcceptName(((JSONObject) msg
												.get(i)).optString("accept_name"));
										order.setMsn(((JSONObject) msg.get(i))
												.optString("bmsn"));
										order.setTchSex(((JSONObject) msg.get(i))
												.optString("sex"));
										order.setTchNo(((JSONObject) msg.get(i))
												.optString("id"));
										order.setServiceName(((JSONObject) msg
												.get(i)).optString("prjnames"));
										// comcount is parsed as an integer, so a non-numeric value
										// throws into the outer catch; orders added earlier on
										// this page stay, but no message is posted and the page
										// index stays the same.
										order.setComCount(Integer
												.valueOf(((JSONObject) msg
														.get(i))
														.optString("comcount")));
										order.setState(((JSONObject) msg.get(i))
												.optString("status"));
										order.setOrderID(((JSONObject) msg
												.get(i)).optString("id"));
										order.setOrderNo(((JSONObject) msg
												.get(i)).optString("order_no"));
										order.setOrderState(((JSONObject) msg
												.get(i))
												.optString("payment_status"));
										// 处理日期格式
										String str = "";
										String serverType = ((JSONObject) msg
												.get(i)).optString("servtype");
										// Only "1" and "2" get a label; any other value leaves the
										// label empty, which the debt button then ignores.
										if (serverType.equals("1")) {
											str = "预约上门";
										} else if (serverType.equals("2")) {
											str = "预约到店";
										}
										order.setServiceType(serverType);
										order.setServiceTypeText(str);

										String startstr = ((JSONObject) msg
												.get(i))
												.optString("servstarttime");
										String endstr = ((JSONObject) msg
												.get(i))
												.optString("servendtime");
										// 120 × 20 × 1000 = 2,400,000 ms, or 40 minutes, taken off
										// the end time of servtype "1" orders.
										long datePresent = 120 * 20 * 1000;
										try {
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyy-MM-dd HH:mm");
											// An empty or "null" start leaves the start, end,
											// reservation and total time unset on the order.
											if ("".equals(startstr)
													|| "null".equals(startstr)) {

											} else {
												// The "/Date" form is first turned into the same
												// "yyyy-MM-dd HH:mm" text, then both branches do the
												// same work: a 10:00 to 12:00 servtype "1" order
												// ends at 11:20 with a total of 80 minutes.
												if (startstr.contains("/Date")) {
													startstr = DateUtil
															.getFormatDate(
																	startstr,
																	"yyyy-MM-dd HH:mm");
													endstr = DateUtil
															.getFormatDate(
																	endstr,
																	"yyyy-MM-dd HH:mm");
													long start = sdf
															.parse(startstr)
															.getTime();
													long end = sdf.parse(
															endstr).getTime();
													if (order.getServiceType()
															.equals("1")) {
														end -= datePresent;
													}
													order.setStartTime(sdf
															.format(new Date(
																	start)));
													order.setEndTime(sdf
															.format(new Date(
																	end)));
													order.setReverveTime(sdf
															.format(new Date(
																	start)));
													// Whole minutes between start and adjusted end.
													long totalTime = (end - start) / (1000 * 60);
													order.setTotalTime(String
															.valueOf(totalTime));
												} else {
													long sTime = sdf.parse(
															startstr).getTime();
													long eTime = sdf.parse(
															endstr).getTime();
													if (order.getServiceType()
															.equals("1")) {
														eTime -= datePresent;
													}
													order.setReverveTime(sdf
															.format(new Date(
																	sTime)));
													long totalTime = (eTime - sTime) / (1000 * 60);
													order.setTotalTime(String
															.valueOf(totalTime));
													order.setStartTime(sdf
															.format(new Date(
																	sTime)));
													order.setEndTime(sdf
															.format(new Date(
																	eTime)));
												}

											}
										} catch (Exception e2) {
											showToastMsg("日期转换错误");
										}

										// Both the pay cost and the total cost come from
										// real_amount.
										order.setPayCost(((JSONObject) msg
												.get(i)).optString("real_amount"));
										order.setTotalCost(((JSONObject) msg
												.get(i)).optString("real_amount"));
										order.setArea(((JSONObject) msg.get(i))
												.optString("area"));
										// 服务地址
										String address = ((JSONObject) msg
												.get(i)).optString("address");
										order.setServiceAddr(address);
										// Appends to the list of the tab that made the request,
										// not currentTab.
										switch (witchTab) {
										case 1:
											mPaiedList.add(order);
											break;
										case 2:
											mFinishList.add(order);
											break;
										}

									}

									// Appending only refreshes the adapter, which keeps the scroll
									// position; otherwise a new adapter is bound and the list
									// starts from the top.
									switch (witchTab) {
									case 1:
										mIndex1++;
										if (isUpFlush) {
											mHandler.sendEmptyMessage(UP_FLUSH_TAB);
										} else {
											mHandler.sendEmptyMessage(UPDADE_TAB_ONE);
										}
										break;
									case 2:
										mIndex2++;
										if (isUpFlush) {
											mHandler.sendEmptyMessage(UP_FLUSH_TAB);
										} else {
											mHandler.sendEmptyMessage(UPDATE_TAB_TWO);
										}
										break;
									}
								} else {
									showToastMsg("加载失败");
								}

							} catch (Exception e) {
								e.printStackTrace();
								if (isShowing()) {
									dismissDialog();
								}
								return;
							}
							dismissDialog();
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							dismissDialog();
							showToastMsg("加载失败");
						}

					});
		}

	}

	@Override
	public void initView() {

	}

	/**
	 * Turns the left tab red, slides the cursor from the right half to the left, then shows the
	 * cached or freshly loaded left list.
	 */
	public void paidTabClick(View v) {
		btn_finish.setTextColor(Color.rgb(112, 112, 112));
		btn_paid.setTextColor(Color.rgb(253, 77, 77));
		currentTab = 1;
		// If the cursor is already on the left, a zero-length animation with fill-after keeps it
		// in place.
		if (!isStartX) {
			am = new TranslateAnimation(screenWidth / 2, 0, 0, 0);
			isStartX = true;
		} else {
			am = new TranslateAnimation(0, 0, 0, 0);
			isStartX = true;
		}
		am.setFillAfter(true);
		am.setDuration(400);
		iv_cursor.startAnimation(am);
		getOrder(1, false);
	}

	/**
	 * Same as paidTabClick, but for the right tab and its cursor position at half the screen
	 * width.
	 */
	public void finishedClick(View v) {
		btn_paid.setTextColor(Color.rgb(112, 112, 112));
		btn_finish.setTextColor(Color.rgb(253, 77, 77));
		currentTab = 2;
		if (isStartX) {
			am = new TranslateAnimation(0, screenWidth / 2, 0, 0);
			isStartX = false;
		} else {
			am = new TranslateAnimation(screenWidth / 2, screenWidth / 2, 0, 0);
			isStartX = false;
		}
		am.setFillAfter(true);
		am.setDuration(400);
		iv_cursor.startAnimation(am);
		getOrder(2, false);
	}

	public void backTo(View v) {
		finish();
	}

	@Override
	public void registListener() {

	}

	@Override
	public void bindData() {

	}

	/**
	 * Builds the adapter over the live list, so later adds and removes show after
	 * notifyDataSetChanged; a flag other than 1 or 2 rebinds the previous adapter.
	 */
	public void setListener(int flag) {
		if (flag == 1) {
			mAdapter = new OrderListAdapter(this, mPaiedList, this, flag);
		} else if (flag == 2) {
			mAdapter = new OrderListAdapter(this, mFinishList, this, flag);
		}
		mListView.setAdapter(mAdapter);
	}

	/**
	 * subid is the id of the button clicked inside the row, and position indexes the list tied to
	 * that button.
	 */
	@Override
	public void onListItemSubViewClick(ViewGroup parent, View currentView,
			int position, final long subid) {
		// 评价具体的数据应该发送给评价界面
		switch ((int) subid) {
		case R.id.btn_order_evaluation:
			// The rating button reads mFinishList; states "5" and "4" and orders with a comment
			// count above zero are turned away with a toast.
			if (mFinishList.get(position).getState().equals("5")) {
				showToastMsg("已退单不能评价");
				return;
			} else if (mFinishList.get(position).getState().equals("4")) {
				showToastMsg("已拒单，不能评价");
				return;
			}
			if (mFinishList.get(position).getComCount() > 0) {
				showToastMsg("您已评价");
				return;
			}
			Bundle b = new Bundle();
			b.putSerializable("order", mFinishList.get(position));
			Intent intent = new Intent(this, OrderEvalActivity.class);
			intent.putExtras(b);
			// A RESULT_OK from the rating screen reloads the right tab (see onActivityResult).
			startActivityForResult(intent, FLUSH_LIST);
			break;
		case R.id.btn_order_cancel:
			// Cancelling is only offered from the left tab.
			if (currentTab == 1) {
				createDialog_CancelOrder(position);
			}

			break;
		case R.id.btn_order_debt:
			// Only servtype "1" orders can take a price difference, and only before their start
			// time; if the start time can't be parsed, nothing happens.
			if ("预约到店".equals(mPaiedList.get(position).getServiceTypeText())) {
				showToastMsg("预约到店的订单不提供补差价...");
				return;
			} else if ("预约上门".equals(mPaiedList.get(position)
					.getServiceTypeText())) {
				// 判断是否能够补差价
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					long currentTime = new Date().getTime();
					long startTime = sdf.parse(
							mPaiedList.get(position).getStartTime()).getTime();
					if (currentTime >= startTime) {
						showToastMsg("服务已开始，不能提供补差价...");
						return;
					} else {
						createDialog_Debt(position);
					}
				} catch (Exception e) {
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Clearing the cache makes getOrder fetch again from page 1, so the updated comment count
		// shows.
		if (resultCode == RESULT_OK && requestCode == FLUSH_LIST) {
			currentTab = 2;
			mFinishList.clear();
			getOrder(2, false);
		}
	}

	/**
	 * Opens the detail screen with the tapped order from the list of the current tab.
	 */
	@Override
	public void onListViewItemClick(ViewGroup parent, View currentView,
			int position, long id) {
		Bundle b = new Bundle();
		if (currentTab == 1) {
			b.putSerializable("order", mPaiedList.get(position));
		} else if (currentTab == 2) {
			b.putSerializable("order", mFinishList.get(position));
		}
		openActivity(OrderDetailActivity.class, b);
	}

	// 补差价
	public void createDialog_Debt(final int position) {
		View layout = getLayoutInflater().inflate(R.layout.order_debt_dialog,
				(ViewGroup) findViewById(R.id.layout_order_debt_dialog));
		TextView view = (TextView) layout
				.findViewById(R.id.tv_order_dialog_text);
		final EditText et_debt = (EditText) layout
				.findViewById(R.id.et_order_debt);
		Button btn_ok = (Button) layout.findViewById(R.id.btn_order_debt_ok);
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(layout);
		dialog.show();
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if ("".equals(et_debt.getText().toString())) {
					showToastMsg("请输入支付金额");
					return;
				}

				mPay = new PayUtils(OrderActivity.this, OrderActivity.this);
				View layout = getLayoutInflater().inflate(
						R.layout.pay_coupous_dialog1,
						(ViewGroup) findViewById(R.id.layout_pay_coupous1));
				TextView tv_coupous_flag = (TextView) layout
						.findViewById(R.id.tv_pay_coupous_flag);

				Button btn_ok = (Button) layout
						.findViewById(R.id.btn_pay_cp_ok);
				Button btn_cancel = (Button) layout
						.findViewById(R.id.btn_pay_cp_cancel);
				dialog.setContentView(layout);
				dialog.show();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				btn_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Coupon use is the smaller of the balance and the entered price: balance
						// 80 with price 50 gives 50, and balance 30 with price 50 gives 30.
						Double myCoupous = Double.valueOf(app.getCurrentUser()
								.getAmount());
						Double price = Double.valueOf(et_debt.getText()
								.toString());
						if (myCoupous > price) {
							mCoupous = price;
						} else if (myCoupous <= price) {
							mCoupous = myCoupous;
						}
						// Exact comparison works because mCoupous is assigned price itself
						// whenever the balance covers it; the whole difference then goes through
						// debtOrder with no payment channel.
						if (mCoupous == price.doubleValue()) {

							// 保存相关信息
							setDebtPayParams(position, String.valueOf(price),
									mCoupous);
							// 调用 补差价接口
							mPay.debtOrder();
							dialog.dismiss();
						} else if (mCoupous < price) {
							// 分配支付金额
							View layout = getLayoutInflater().inflate(
									R.layout.order_cancel_ok_dialog,
									(ViewGroup) findViewById(R.id.layout_order_cancelOk_dialog));
							final RadioButton chk_alipay = (RadioButton) layout
									.findViewById(R.id.chk_order_cancelOk_alipay);
							final RadioButton chk_wechat = (RadioButton) layout
									.findViewById(R.id.chk_order_cancelOk_wechat);
							Button btn_cancelOk_ok = (Button) layout
									.findViewById(R.id.btn_order_cancelOk_ok);
							Button btn_cancelOk_cancel = (Button) layout
									.findViewById(R.id.btn_order_cancelOk_cancel);
							dialog.setContentView(layout);
							dialog.show();
							btn_cancelOk_ok
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											String price = et_debt.getText()
													.toString();
											if ("".equals(price)) {
												showToastMsg("金额不能为空");
											} else {
												setDebtPayParams(position,
														String.valueOf(price),
														mCoupous);
												if (chk_alipay.isChecked()) {
													mPay.alipay(null, "1")
															;
												} else {
													// Before WeChat Pay starts, flag 2 is stored in
													// "pay" preferences; onCreate clears them again.
													SharedPreferences sp = getSharedPreferences(
															"pay",
															MODE_PRIVATE);
													sp.edit()
															.putInt("flag", 2)
															.commit();
													mPay.wechatPay(null,
															"2");
												}
												dialog.cancel();
											}
										}
									});

							btn_cancelOk_cancel
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											mCoupous = 0.00;
											dialog.dismiss();
										}
									});
						}
					}
				});
				// Declining coupons sets the coupon part to 0 and goes straight to choosing a
				// payment channel for the entered amount.
				btn_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mCoupous = 0.00;
						mPay = new PayUtils(OrderActivity.this,
								OrderActivity.this);

						View layout = getLayoutInflater().inflate(
								R.layout.order_cancel_ok_dialog,
								(ViewGroup) findViewById(R.id.layout_order_cancelOk_dialog));
						final RadioButton chk_alipay = (RadioButton) layout
								.findViewById(R.id.chk_order_cancelOk_alipay);
						final RadioButton chk_wechat = (RadioButton) layout
								.findViewById(R.id.chk_order_cancelOk_wechat);
						Button btn_cancelOk_ok = (Button) layout
								.findViewById(R.id.btn_order_cancelOk_ok);
						Button btn_cancelOk_cancel = (Button) layout
								.findViewById(R.id.btn_order_cancelOk_cancel);
						dialog.setContentView(layout);
						dialog.show();
						btn_cancelOk_ok
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										String price = et_debt.getText()
												.toString();
										if ("".equals(price)) {
											showToastMsg("金额不能为空");
										} else {
											setDebtPayParams(position,
													String.valueOf(price),
													mCoupous);
											if (chk_alipay.isChecked()) {
												mPay.alipay(null, "1")
														;
											} else {
												SharedPreferences sp = getSharedPreferences(
														"pay", MODE_PRIVATE);
												sp.edit().putInt("flag", 2)
														.commit();
												mPay.wechatPay(null, "2");
											}
											dialog.cancel();
										}
									}
								});

						btn_cancelOk_cancel
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										mCoupous = 0.00;
										dialog.dismiss();
									}
								});

						// 创建一个布局，让用户选择支付宝/微信
					}
				});
			}
		});
	}

	/**
	 * Makes a new order number from "B" plus the current milliseconds. It hands number, price and
	 * type 2 to mPay, and stores a PayTempOrder on the application linking it to the paid-tab
	 * order at position.
	 */
	public void setDebtPayParams(int position, String price, double amount) {
		String orderNo = "B" + System.currentTimeMillis();
		Order order = mPaiedList.get(position);
		String oldOrderNo = order.getOrderNo();
		String oldOrderId = order.getOrderID();

		mPay.setData(orderNo, price, 2);
		PayTempOrder torder = new PayTempOrder();
		torder.setNewOrderNo(orderNo);
		torder.setOldOrderId(oldOrderId);
		torder.setOldOrderNo(oldOrderNo);
		torder.setPayPrice(price);
		torder.setAmount(amount);
		app.setTempOrder(torder);
	}

	// 创建取消订单对话框
	public void createDialog_CancelOrder(final int position) {
		View layout = getLayoutInflater().inflate(R.layout.order_cancel_dialog,
				(ViewGroup) findViewById(R.id.layout_order_cancel_dialog));
		TextView tv_totalMoney = (TextView) layout
				.findViewById(R.id.tv_order_cancel_totalMoney);
		TextView tv_startTime = (TextView) layout
				.findViewById(R.id.tv_order_cancel_startTime);
		TextView tv_cancelMoney = (TextView) layout
				.findViewById(R.id.tv_order_cancel_money);
		Button btn_ok = (Button) layout.findViewById(R.id.btn_order_cancel_ok);
		Button btn_cancel = (Button) layout
				.findViewById(R.id.btn_order_cancel_cancel);

		final Order order = mPaiedList.get(position);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long hour = 0;
		long current = 0;
		// 计算当前时间距离服务开始的时间差
		try {
			long st = sdf.parse(order.getReverveTime()).getTime();
			// Formatting and re-parsing now drops seconds, so both times fall on whole minutes.
			long end = sdf.parse(sdf.format(new Date())).getTime();
			current = st - end;
			hour = current / (1000 * 60 * 60);
			long m = current % (1000 * 60 * 60) / (1000 * 60);
			tv_startTime.setText(new StringBuilder(String.valueOf(hour))
					.append("小时").append(m).append("分钟").toString());
			// Leftover minutes round the hours up: 4 h 30 min shows as "4小时30分钟" and counts as 5
			// hours, the 4–12 tier.
			if (m > 0) {
				hour = hour + 1;
			}
		} catch (ParseException e1) {
			showToastMsg("日期转换错误");
		}

		tv_totalMoney.setText(order.getPayCost());
		if (hour >= 24) {
			// 退单
			String[] back24 = app.getConfig().getBackOrderOver24H().split(",");
			Double backBL = Double.valueOf(back24[0]) * 0.01;
			// 违约金计算
			fuseMoney = Double.valueOf(order.getPayCost())
					- Double.valueOf(order.getPayCost()) * backBL;
			tchBackCost = Double.valueOf(order.getPayCost()) * Double.valueOf(back24[1]) * 0.01;
			tv_cancelMoney.setText(df.format(fuseMoney));
		} else if (hour < 24 && hour >= 12) {
			String[] back12 = app.getConfig().getBackOrderBetween24Hto12H()
					.split(",");
			Double backBL = Double.valueOf(back12[0]) * 0.01;
			Double backToTchBL = Double.valueOf(back12[1]) * 0.01;
			fuseMoney = Double.valueOf(order.getPayCost())
					- Double.valueOf(order.getPayCost()) * backBL;
			tchBackCost = Double.valueOf(order.getPayCost()) * backToTchBL;
			tv_cancelMoney.setText(df.format(fuseMoney));
		} else if (hour < 12 && hour >= 4) {
			String[] back4 = app.getConfig().getBackOrderBetween4Hto12H()
					.split(",");
			Double backBL = Double.valueOf(back4[0]) * 0.01;
			Double backToTchBL = Double.valueOf(back4[1]) * 0.01;
			fuseMoney = Double.valueOf(order.getPayCost())
					- Double.valueOf(order.getPayCost()) * backBL;
			tchBackCost = Double.valueOf(order.getPayCost()) * backToTchBL;
			tv_cancelMoney.setText(df.format(fuseMoney));
		} else if (hour < 4) {
			// 退单期限已过
			dialog = null;
			Toast.makeText(getApplicationContext(), "对不起\n退单期限已过，不能退单！",
					Toast.LENGTH_LONG).show();
			return;
		}
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(layout);
		dialog.show();
		// Closes the dialog, then sends the amounts last computed into the fields.
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				backOrder(order.getOrderNo(), order.getOrderID(), fuseMoney,
						tchBackCost, position);
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Sends both amounts formatted to one decimal; status 1 removes the order at position from the
	 * left list and refreshes the adapter, and any other status toasts the server's "msg".
	 */
	public void backOrder(String orderNo, String orderId, double cost,
			double tchCost, final int position) {
		AjaxParams params = new AjaxParams();
		params.put("order_no", orderNo);
		params.put("order_id", orderId);
		params.put("price", df.format(cost));
		params.put("tch_cost", df.format(tchCost));
		params.put("remark", "退单");

		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/goods/BackOrder.ashx", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						showDialog();
					}

					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject json = new JSONObject(t.toString());
							Integer status = Integer.valueOf(json
									.getString("status"));
							if (status == 1) {
								mPaiedList.remove(position);
								mHandler.sendEmptyMessage(UP_FLUSH_TAB);
								showToastMsg("等待后台确认");
							} else {
								showToastMsg(json.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						dismissDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (isShowing()) {
							dismissDialog();
						}
					}

				});
	}

	// 获取具体view的具体实例
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	/**
	 * Created with the activity on the main thread, so every list and adapter change posted from
	 * callbacks runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDADE_TAB_ONE:
				setListener(1);
				break;
			case UPDATE_TAB_TWO:
				setListener(2);
				break;
			case UP_FLUSH_TAB:
				mAdapter.notifyDataSetChanged();
				break;
			// The rebind uses currentTab, not the tab that asked, and it resets the scroll
			// position.
			case NO_DATA:
				showToastMsg("没有新订单");
				switch (currentTab) {
				case 1:
					mHandler.sendEmptyMessage(UPDADE_TAB_ONE);
					break;

				case 2:
					mHandler.sendEmptyMessage(UPDATE_TAB_TWO);
					break;
				}
				break;
			}
		}
	};

	// 初始化动画
	public void initCursorAnimotion() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		framLayout = (ViewGroup) findViewById(R.id.framlayout_order);
		iv_cursor = new ImageView(this);
		LayoutParams params = new ViewGroup.LayoutParams((screenWidth - 35) / 2,
				ViewGroup.LayoutParams.MATCH_PARENT);
		iv_cursor.setLayoutParams(params);
		iv_cursor.setScaleType(ScaleType.FIT_XY);
		iv_cursor.setBackgroundResource(R.drawable.tab_indicator);
		framLayout.addView(iv_cursor);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_indicator);
		bmpW = bmp.getWidth();

		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		iv_cursor.setImageMatrix(matrix);

		isStartX = true;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible position; the counts include the footer row.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;

		if (loadMoreView != null) {
			// The footer is hidden when every row fits on screen.
			if (visibleItemCount == totalItemCount) {
				loadMoreView.setVisibility(View.GONE);
			} else {
				loadMoreView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Once scrolling stops with the last row, the footer, in view, the next page of the
		// current tab is requested and the selection kept near the bottom.
		if (lastVisibleItem == totalItemCount
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			loadMoreView.setVisibility(View.VISIBLE);
			pb.setVisibility(View.VISIBLE);
			tv_loadMore.setVisibility(View.VISIBLE);
			if (currentTab == 1) {
				getOrder(currentTab, true);
			} else if (currentTab == 2) {
				getOrder(currentTab, true);
			}
			mListView.setSelection(lastVisibleItem - 1);
		}
	}

}
