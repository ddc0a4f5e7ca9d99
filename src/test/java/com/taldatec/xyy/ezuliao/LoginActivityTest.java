/*
 * Checks the password login screen against the server: a good login stores the current user, a
 * wrong password keeps the screen open with an error toast and leads to the find-password screen,
 * and empty fields are refused.
 */
package com.taldatec.xyy.ezuliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

	@Test
	public void logsInAndKeepsTheCustomer() throws Exception {
		loginScreen("13800000001", "123456");
		waitFor(() -> app.getCurrentUser() != null);
		assertEquals("1", app.getCurrentUser().getUserId());
		assertEquals("小王", app.getCurrentUser().getNickName());
	}

	@Test
	public void wrongPasswordStaysAndSaysSo() throws Exception {
		Activity a = loginScreen("13800000001", "wrong");
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(app.getCurrentUser());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.tv_login_forget).performClick();
		// The forget link opens FindPassActivity with its title in the "title" extra.
		assertEquals("找回密码", next(a, FindPassActivity.class).getIntent().getStringExtra("title"));
	}

	@Test
	public void emptyFieldsAreRefused() {
		// There is no wait here: empty fields are checked and the toast is shown synchronously,
		// before any request.
		loginScreen("", "123456");
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		loginScreen("13800000001", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
	}
}
