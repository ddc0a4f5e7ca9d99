/*
 * Drives the account screens against the stub server set up in AppTest. Each test logs the seeded
 * customer in over HTTP, starts a screen and clicks through it. It then checks the lists, stored
 * preferences and next screens that result. Rows are read by asking the adapter for a fresh view,
 * and waitFor runs the main looper until a reply from another thread has filled the list.
 */
package com.taldatec.xyy.ezuliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.utils.HttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

public class AccountTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String rowText(ListView list, int row, int id) {
		// Builds the row from the adapter with no recycled view, so rows need not be on screen.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void couponDetailListsARecharge() throws Exception {
		login();
		Map<String, String> p = new HashMap<String, String>();
		p.put("uid", "1");
		p.put("order_amount", "50");
		p.put("payment_id", "2");
		p.put("orderno", "R1");
		// Records a recharge of 50 on the server first, so the detail list gets exactly this one
		// row.
		HttpUtils.requstHttp(server.url() + "/ashx/user/AmountRecharge.ashx", p);
		CoupousDetActivity detail = start(CoupousDetActivity.class);
		ListView list = (ListView) detail.findViewById(R.id.lv_coupous_det_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("购买现金券", rowText(list, 0, R.id.tv_coupoust_det_item_flag));
		assertEquals("50", rowText(list, 0, R.id.tv_coupoust_det_item_price));
	}

	@Test
	public void systemMessagesAreListed() throws Exception {
		login();
		SystemMessaeActivity messages = start(SystemMessaeActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.lv_message_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the second of the two messages the list shows.
		assertEquals("2016-05-02 09:30", rowText(list, 1, R.id.tv_message_time));
		assertEquals("您的现金券已到账", rowText(list, 1, R.id.tv_message_msg));
	}

	@Test
	public void soundToggleKeepsTheSilenceTime() throws Exception {
		login();
		UserSetActivity settings = start(UserSetActivity.class);
		click(settings, R.id.tbtn_set_sound);
		// The first click stores a silence window running from 12:0 round to 11:59, which is the
		// whole day, and stores voice 2. The second click stores the one-minute window 0:1-0:2.
		assertEquals("12:0-11:59", app.getSharedPreferences("JPushInterface", 0).getString("silenceTime", null));
		assertEquals(2, app.getSharedPreferences("VOICE", 0).getInt("voice", 0));
		click(settings, R.id.tbtn_set_sound);
		assertEquals("0:1-0:2", app.getSharedPreferences("JPushInterface", 0).getString("silenceTime", null));
		click(settings, R.id.view_set_password);
		assertEquals("修改密码", next(settings, FindPassActivity.class).getIntent().getStringExtra("title"));
	}

	@Test
	public void logoutForgetsTheCustomerAndShowsLogin() throws Exception {
		login();
		UserSetActivity settings = start(UserSetActivity.class);
		click(settings, R.id.btn_set_exit);
		// The exit button only opens a confirm dialog; the logout happens on the dialog's OK
		// button.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_set_exit_ok).performClick();
		assertTrue(settings.isFinishing());
		assertNull(app.getCurrentUser());
		assertNull(app.getSharedPreferences("user", 0).getString("user", null));
		next(settings, LoginActivity.class);
	}

	@Test
	public void aboutPageOpensWithItsAddress() throws Exception {
		login();
		AboutActivity about = start(AboutActivity.class);
		click(about, R.id.view_about_order);
		ShowHtml_Activity page = next(about, ShowHtml_Activity.class);
		assertEquals("退单规则", text(page, R.id.tv_title));
		String url = page.getIntent().getStringExtra("url");
		assertEquals(server.url() + "/ashx/goods/about.aspx?CallIndex=TDGZ", url);
		// Fetches the address directly to check that the server serves the page the screen points
		// at.
		assertTrue(HttpUtils.requstHttp(url, new HashMap<String, String>()).contains("退单规则"));
	}

	@Test
	public void refreshShowsABalanceChangedOnTheServer() throws Exception {
		login();
		// The balance changes on the server after login, so only a refresh can bring 300 to the
		// screen and to the cached user.
		server.user("13800000001").put("amount", "300");
		CashCouponActivity coupons = start(CashCouponActivity.class);
		// The screen asks for the refresh by starting a service, and runRefresh runs that service.
		runRefresh();
		waitFor(() -> "300".equals(text(coupons, R.id.tv_self_set_coupous_price)));
		assertEquals("300", app.getCurrentUser().getAmount());
	}
}
