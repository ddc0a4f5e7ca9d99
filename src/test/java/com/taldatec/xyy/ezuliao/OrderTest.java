/*
 * Checks My Orders: the listing and detail, cancellation with a refund that depends on the hours
 * left before the service starts, paying a price difference from the balance, and evaluation. The
 * order helper adds a paid order map straight to server.orders. Assertions read those same map
 * objects, which the server changes in place. orders() logs in, passes through the main screen's
 * me tab and waits until the first tab holds the expected number of rows.
 */
package com.taldatec.xyy.ezuliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.manager.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OrderTest extends AppTest {

	/** A paid order of the customer's with 小李 (肩颈按摩 and 足疗, 156 元), starting hours from now. */
	private Map<String, String> order(double hours, String servtype, String status) {
		Map<String, String> o = new HashMap<String, String>();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// hours may be fractional or negative. 8.5 puts the start 30,600,000 ms ahead, and -30
		// puts it 30 hours in the past, as the served orders need.
		long start = System.currentTimeMillis() + (long) (hours * 3600000);
		// Ids follow insertion order, 1, 2, 3, and the list rows in these tests follow the same
		// order.
		o.put("id", String.valueOf(server.orders.size() + 1));
		o.put("order_no", "D" + o.get("id"));
		o.put("user_id", "1");
		o.put("send_user_id", "101");
		o.put("servtype", servtype);
		o.put("accept_name", "王明");
		o.put("mobile", "13800000001");
		o.put("address", "朝阳路1号店");
		o.put("servstarttime", f.format(new Date(start)));
		// Every order lasts 90 minutes.
		o.put("servendtime", f.format(new Date(start + 90 * 60000)));
		o.put("goods", "2:1,1:1");
		o.put("real_amount", "156");
		o.put("payment_status", "2");
		o.put("status", status);
		server.orders.add(o);
		return o;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lv_order_list);
	}

	/**
	 * Counts only the wrapped adapter's rows, leaving out header and footer views. -1 means the
	 * list has no HeaderViewListAdapter yet, which no wait expects, so waits keep polling until
	 * the first load.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : -1;
	}

	/** My orders, opened from the me tab of the main screen (which loads the config). */
	private OrderActivity orders(int count) throws Exception {
		login();
		MainPagerActivity main = start(MainPagerActivity.class);
		// The config must be in place before the orders screen opens.
		waitFor(() -> app.getConfig() != null);
		click(main, R.id.rbtn_main_self);
		click(main, R.id.self_order);
		OrderActivity a = next(main, OrderActivity.class);
		waitFor(() -> rows(list(a)) == count);
		return a;
	}

	private static void clickRow(ListView list, int row, int button) {
		list.getAdapter().getView(row, null, list).findViewById(button).performClick();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void placedOrderIsListedWithItsServices() throws Exception {
		order(30, "2", "1");
		OrderActivity a = orders(1);
		// The services column joins the two service names with a comma.
		assertEquals("肩颈按摩,足疗", ((TextView) list(a).getChildAt(0).findViewById(R.id.tv_order_services)).getText());
		list(a).getChildAt(0).performClick();
		OrderDetailActivity detail = next(a, OrderDetailActivity.class);
		ListView services = (ListView) detail.findViewById(R.id.lv_order_det_list);
		waitFor(() -> services.getAdapter() != null);
		assertEquals(2, services.getAdapter().getCount());
		assertEquals("156元", ((TextView) detail.findViewById(R.id.tv_order_det_totalCost)).getText());
		assertEquals("王明", ((TextView) detail.findViewById(R.id.tv_order_det_clientName)).getText());

		// Switching to tab 2 with the server unreachable shows "加载失败" and closes the latest
		// dialog.
		BaseApplication.SERVER = "http://127.0.0.1:1";
		click(a, R.id.btn_order_tab2);
		waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cancellingADayAheadRefundsAllAndRemovesIt() throws Exception {
		Map<String, String> o = order(30, "2", "1");
		order(18, "2", "1");
		OrderActivity a = orders(2);
		clickRow(list(a), 1, R.id.btn_order_cancel);
		// Row 1's dialog is left unconfirmed. Only row 0, order o 30 hours ahead, is cancelled,
		// which leaves one row with status "5".
		clickRow(list(a), 0, R.id.btn_order_cancel);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(".0", text(d, R.id.tv_order_cancel_money));
		d.findViewById(R.id.btn_order_cancel_ok).performClick();
		waitFor(() -> rows(list(a)) == 1);
		assertEquals("5", o.get("status"));
		assertEquals(".0", o.get("back_price"));
		assertEquals(".0", o.get("tch_cost"));
	}

	@Test
	public void cancellationTiers() throws Exception {
		Map<String, String> halfDay = order(18, "2", "1");
		order(8.5, "2", "1");
		order(2, "2", "1");
		OrderActivity a = orders(3);
		clickRow(list(a), 1, R.id.btn_order_cancel);
		// Row 1, 8.5 hours ahead, refunds 156 × 0.8 = 124.8, and its start-time text begins with
		// the whole hours, 8.
		assertEquals("124.8", text(ShadowDialog.getLatestDialog(), R.id.tv_order_cancel_money));
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tv_order_cancel_startTime).startsWith("8小时"));
		clickRow(list(a), 2, R.id.btn_order_cancel);
		// Row 2, 2 hours ahead, is past the cancellation limit, so no dialog opens.
		assertEquals("对不起\n退单期限已过，不能退单！", ShadowToast.getTextOfLatestToast());
		clickRow(list(a), 0, R.id.btn_order_cancel);
		Dialog d = ShadowDialog.getLatestDialog();
		// Row 0, 18 hours ahead, refunds 156 × 0.5 = 78.0; both back_price and tch_cost record
		// that amount.
		assertEquals("78.0", text(d, R.id.tv_order_cancel_money));
		d.findViewById(R.id.btn_order_cancel_ok).performClick();
		waitFor(() -> "5".equals(halfDay.get("status")));
		assertEquals("78.0", halfDay.get("back_price"));
		assertEquals("78.0", halfDay.get("tch_cost"));
	}

	@Test
	public void priceDifferencePaidFromTheBalance() throws Exception {
		order(30, "2", "1");
		Map<String, String> home = order(30, "1", "1");
		OrderActivity a = orders(2);
		clickRow(list(a), 0, R.id.btn_order_debt);
		// Row 0 has servtype "2", which the toast calls an at-store booking; the price difference
		// is offered only for row 1, servtype "1".
		assertEquals("预约到店的订单不提供补差价...", ShadowToast.getTextOfLatestToast());

		clickRow(list(a), 1, R.id.btn_order_debt);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_order_debt_ok).performClick();
		// An empty amount is refused before any dialog opens.
		assertEquals("请输入支付金额", ShadowToast.getTextOfLatestToast());
		((TextView) d.findViewById(R.id.et_order_debt)).setText("30");
		d.findViewById(R.id.btn_order_debt_ok).performClick();
		// Accepting payment from the balance takes 30 from the customer's 100, leaving 70, and the
		// order's "fill" records 30.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay_cp_ok).performClick();
		waitFor(() -> "70".equals(server.user("13800000001").get("amount")));
		assertEquals("30", home.get("fill"));
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		// The local amount is formatted as a double ("70.0"), while the server keeps "70".
		assertEquals("70.0", app.getCurrentUser().getAmount());

		clickRow(list(a), 1, R.id.btn_order_debt);
		d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.et_order_debt)).setText("20");
		d.findViewById(R.id.btn_order_debt_ok).performClick();
		// The balance is declined this time and the follow-up confirmation accepted. The temp
		// order keeps 20 as the pay price and 0 taken from the balance.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay_cp_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_order_cancelOk_ok).performClick();
		assertEquals("20", app.getTempOrder().getPayPrice());
		assertEquals(0.0, app.getTempOrder().getAmount(), 0);
	}

	@Test
	public void servedOrderIsEvaluatedOnce() throws Exception {
		order(-30, "2", "3");
		// The served order lies 30 hours in the past, so the first tab is empty and it appears on
		// tab 2.
		OrderActivity a = orders(0);
		click(a, R.id.btn_order_tab2);
		waitFor(() -> rows(list(a)) == 1);
		clickRow(list(a), 0, R.id.btn_order_evaluation);
		// Peeking keeps the intent queued while saving it, so the same evaluation screen can be
		// started a second time.
		Intent opened = shadowOf(a).peekNextStartedActivityForResult().intent;
		// The first evaluation screen starts with the server unreachable, so its questions never
		// load and submitting reports "无评价内容".
		BaseApplication.SERVER = "http://127.0.0.1:1";
		OrderEvalActivity unloaded = next(a, OrderEvalActivity.class);
		settle();
		click(unloaded, R.id.btn_eval_submit);
		assertEquals("无评价内容", ShadowToast.getTextOfLatestToast());
		BaseApplication.SERVER = server.url();
		OrderEvalActivity eval = start(OrderEvalActivity.class, opened);
		ListView questions = (ListView) eval.findViewById(R.id.lv_eval_list1);
		ListView overall = (ListView) eval.findViewById(R.id.lv_eval_list2);
		// There are two questions and two overall items, and submitting before all are answered is
		// refused.
		waitFor(() -> questions.getChildCount() == 2 && overall.getChildCount() == 2);
		click(eval, R.id.btn_eval_submit);
		assertEquals("您有一项未评价", ShadowToast.getTextOfLatestToast());
		View row = questions.getChildAt(0);
		row.findViewById(R.id.rbtn_qa1).performClick();
		// Rebinding the same row view to question 1 must clear question 0's choice, and binding it
		// back must restore it. This shows the adapter stores answers by position, not in the
		// reused view.
		questions.getAdapter().getView(1, row, questions); // the row scrolled to the next question
		assertFalse(((RadioButton) row.findViewById(R.id.rbtn_qa1)).isChecked());
		questions.getAdapter().getView(0, row, questions);
		assertTrue(((RadioButton) row.findViewById(R.id.rbtn_qa1)).isChecked());
		questions.getChildAt(1).findViewById(R.id.rbtn_qa1).performClick();
		overall.getChildAt(0).findViewById(R.id.chk_eval_qa).performClick();
		BaseApplication.SERVER = "http://127.0.0.1:1";
		click(eval, R.id.btn_eval_submit);
		waitFor(() -> "评价失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		BaseApplication.SERVER = server.url();
		click(eval, R.id.btn_eval_submit);
		waitFor(() -> eval.isFinishing());
		// The submitted content is the exact string built from the two answers and the one checked
		// item, and bid is technician 101.
		assertEquals("1,3,11", server.comments.get(server.comments.size() - 1).get("content"));
		assertEquals("101", server.comments.get(server.comments.size() - 1).get("bid"));

		// The screen's result is fed back by hand so the list reloads, and a second evaluation is
		// then refused.
		shadowOf(a).receiveResult(opened, shadowOf(eval).getResultCode(), shadowOf(eval).getResultIntent());
		waitFor(() -> rows(list(a)) == 1);
		clickRow(list(a), 0, R.id.btn_order_evaluation);
		assertEquals("您已评价", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledOrRefusedOrdersAreNotEvaluated() throws Exception {
		order(-30, "2", "5");
		order(-30, "2", "4");
		OrderActivity a = orders(0);
		click(a, R.id.btn_order_tab2);
		waitFor(() -> rows(list(a)) == 2);
		// Row 0 has status "5" and row 1 has status "4"; each is refused with its own toast, and
		// no screen starts.
		clickRow(list(a), 0, R.id.btn_order_evaluation);
		assertEquals("已退单不能评价", ShadowToast.getTextOfLatestToast());
		clickRow(list(a), 1, R.id.btn_order_evaluation);
		assertEquals("已拒单，不能评价", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(a).peekNextStartedActivity() == null);
	}
}
