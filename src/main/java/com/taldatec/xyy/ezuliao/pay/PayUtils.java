/*
 * Starts payments for one order. setData must run first to record the order number and price.
 * wechatPay sends a request carrying them to the WeChat SDK. debtOrder posts a price-difference
 * payment drawn from the voucher balance and, on success, deducts it from the cached customer.
 * callBackPay reports a fully paid order and closes the page passed in as activity.
 */
package com.taldatec.xyy.ezuliao.pay;

import android.app.Activity;
import android.widget.Toast;

import com.taldatec.xyy.ezuliao.bean.PayTempOrder;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 支付：订单号与金额由setData给出。微信支付经微信SDK，结果回到WXPayEntryActivity；
 * 支付宝的SDK与服务这里没有，支付宝支付是个总是答复未支付的替身。
 */
public class PayUtils {
	private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	private final Activity mContext;
	/**
	 * Used only to close the payment page once callBackPay's request succeeds.
	 */
	private final Activity mActivity;
	private String orderNo;
	private String price;

	public PayUtils(Activity context, Activity activity) {
		this.mContext = context;
		this.mActivity = activity;
	}

	/** 要支付的订单号、金额；type：1 订单，2 补差价，3 购买现金券 */
	public void setData(String orderNo, String price, int type) {
		// The type argument is not stored, so it does not affect any later call.
		this.orderNo = orderNo;
		this.price = price;
	}

	public void wechatPay(String uid, String payType) {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, WECHAT_APP_ID);
		api.registerApp(WECHAT_APP_ID);
		PayReq req = new PayReq();
		req.appId = WECHAT_APP_ID;
		// Joins the two values with a comma, e.g. order "A123" and price "58.00" give
		// "A123,58.00".
		req.extData = orderNo + "," + price;
		api.sendReq(req);
	}

	/** 支付宝替身：答复未支付 */
	public void alipay(String uid, String payType) {
		Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
	}

	/** 用现金券余额补差价（app.getTempOrder()） */
	public void debtOrder() {
		final BaseApplication app = (BaseApplication) mContext.getApplicationContext();
		// The temporary order must already be set in BaseApplication; if it is null, the params
		// lines below throw before any request is sent.
		final PayTempOrder order = app.getTempOrder();
		AjaxParams params = new AjaxParams();
		params.put("order_no", order.getOldOrderNo());
		params.put("order_id", order.getOldOrderId());
		params.put("price", order.getPayPrice());
		params.put("num", order.getNewOrderNo());
		params.put("point", String.valueOf(order.getAmount()));
		params.put("remark", "补差价");
		new FinalHttp().post(BaseApplication.SERVER + "/ashx/goods/FillPostOrder.ashx", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				try {
					// Only status 1 counts as paid. Any other status, unparsable JSON or a null
					// response ends in the failure toast.
					if (new JSONObject(t.toString()).getInt("status") == 1) {
						// Example: balance "100" and order amount 5 give 95.0, stored as "95.0".
						// The new balance is kept only on the in-memory customer.
						double amount = Double.valueOf(app.getCurrentUser().getAmount()) - order.getAmount();
						app.getCurrentUser().setAmount(String.valueOf(amount));
						Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
						// The early return keeps the failure toast below from showing after
						// success.
						return;
					}
				} catch (Exception e) {
					// 按失败处理
				}
				Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 余额已付清的订单：告知服务器已支付，关闭支付页面 */
	public void callBackPay(String orderNo) {
		AjaxParams params = new AjaxParams();
		params.put("order_no", orderNo);
		params.put("payment_status", "2");
		new FinalHttp().post(BaseApplication.SERVER + "/ashx/goods/PaymentEnd.ashx", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				// The page closes on any successful HTTP reply, whatever the body says.
				mActivity.finish();
			}
		});
	}
}
