package com.taldatec.xyy.ezuliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.service.UpdateUserService;
import com.taldatec.xyy.ezuliao.utils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import server.StubServer;

/** Each test gets its own server replacement on a free loopback port, and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String TOMORROW = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
	protected StubServer server;
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	protected BaseApplication app;

	@Before
	public void startServer() throws Exception {
		// AsyncTasks each on their own thread: one left running by an earlier test can't hold up this one's
		ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = StubServer.start(0);
		BaseApplication.SERVER = server.url();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** Ends every screen the test started (their timers outlive them), then the server. */
	@After
	public void stopServer() {
		for (ActivityController<?> screen : screens) {
			try {
				screen.pause().stop().destroy();
			} catch (RuntimeException alreadyGone) {
				// finished or destroyed by the app itself
			}
		}
		server.stop();
	}

	/** Starts a screen as the app would with this intent (null: no extras). */
	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		screens.add(c);
		return c.get();
	}

	/** The screen goes to the background and comes back (as when a screen it opened closes). */
	protected void returnTo(Activity a) {
		for (ActivityController<?> c : screens) {
			if (c.get() == a) {
				c.pause().stop().restart().start().resume();
			}
		}
	}

	protected <T extends Activity> T start(Class<T> screen) {
		return start(screen, null);
	}

	/** Runs the main looper, its clock keeping pace, until the condition holds (replies arrive on other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Gives a reply that nothing on the screen waits for time to arrive, then handles it. */
	protected static void settle() throws InterruptedException {
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The login screen, given a phone and a password and its login button pressed. */
	protected LoginActivity loginScreen(String phone, String pass) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_password, pass);
		click(login, R.id.btn_login_phone_ok);
		return login;
	}

	/** Logs the seeded customer in, as LoginActivity does, without its screen. */
	protected void login() throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("mobile", "13800000001");
		p.put("Password", "123456");
		JSONObject json = new JSONObject(HttpUtils.requstHttp(server.url() + "/ashx/user/Login.ashx", p));
		app.setUser(UpdateUserService.parseUser(json.getJSONArray("msg").getJSONObject(0)));
	}

	/** Runs the customer refresh that the app started next, as Android would. */
	protected void runRefresh() {
		Intent refresh = shadowOf(app).getNextStartedService();
		assertEquals(UpdateUserService.class.getName(), refresh.getComponent().getClassName());
		Robolectric.buildService(UpdateUserService.class, refresh).create().startCommand(0, 1);
	}

	/**
	 * Logs in and opens the main screen (which loads the config); the intent its list's first
	 * technician (小李, id 101) opens the detail screen with.
	 */
	protected Intent technician() throws Exception {
		login();
		MainPagerActivity main = start(MainPagerActivity.class);
		ListView list = (ListView) main.findViewById(R.id.lv_trend_products);
		waitFor(() -> list.getCount() == 3);
		list.getAdapter().getView(0, null, list).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** The booking form for 小李, with the services picked on the service list: 肩颈按摩 ×2 and 足疗. */
	protected TeacherOrderAcitivity bookingForm() throws Exception {
		TeacherDeatailActivity detail = start(TeacherDeatailActivity.class, technician());
		click(detail, R.id.btn_tch_det_buy);
		TchServiceListActivity services = next(detail, TchServiceListActivity.class);
		ListView list = (ListView) services.findViewById(R.id.lv_service_list);
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.ibtn_pro_item_add).performClick();
		list.getChildAt(0).findViewById(R.id.ibtn_pro_item_add).performClick();
		assertEquals("2", ((TextView) services.findViewById(R.id.tv_pro_item_count)).getText().toString());
		click(services, R.id.btn_pro_buy_next);
		waitFor(() -> services.isFinishing());
		return next(services, TeacherOrderAcitivity.class);
	}

	/** Fills the booking form for 王明, tomorrow at 10:00, the protocol agreed to. */
	protected static void fill(TeacherOrderAcitivity form) {
		type(form, R.id.et_tch_tab_order_name, "王明");
		result(form, R.id.layout_tch_tab_order_serviceTime, new Intent().putExtra("time", TOMORROW + " 10:00"));
		click(form, R.id.chk_tch_tab_order_protocol);
	}

	/** The intent the filled form opens the pay screen with: 小李 in store, tomorrow at 10:00, by 王明. */
	protected Intent payIntent() throws Exception {
		TeacherOrderAcitivity form = bookingForm();
		fill(form);
		click(form, R.id.btn_tch_tab_order_next);
		Intent pay = shadowOf(form).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		return pay;
	}

	/** The pay screen for an in-store booking of 小李 tomorrow at 10:00 by 王明, as the form opens it. */
	protected PayActivity payScreen() throws Exception {
		return start(PayActivity.class, payIntent());
	}

	/** Answers the album the screen opened (its last started activity) with a small picture. */
	protected static void pickPhoto(Activity a) throws IOException {
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	/** A finger drag on the view from one height to another. */
	protected static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** The activity the given one started last, created and resumed. */
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(expected, intent);
	}

	/** Clicks, then lets the main thread handle what the click posted. */
	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks what opens a screen for a result, and hands back the result that screen gave. */
	protected static void result(Activity a, int id, Intent data) {
		click(a, id);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, data);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
