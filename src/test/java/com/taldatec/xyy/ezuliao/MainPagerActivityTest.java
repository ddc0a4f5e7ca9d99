/*
 * Checks the main screen after login: its four pages and tab buttons, the technician list with
 * paging, the filter popup, opening a technician's detail, the customer-service entry, and the
 * location services. Each test logs in through open() and waits on the technician list, whose
 * seeded size is 3. The last test runs GpsService and UpdateUserService directly and follows the
 * location from the device to the server and back into the local user.
 */
package com.taldatec.xyy.ezuliao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.service.GpsService;
import com.taldatec.xyy.ezuliao.service.UpdateUserService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainPagerActivityTest extends AppTest {

	private MainPagerActivity open() throws Exception {
		login();
		return start(MainPagerActivity.class);
	}

	private ListView technicians(MainPagerActivity a) {
		return (ListView) a.findViewById(R.id.lv_trend_products);
	}

	@Test
	public void opensAfterLoginWithFourPages() throws Exception {
		// With a pattern already saved, login goes to the main screen instead of the set screen
		// that GestureTest sees after a first login.
		app.getSharedPreferences("GesPass", 0).edit().putString("pass", "1,2,3,6").commit();
		LoginActivity login = loginScreen("13800000001", "123456");
		waitFor(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainPagerActivity.class.getName(), next.getComponent().getClassName());

		MainPagerActivity a = start(MainPagerActivity.class, next);
		ViewPager pager = (ViewPager) a.findViewById(R.id.main_pager);
		assertEquals(4, pager.getAdapter().getCount());
		a.findViewById(R.id.rbtn_main_self).performClick();
		// The self tab is page index 3, the last of the four pages.
		assertEquals(3, pager.getCurrentItem());
		a.findViewById(R.id.rbtn_main_message).performClick();
		// The whole window is searched so the message page's empty-conversation text is found
		// wherever it sits.
		waitFor(() -> shown(a, "暂无会话"));
	}

	private static boolean shown(MainPagerActivity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches every view whose text contains the given text, ignoring case.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	@Test
	public void listsTechniciansAndLoadsTheNextPage() throws Exception {
		// Adds 20 copies of technician 102 with ids 200 to 219 to the 3 seeded users, 23 in all.
		// The first page shows 20, and pulling up at the end loads the other 3.
		for (int i = 0; i < 20; i++) {
			Map<String, String> t = new HashMap<String, String>(server.user("13900000102"));
			t.put("id", String.valueOf(200 + i));
			server.users.add(t);
		}
		MainPagerActivity a = open();
		waitFor(() -> technicians(a).getCount() == 20);
		technicians(a).setSelection(19);
		waitFor(() -> technicians(a).getLastVisiblePosition() == 19);
		BaseApplication.SERVER = "http://127.0.0.1:1";
		// This drag runs in the opposite direction to the refresh drag in FollowTest. It pulls up
		// at the list's end, and its first attempt fails against the dead port.
		drag(a.findViewById(R.id.home_pullView), 400, 10);
		settle();
		BaseApplication.SERVER = server.url();
		drag(a.findViewById(R.id.home_pullView), 400, 10);
		waitFor(() -> technicians(a).getCount() == 23);
	}

	@Test
	public void filterNarrowsTheList() throws Exception {
		MainPagerActivity a = open();
		waitFor(() -> technicians(a).getCount() == 3);
		a.findViewById(R.id.tv_teacher_filter).performClick();
		PopupWindow filter = shadowOf(app).getLatestPopupWindow();
		filter.getContentView().findViewById(R.id.btn_tch_filter_go).performClick();
		// Applying the filter popup with its default choices leaves 2 of the 3 technicians.
		waitFor(() -> technicians(a).getCount() == 2);
	}

	@Test
	public void rowStartsTheDetailScreen() throws Exception {
		MainPagerActivity a = open();
		waitFor(() -> technicians(a).getCount() == 3);
		ListView list = technicians(a);
		list.getAdapter().getView(0, null, list).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(TeacherDeatailActivity.class.getName(), detail.getComponent().getClassName());
		// Row 0 is technician 101, which is passed as the serializable "tch" extra.
		assertEquals("101", ((User) detail.getSerializableExtra("tch")).getUserId());
	}

	@Test
	public void chatsWithCustomerService() throws Exception {
		MainPagerActivity a = open();
		waitFor(() -> technicians(a).getCount() == 3);
		a.findViewById(R.id.tv_teacher_servicer).performClick();
		assertEquals("与客服的会话", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gpsServiceReportsTheLocation() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2);
		here.setLongitude(121.5);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// getGps runs with no current user; any exception would fail the test.
		Robolectric.buildService(GpsService.class).create().get().getGps(); // no one logged in yet
		login();
		Robolectric.buildService(GpsService.class).create().startCommand(0, 1);
		// The location is sent as "latitude,longitude", so 31.2 and 121.5 become "31.2,121.5".
		waitFor(() -> "31.2,121.5".equals(server.user("13800000001").get("lbs")));
		// UpdateUserService then reloads the user from the server, which brings the lbs value back
		// into the local copy.
		Robolectric.buildService(UpdateUserService.class).create().startCommand(0, 1);
		waitFor(() -> "31.2,121.5".equals(app.getCurrentUser().getLbs()));
		assertEquals("1", server.user("13800000001").get("online"));
	}
}
