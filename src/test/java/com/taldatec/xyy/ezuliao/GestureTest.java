/*
 * Checks the pattern lock: setting a pattern by drawing it twice, skipping it, unlocking at the
 * next start, resetting it with an SMS code, and turning it on from settings. The draw helper
 * sends synthetic touch events to the gesture view at the centre of each numbered point. Results
 * are read back from two SharedPreferences files. "GesPass" holds the pattern as comma-joined
 * point numbers, and "GesToggle" holds whether the lock is on.
 */
package com.taldatec.xyy.ezuliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GestureTest extends AppTest {

	/** Draws the points (numbered from 1) on the screen's gesture view with one finger. */
	private static void draw(Activity a, int viewId, int... points) {
		// Each point number is used directly as a view id inside the gesture view, so the drawing
		// relies on the point views having ids equal to their numbers.
		View lock = a.findViewById(viewId);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			View p = lock.findViewById(points[i]);
			// The first point presses down and each later one moves, all within one gesture whose
			// event times rise by 1 ms; the up event at the last point's centre ends the drawing.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, p.getLeft() + p.getWidth() / 2f, p.getTop() + p.getHeight() / 2f, 0));
		}
		// An empty points array would fail here with an index error; every call passes at least
		// three points.
		View last = lock.findViewById(points[points.length - 1]);
		lock.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length, MotionEvent.ACTION_UP,
				last.getLeft() + last.getWidth() / 2f, last.getTop() + last.getHeight() / 2f, 0));
	}

	private String kept() {
		// Mode 0 is MODE_PRIVATE; an empty string means that no pattern has been saved.
		return app.getSharedPreferences("GesPass", 0).getString("pass", "");
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void setAfterLoginThenUnlockAtTheNextStart() throws Exception {
		LoginActivity login = loginScreen("13800000001", "123456");
		waitFor(() -> login.isFinishing());
		GestureSetActivity set = next(login, GestureSetActivity.class);
		// The first drawing only asks for confirmation; the pattern is saved only after a second
		// identical drawing, as "1,2,3,6".
		draw(set, R.id.view_set_gesture, 1, 2, 3, 6);
		assertEquals("请再次输入确认", text(set, R.id.tv_set_gesture_text));
		draw(set, R.id.view_set_gesture, 1, 2, 3, 6);
		assertEquals("1,2,3,6", kept());
		next(set, MainPagerActivity.class);

		// With a pattern saved, starting the login screen again goes straight to the unlock screen
		// instead of asking for the password.
		LoginActivity restart = start(LoginActivity.class);
		LoginGestureActivity unlock = next(restart, LoginGestureActivity.class);
		draw(unlock, R.id.view_login_gesture, 1, 2, 3, 6);
		next(unlock, MainPagerActivity.class);
	}

	@Test
	public void skipTurnsTheLockOff() throws Exception {
		login();
		// With islogin set, skipping turns the lock off and continues to the main screen.
		GestureSetActivity set = start(GestureSetActivity.class, new Intent().putExtra("islogin", true));
		click(set, R.id.tv_set_gesture_over);
		assertEquals(false, app.getSharedPreferences("GesToggle", 0).getBoolean("state", true));
		next(set, MainPagerActivity.class);
	}

	@Test
	public void wrongPatternDoesNotUnlock() throws Exception {
		login();
		// commit() writes synchronously, so the unlock screen reads the pattern as soon as it
		// starts.
		app.getSharedPreferences("GesPass", 0).edit().putString("pass", "1,2,3,6").commit();
		LoginGestureActivity unlock = start(LoginGestureActivity.class);
		draw(unlock, R.id.view_login_gesture, 1, 4, 7, 8);
		assertEquals("输入错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(unlock).getNextStartedActivity());
	}

	@Test
	public void resetThroughTheCode() throws Exception {
		login();
		app.getSharedPreferences("GesPass", 0).edit().putString("pass", "1,2,3,6").commit();
		LoginGestureActivity unlock = start(LoginGestureActivity.class);
		click(unlock, R.id.tv_login_gesture_forgetPass);
		ResetGestureActivity reset = next(unlock, ResetGestureActivity.class);
		type(reset, R.id.btn_gestur_mobile, "13800000001");
		// Counting toasts before the request lets the wait notice the code request's answer,
		// whatever its text.
		int toasts = ShadowToast.shownToastCount();
		click(reset, R.id.btn_gestur_getCode);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		// server.codes records the code the server issued for that number, which is typed back
		// here.
		type(reset, R.id.btn_gestur_code, server.codes.get("13800000001"));
		click(reset, R.id.btn_gestur_next);
		waitFor(() -> reset.isFinishing());
		GestureSetActivity set = next(reset, GestureSetActivity.class);
		draw(set, R.id.view_set_gesture, 7, 8, 9, 6);
		draw(set, R.id.view_set_gesture, 7, 8, 9, 6);
		// Confirming the new pattern finishes the set screen and goes back to the unlock screen,
		// which must then accept 7,8,9,6 instead of the old 1,2,3,6.
		assertEquals(true, set.isFinishing());

		returnTo(unlock);
		draw(unlock, R.id.view_login_gesture, 7, 8, 9, 6);
		next(unlock, MainPagerActivity.class);
	}

	@Test
	public void setFromSettings() throws Exception {
		login();
		// The lock starts off, so clicking the toggle turns it on and opens the second set screen.
		app.getSharedPreferences("GesToggle", 0).edit().putBoolean("state", false).commit();
		UserSetActivity settings = start(UserSetActivity.class);
		click(settings, R.id.tbtn_set_gesture);
		GestureSetActivity2 set = next(settings, GestureSetActivity2.class);
		draw(set, R.id.view_set_gesture, 5, 6, 9, 8);
		draw(set, R.id.view_set_gesture, 5, 6, 9, 8);
		assertEquals("5,6,9,8", kept());
		assertEquals(true, app.getSharedPreferences("GesToggle", 0).getBoolean("state", false));
	}

	@Test
	public void drawingsThatDifferOrAreShortAreRefused() throws Exception {
		// No login is needed, because drawing on the set screen never contacts the server.
		GestureSetActivity set = start(GestureSetActivity.class);
		draw(set, R.id.view_set_gesture, 1, 2, 3);
		assertEquals("密码不能少于4位", text(set, R.id.tv_set_gesture_text));
		draw(set, R.id.view_set_gesture, 1, 2, 3, 6);
		draw(set, R.id.view_set_gesture, 1, 2, 3, 5);
		assertEquals("两次密码不一致，请重设", text(set, R.id.tv_set_gesture_text));
		// Neither the short drawing nor the mismatched pair stores anything.
		assertEquals("", kept());
	}
}
