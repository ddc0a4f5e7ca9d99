/*
 * Walks the booking flow against the stub server. It covers picking a technician's services,
 * filling the order form, choosing a free time slot, choosing companions and opening the pay
 * screen. Most tests build on AppTest helpers that chain screens by taking each screen's last
 * started intent and starting it. Network failures are produced by pointing BaseApplication.SERVER
 * at port 1 on the loopback address and are checked through the toast. WorkTimeChecker is also
 * tested directly with fixed slot lists.
 */
package com.taldatec.xyy.ezuliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.bean.ServiceProject;
import com.taldatec.xyy.ezuliao.bean.TempProject;
import com.taldatec.xyy.ezuliao.bean.TempTch;
import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.utils.DateUtil;
import com.taldatec.xyy.ezuliao.utils.WorkTimeChecker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookingTest extends AppTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pickedServicesReachTheForm() throws Exception {
		TeacherOrderAcitivity form = bookingForm();
		@SuppressWarnings("unchecked")
		List<ServiceProject> cart = (List<ServiceProject>) form.getIntent().getSerializableExtra("cart");
		// 肩颈按摩 added twice is one cart entry with count 2, so the cart holds two services, not
		// three entries.
		assertEquals(2, cart.size());
		assertEquals("肩颈按摩", cart.get(0).getProj_name());
		assertEquals("2", cart.get(0).getCount());
		assertEquals("足疗", cart.get(1).getProj_name());
		// An in-store booking starts with the shop address filled in for the technician.
		assertEquals("朝阳路1号店", text(form, R.id.et_tch_tab_order_address));
	}

	@Test
	public void homeVisitTakesTheAddressTheMapReturns() throws Exception {
		TeacherOrderAcitivity form = bookingForm();
		// A fresh GPS fix set as the last known location; the lat and long the form sends for a
		// home visit come from it.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.95);
		here.setLongitude(116.45);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		click(form, R.id.btn_tch_tab_order_comeTo);
		click(form, R.id.layout_tch_tab_order_openMap);
		// Peeked rather than taken, because next() below takes this same intent to start the map,
		// and receiveResult needs the original request.
		Intent opened = shadowOf(form).peekNextStartedActivityForResult().intent;
		MapActivity map = next(form, MapActivity.class);
		type(map, R.id.et_map_address, "朝阳路2号");
		click(map, R.id.btn_map_ok);
		// Hands the map's own result code and intent back to the form, as the platform would when
		// the map closes.
		shadowOf(form).receiveResult(opened, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("朝阳路2号", text(form, R.id.et_tch_tab_order_address));

		fill(form);
		click(form, R.id.btn_tch_tab_order_next);
		// Without the customer's four authentication images, a home visit is stopped by a dialog
		// and no pay screen starts.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_tch_order_dialog_auth));
		assertNull(shadowOf(form).getNextStartedActivity());
		app.getCurrentUser().setAnthEntication1("/upload/head.png");
		app.getCurrentUser().setAnthEntication2("/upload/head.png");
		app.getCurrentUser().setAnthEntication3("/upload/head.png");
		app.getCurrentUser().setAnthEntication4("/upload/head.png");
		click(form, R.id.btn_tch_tab_order_next);
		@SuppressWarnings("unchecked")
		Map<String, String> filled = (Map<String, String>) shadowOf(form).getNextStartedActivity().getSerializableExtra("map");
		// serviceType 1 is what the form sends once comeTo has been chosen.
		assertEquals("1", filled.get("serviceType"));
		assertEquals("39.95", filled.get("lat"));
		assertEquals("116.45", filled.get("long"));
	}

	@Test
	public void timeScreenOffersOnlyFreeSlots() throws Exception {
		login();
		Map<String, String> order = new HashMap<String, String>();
		order.put("send_user_id", "101");
		order.put("servstarttime", TOMORROW + " 14:00");
		order.put("servendtime", TOMORROW + " 15:00");
		server.orders.add(order);
		User tch = new User();
		tch.setUserId("101");
		TchServiceTimeCheckActivity times = start(TchServiceTimeCheckActivity.class,
				new Intent().putExtra("tch", tch).putExtra("serviceTime", 60).putExtra("type", 0));
		// mTomorrowCheck is only set once the server's reply has been handled on the main looper.
		waitFor(() -> times.mTomorrowCheck != null);
		// With a 60-minute service and a booking from 14:00 to 15:00, the starts from 13:20 to
		// 14:40 are left out because each would overlap the booking. 13:00 ends just as the
		// booking begins and 15:00 starts as it ends, so both stay.
		assertEquals("[10:00, 10:20, 10:40, 11:00, 11:20, 11:40, 12:00, 12:20, 12:40, 13:00, 15:00, 15:20, 15:40, 16:00, "
				+ "16:20, 16:40, 17:00, 17:20, 17:40, 18:00, 18:20, 18:40, 19:00, 19:20, 19:40, 20:00, 20:20, 20:40, 21:00, 21:20]",
				times.mTomorrowCheck.CheckTimeList.toString());

		click(times, R.id.btn_tch_service_time_tomorrow);
		GridView grid = (GridView) times.findViewById(R.id.gv_service_time_list);
		// The test expects tomorrow's 10:00 at grid position 3.
		int tenOClock = 3;
		grid.getAdapter().getView(tenOClock, null, grid);
		grid.performItemClick(null, tenOClock, tenOClock);
		assertEquals(TOMORROW + " 10:00", text(times, R.id.tv_time));
		click(times, R.id.btn_tch_service_checkTime_next);
		// The chosen time goes back as the screen's result under "time", which the form reads.
		assertEquals(TOMORROW + " 10:00", shadowOf(times).getResultIntent().getStringExtra("time"));
	}

	@Test
	public void workTimeCheckerLeavesOutLeaveOrdersAndShortRuns() {
		// With no bookings or leave, the slots from 10:00 to 11:20 within the 10:00,11:40 bounds
		// are kept; 09:40, 11:40 and 12:00 drop out.
		String[] slots = "09:40,10:00,10:20,10:40,11:00,11:20,11:40,12:00".split(",");
		WorkTimeChecker none = new WorkTimeChecker("", "", "10:00,11:40", slots, 40, "2999/01/01");
		assertEquals("[10:00, 10:20, 10:40, 11:00, 11:20]", none.CheckTimeList.toString());
		WorkTimeChecker leave = new WorkTimeChecker("", "2999-01-01 10:40,2999-01-01 11:00", "10:00,11:40", slots, 40, "2999/01/01");
		// 10:00 stays because its 40 minutes end just as the 10:40 leave begins. 10:20, 10:40 and
		// 11:00 run into the leave, and 11:20 starts after it.
		assertEquals("[10:00, 11:20]", leave.CheckTimeList.toString());
		WorkTimeChecker booked = new WorkTimeChecker("10:20-11:00", "", "10:00,11:40", slots, 40, "2999/01/01");
		// 10:00 would run to 10:40, into the 10:20-11:00 booking, so only the starts from 11:00 on
		// survive.
		assertEquals("[11:00, 11:20]", booked.CheckTimeList.toString());
		assertTrue(booked.checkTime("11:00"));
		assertFalse(booked.checkTime("10:00"));
		// The same bounds on a day long past make 10:00 unavailable.
		assertFalse(new WorkTimeChecker("", "", "10:00,11:40", slots, 40, "2000/01/01").checkTime("10:00"));
		// Bookings written with dates give the same slots as bookings given as bare times.
		WorkTimeChecker bookedAsDateTimes = new WorkTimeChecker("2999/01/01 10:20-2999/01/01 11:00", "", "10:00,11:40", slots, 40, "2999/01/01");
		assertEquals("[11:00, 11:20]", bookedAsDateTimes.CheckTimeList.toString());
		assertFalse(DateUtil.isInDate("10:10", "10:30", "10:50"));
	}

	@Test
	public void companionsComeBack() throws Exception {
		login();
		User tch = new User();
		tch.setUserId("101");
		tch.setNickName("小李");
		CheckPeopleActivity people = start(CheckPeopleActivity.class, new Intent().putExtra("tch", tch)
				.putExtra("time", TOMORROW + " 10:00").putExtra("type", "2").putExtra("ids", "1").putExtra("num", 2));
		ListView list = (ListView) people.findViewById(R.id.lv_people_list);
		waitFor(() -> list.getChildCount() == 1);
		// Ticking the only listed person and confirming returns that person, with their goods, as
		// the screen's result.
		list.getChildAt(0).findViewById(R.id.chk_check_people).performClick();
		click(people, R.id.btn_check_people);
		@SuppressWarnings("unchecked")
		List<TempTch> chosen = (List<TempTch>) shadowOf(people).getResultIntent().getSerializableExtra("tchList");
		assertEquals("102", chosen.get(0).getSend_user_id());
		assertEquals("足疗", chosen.get(0).getGoods().get(0).getTitle());

		// Pointing the app at port 1 on the loopback address makes the list request fail, which
		// the screen reports with a toast. The @Before method resets SERVER for the next test.
		BaseApplication.SERVER = "http://127.0.0.1:1";
		start(CheckPeopleActivity.class, people.getIntent());
		waitFor(() -> "获取列表失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void serviceListWithoutARequiredServiceBooksThePickedOnes() throws Exception {
		login();
		for (Map<String, String> s : server.services) {
			// With is_check 0 on every service, none is required, so both rows show and only the
			// picked one is booked.
			s.put("is_check", "0");
		}
		User tch = new User();
		tch.setUserId("101");
		TchServiceListActivity services = start(TchServiceListActivity.class, new Intent().putExtra("tch", tch));
		ListView list = (ListView) services.findViewById(R.id.lv_service_list);
		waitFor(() -> list.getChildCount() == 2);
		list.getChildAt(0).findViewById(R.id.ibtn_pro_item_add).performClick();
		// The first submit fails against the dead address and leaves the screen open. Once the app
		// points back at the server, the same submit succeeds and finishes the screen.
		BaseApplication.SERVER = "http://127.0.0.1:1";
		click(services, R.id.btn_pro_buy_next);
		waitFor(() -> "添加购物车失败".equals(ShadowToast.getTextOfLatestToast()));
		BaseApplication.SERVER = server.url();
		click(services, R.id.btn_pro_buy_next);
		waitFor(() -> services.isFinishing());
		TeacherOrderAcitivity form = next(services, TeacherOrderAcitivity.class);
		@SuppressWarnings("unchecked")
		List<ServiceProject> cart = (List<ServiceProject>) form.getIntent().getSerializableExtra("cart");
		assertEquals(1, cart.size());
		assertEquals("足疗", cart.get(0).getProj_name());
	}

	@Test
	public void teamOrderIsCountedAgainAfterAMismatch() throws Exception {
		TeacherOrderAcitivity form = bookingForm();
		fill(form);
		// Three people against one chosen companion gives the mismatch toast.
		type(form, R.id.et_tch_tab_order_peoCount, "3");
		TempTch member = new TempTch();
		member.setNick_name("小张");
		member.setGoods(new ArrayList<TempProject>(Arrays.asList(new TempProject())));
		result(form, R.id.layout_tch_tab_order_checkTch, new Intent().putExtra("tchList", new ArrayList<TempTch>(Arrays.asList(member))));
		click(form, R.id.btn_tch_tab_order_next);
		assertEquals("人数和技师不匹配", ShadowToast.getTextOfLatestToast());
		click(form, R.id.btn_tch_tab_order_next);
		// Pressing again without changing the count still opens no screen.
		assertNull(shadowOf(form).getNextStartedActivity());
		type(form, R.id.et_tch_tab_order_peoCount, "1");
		// With the count matching the list, the form opens pay as a single-person booking with one
		// cart entry.
		click(form, R.id.btn_tch_tab_order_next);
		Intent pay = shadowOf(form).getNextStartedActivity();
		assertFalse(pay.getBooleanExtra("isMorePeople", true));
		assertEquals(1, ((List<?>) pay.getSerializableExtra("cart")).size());
	}

	@Test
	public void submitOpensPayWithTheCartAndFormAndBackRestoresIt() throws Exception {
		Intent pay = payIntent();
		@SuppressWarnings("unchecked")
		List<TempTch> cart = (List<TempTch>) pay.getSerializableExtra("cart");
		assertEquals("101", cart.get(0).getSend_user_id());
		// Both picked services travel as goods of the one technician entry.
		assertEquals(2, cart.get(0).getGoods().size());
		assertFalse(pay.getBooleanExtra("isMorePeople", true));
		@SuppressWarnings("unchecked")
		Map<String, String> filled = (Map<String, String>) pay.getSerializableExtra("map");
		assertEquals("王明", filled.get("userName"));
		assertEquals(TOMORROW + " 10:00", filled.get("serviceTime"));

		// Reopening the form with the pay intent's extras, as happens when coming back from pay,
		// refills the name and time.
		TeacherOrderAcitivity back = start(TeacherOrderAcitivity.class, new Intent().putExtras(pay));
		assertEquals("王明", text(back, R.id.et_tch_tab_order_name));
		assertEquals(TOMORROW + " 10:00", text(back, R.id.tv_tch_tab_order_time));
	}
}
