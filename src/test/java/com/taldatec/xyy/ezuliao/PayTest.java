/*
 * Checks the pay screen for a booking, the WeChat result screen and the purchase of cash coupons.
 * payScreen and payIntent are inherited from AppTest and open the pay screen for a cart of TempTch
 * holding one booking with technician 101. An order that has been placed sits in server.orders
 * with payment_status "1". It changes to "2" once a result with wxapi_errcode 0 arrives, or at
 * once when the balance covers it all.
 */
package com.taldatec.xyy.ezuliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.bean.TempProject;
import com.taldatec.xyy.ezuliao.bean.TempTch;
import com.taldatec.xyy.ezuliao.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PayTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Places the order from the pay screen, paying with WeChat, without the balance. */
	private Map<String, String> placeWithWechat(PayActivity pay) throws Exception {
		click(pay, R.id.chk_pay_first_wechatPay);
		click(pay, R.id.btn_pay_first_next);
		// Declining the balance dialog places the order for the full amount and starts the WeChat
		// screen; the wait on that started activity is how placement is detected.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay_cp_cancel).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// Each test places a single order, so it is at index 0.
		return server.orders.get(0);
	}

	@Test
	public void showsTheBookingAndPlacesTheOrderUnpaid() throws Exception {
		PayActivity pay = payScreen();
		assertEquals("小李", text(pay, R.id.tv_pay_first_tchName));
		assertEquals(TOMORROW + " 10:00", text(pay, R.id.tv_pay_first_serviceTime));
		assertEquals("预约到店", text(pay, R.id.tv_pay_first_serviceType));
		// The total is 214.00 and the balance field shows 100. Choosing no payment method is
		// refused next.
		assertEquals("214.00", text(pay, R.id.tv_pay_first_totalMoney));
		assertEquals("100", text(pay, R.id.tv_pay_first_coupous));
		click(pay, R.id.btn_pay_first_next);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		Map<String, String> order = placeWithWechat(pay);
		assertEquals("1", order.get("payment_status"));
		assertEquals("101", order.get("send_user_id"));
		assertEquals("214", order.get("order_amount"));
		assertEquals(TOMORROW + " 10:00", order.get("servstarttime"));
		// The end is two hours after the 10:00 start.
		assertEquals(TOMORROW + " 12:00", order.get("servendtime"));
	}

	@Test
	public void bookingWithoutAServiceTimeIsNotPlaced() throws Exception {
		Intent opened = payIntent();
		@SuppressWarnings("unchecked")
		List<TempTch> cart = (List<TempTch>) opened.getSerializableExtra("cart");
		for (TempProject service : cart.get(0).getGoods()) {
			// Clearing ttime on every service leaves the booking without a service time.
			service.setTtime("");
		}
		PayActivity pay = start(PayActivity.class, opened.putExtra("cart", (Serializable) cart));
		// Dialogs from starting the screen are forgotten, so the null check covers only what the
		// click opens.
		ShadowDialog.reset();
		click(pay, R.id.chk_pay_first_wechatPay);
		click(pay, R.id.btn_pay_first_next);
		assertEquals("时间转换错误", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void wechatThroughTheStandInLeavesItUnpaid() throws Exception {
		PayActivity pay = payScreen();
		Map<String, String> order = placeWithWechat(pay);
		// The result screen started with the intent as sent finishes at once, and the order stays
		// unpaid.
		WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
		assertTrue(result.isFinishing());
		assertEquals("1", order.get("payment_status"));
	}

	@Test
	public void paidAnswerMarksTheOrderPaid() throws Exception {
		PayActivity pay = payScreen();
		Map<String, String> order = placeWithWechat(pay);
		// An errcode of 0 reports success, which marks the order "2" and finishes both screens.
		Intent answer = shadowOf(pay).getNextStartedActivity().putExtra("wxapi_errcode", 0);
		WXPayEntryActivity result = start(WXPayEntryActivity.class, answer);
		waitFor(() -> "2".equals(order.get("payment_status")));
		waitFor(() -> result.isFinishing() && pay.isFinishing());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderCoveredByTheBalanceCountsAsPaid() throws Exception {
		// With a balance of 500, the whole 214 is taken from it, leaving 286 and an order_amount
		// of "0".
		server.user("13800000001").put("amount", "500");
		PayActivity pay = payScreen();
		click(pay, R.id.chk_pay_first_alipay);
		click(pay, R.id.btn_pay_first_next);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay_cp_ok).performClick();
		waitFor(() -> pay.isFinishing());
		Map<String, String> order = server.orders.get(0);
		assertEquals("0", order.get("order_amount"));
		assertEquals("2", order.get("payment_status"));
		assertEquals("286", server.user("13800000001").get("amount"));
	}

	@Test
	public void buyingCashCouponsRaisesTheBalance() throws Exception {
		login();
		CashCouponActivity coupons = start(CashCouponActivity.class);
		assertEquals("100", text(coupons, R.id.tv_self_set_coupous_price));
		click(coupons, R.id.btn_coupous_buy);
		click(ShadowDialog.getLatestDialog(), R.id.btn_coupous_buy_ok);
		// An empty amount is refused while the buy dialog stays open.
		assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());

		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_coupous_buy_price)).setText("50");
		click(ShadowDialog.getLatestDialog(), R.id.chk_coupous_wechat);
		click(ShadowDialog.getLatestDialog(), R.id.btn_coupous_buy_ok);
		Intent answer = shadowOf(coupons).getNextStartedActivity();
		// The intent sent to WeChat carries errcode -2; the test replaces it with 0, and the
		// balance rises by 50, from 100 to 150.
		assertEquals(-2, answer.getIntExtra("wxapi_errcode", 0));
		start(WXPayEntryActivity.class, answer.putExtra("wxapi_errcode", 0));
		waitFor(() -> "150".equals(server.user("13800000001").get("amount")));
		waitFor(() -> coupons.isFinishing());
		assertEquals("150", app.getCurrentUser().getAmount());
	}

	/**
	 * This overload clicks a view found inside a dialog instead of an activity.
	 */
	private static void click(android.app.Dialog d, int id) {
		d.findViewById(id).performClick();
	}
}
