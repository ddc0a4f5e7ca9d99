/*
 * Handles the WeChat SDK's callback after a payment and, for a successful pay response, reports it
 * to the server in a way chosen by the "flag" int kept in the "pay" shared preferences. onCreate
 * and onNewIntent pass each incoming intent to the IWXAPI, which calls back into onReq or onResp
 * on this activity. onResp reads the flag and either closes the screen or starts one of three
 * AsyncTasks. Each task builds form parameters from the application's temporary order, posts them
 * to an endpoint under BaseApplication.SERVER, and counts a JSON "status" of 1 as success. On
 * success each task closes this activity, and two of them also close the screen that began the
 * payment.
 */
package com.taldatec.xyy.ezuliao.wxapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.taldatec.xyy.ezuliao.CashCouponActivity;
import com.taldatec.xyy.ezuliao.PayActivity;
import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.manager.AppManager;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXPayEntryActivity extends BaseFinalActivity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate and reused by onNewIntent, so onCreate must have run before any new
	 * intent is handled.
	 */
	private IWXAPI api;
	/**
	 * Application instance whose temporary order supplies every request parameter and whose
	 * current user receives the recharge amount.
	 */
	private BaseApplication app;

	@Override
	public void initView() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		app = (BaseApplication) getApplicationContext();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Passes the launching intent to the SDK, which decodes it and calls onReq or onResp on
		// this handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the newest callback rather
		// than the one that created the activity.
		this.setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5 is the WeChat pay response type
		if (resp.getType() == 5) {

			SharedPreferences sp = this.getSharedPreferences("pay",
					Context.MODE_PRIVATE);

			// Stays 0 when the preference is missing, which makes a successful payment simply
			// close the screen.
			int flag = 0;

			if (sp != null) {
				flag = sp.getInt("flag", 0);
			}

			// Only errCode 0 reaches the server; any other code closes the screen without a
			// request.
			if (resp.errCode == 0) {

				// Flag 1 confirms the order payment, 2 posts a fill order, 3 records a balance
				// recharge; any other value leaves the activity open.
				switch (flag) {
				case 0:

					finish();

					// Called right after finish so the fade replaces the default exit transition.
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);

					break;
				case 1:

					GetPayResultTask resultTask = new GetPayResultTask();

					resultTask.execute();

					break;
				case 2:

					DebttTask debtTask = new DebttTask();

					debtTask.execute();

					break;
				case 3:

					BuyCoupousTask coupousTask = new BuyCoupousTask();

					coupousTask.execute();

					break;

				default:
					break;
				}

			} else {

				finish();

				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}
		}
	}

	@Override
	public void registListener() {

	}

	@Override
	public void bindData() {

	}

	private class GetPayResultTask extends AsyncTask<Void, Void, Boolean> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before doInBackground starts and dismissed in onPostExecute
			// whatever the result.
			dialog = ProgressDialog.show(WXPayEntryActivity.this,
					getString(R.string.app_tip), "请稍后...");
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			Boolean result = false;

			Map<String, String> param = new HashMap<String, String>();
			param.put("order_no", app.getTempOrder().getNewOrderNo());
			param.put("payment_status", "2");
			param.put("pageSize", "5");
			param.put("pageIndex", "1");

			try {
				String str = HttpUtils.requstHttp(BaseApplication.SERVER + "/ashx/goods/PaymentEnd.ashx", param);

				JSONObject json = new JSONObject(str.toString());

				// The status arrives as a string: "1" parses to 1 and sets result to true, while
				// "0" leaves false; a missing key or bad number throws, is caught, and also
				// returns false.
				Integer status = Integer.valueOf(json.getString("status"));

				if (status == 1) {
					result = true;
				}

			} catch (Exception e) {

			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (dialog != null) {
				dialog.dismiss();
			}

			// On false the dialog closes but the activity stays open and no message is shown.
			if (result) {

				((BaseApplication) getApplicationContext()).setPay(null);

				// Clears the stored pay object before finishing, then also closes PayActivity
				// through AppManager.
				finish();

				AppManager.getInstance().killActivity(PayActivity.class);

				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

				Toast.makeText(WXPayEntryActivity.this, "支付成功",
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private class DebttTask extends AsyncTask<Void, Void, Boolean> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(WXPayEntryActivity.this,
					getString(R.string.app_tip), "获取支付结果中...");
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			Boolean result = false;

			Map<String, String> param = new HashMap<String, String>();
			// Sends the original order's number and id with the amount to pay.
			param.put("order_no", app.getTempOrder().getOldOrderNo());
			param.put("order_id", app.getTempOrder().getOldOrderId());
			param.put("price", app.getTempOrder().getPayPrice());
			param.put("num", app.getTempOrder().getNewOrderNo());
			param.put("remark", "补差价");

			try {
				String str = HttpUtils.requstHttp(BaseApplication.SERVER + "/ashx/goods/FillPostOrder.ashx",
						param);

				JSONObject json = new JSONObject(str.toString());

				Integer status = Integer.valueOf(json.getString("status"));

				if (status == 1) {
					result = true;
				}

			} catch (Exception e) {

			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (dialog != null) {
				dialog.dismiss();
			}

			// Unlike the other two tasks, success here shows no toast and closes no other
			// activity.
			if (result) {
				finish();

				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private class BuyCoupousTask extends AsyncTask<Void, Void, Boolean> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(WXPayEntryActivity.this,
					getString(R.string.app_tip), "获取支付结果中...");
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			Boolean result = false;

			Map<String, String> param = new HashMap<String, String>();
			// The user id, amount, payment type and new order number all come from the same
			// temporary order.
			param.put("uid", app.getTempOrder().getUserId());
			param.put("order_amount", app.getTempOrder().getPayPrice());
			param.put("payment_id", app.getTempOrder().getPayType());
			param.put("orderno", app.getTempOrder().getNewOrderNo());

			try {
				String str = HttpUtils.requstHttp(BaseApplication.SERVER + "/ashx/user/AmountRecharge.ashx",
						param);

				JSONObject json = new JSONObject(str.toString());

				Integer status = Integer.valueOf(json.getString("status"));

				if (status == 1) {

					// On status 1 the response's msg field is stored as the current user's amount
					// before result is set.
					app.getCurrentUser().setAmount(json.getString("msg"));

					result = true;

				} else {
					result = false;
				}

			} catch (Exception e) {

			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (dialog != null) {
				dialog.dismiss();
			}

			if (result) {
				finish();

				// Also closes CashCouponActivity through AppManager before the fade and the toast.
				AppManager.getInstance().killActivity(CashCouponActivity.class);

				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

				Toast.makeText(WXPayEntryActivity.this, "支付成功",
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
