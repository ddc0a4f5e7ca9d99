/*
 * Robolectric tests of sign-up, login and password flows against the stub server: the multi-screen
 * wizard, the one-screen form, the forgotten-password reset and the password change. The helper
 * code records the toast count before tapping send and waits for a new toast, the only sign that
 * the reply came. It then types the code the server stored for PHONE. The helpers logsIn and
 * refused go through loginScreen. They wait either for the login screen to finish with the
 * expected current user, or for the wrong-credentials toast. Registrations are checked in the
 * server's user record and then by logging in with the new password.
 */
package com.taldatec.xyy.ezuliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.bean.RegParams;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.reg.RegAnthCodeActivity;
import com.taldatec.xyy.ezuliao.reg.RegAreaActivity;
import com.taldatec.xyy.ezuliao.reg.RegBirthdayActivity;
import com.taldatec.xyy.ezuliao.reg.RegMobileActivity;
import com.taldatec.xyy.ezuliao.reg.RegNameActivity;
import com.taldatec.xyy.ezuliao.reg.RegPassActivity;
import com.taldatec.xyy.ezuliao.reg.RegSexActivity;
import com.taldatec.xyy.ezuliao.utils.CommonTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {
	/**
	 * Differs from 13800000001, the number used by login and by the reset test.
	 */
	private static final String PHONE = "13800000009";

	/** Asks the server for a code for the phone, waits for the reply, types the code in. */
	private void code(Activity a, int sendButton, int codeField) throws Exception {
		// Taken before the click, so a toast already shown by an earlier step can't end the wait.
		int toasts = ShadowToast.shownToastCount();
		click(a, sendButton);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		// server.codes holds the code issued for each phone, read only after the reply toast so it
		// is present.
		type(a, codeField, server.codes.get(PHONE));
	}

	private void logsIn(String phone, String pass) throws Exception {
		LoginActivity login = loginScreen(phone, pass);
		waitFor(() -> login.isFinishing());
		assertEquals(phone, app.getCurrentUser().getMobile());
	}

	private void refused(String phone, String pass) throws Exception {
		loginScreen(phone, pass);
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registersThroughTheWizardAndLogsIn() throws Exception {
		RegMobileActivity mobile = start(RegMobileActivity.class);
		type(mobile, R.id.et_reg_mobile, PHONE);
		code(mobile, R.id.btn_reg_getCode, R.id.et_reg_code);
		click(mobile, R.id.btn_reg_mobile_next);
		// The first step finishes only after its check. The next screen is looked up after that.
		waitFor(() -> mobile.isFinishing());
		RegNameActivity name = next(mobile, RegNameActivity.class);
		type(name, R.id.et_reg_name, "赵六");
		click(name, R.id.btn_reg_name_next);
		RegPassActivity pass = next(name, RegPassActivity.class);
		type(pass, R.id.et_reg_password, "654321");
		click(pass, R.id.btn_reg_password_next);
		RegBirthdayActivity birthday = next(pass, RegBirthdayActivity.class);
		type(birthday, R.id.tv_reg_birthday, "1992-02-02");
		click(birthday, R.id.btn_reg_birthday_next);
		RegSexActivity sex = next(birthday, RegSexActivity.class);
		// Picking a sex is a single click with no next button; it moves straight on to the area
		// step.
		click(sex, R.id.reg_sex_nv);
		RegAreaActivity area = next(sex, RegAreaActivity.class);
		type(area, R.id.et_reg_area, "上海");
		click(area, R.id.btn_reg_area_next);
		RegAnthCodeActivity anth = next(area, RegAnthCodeActivity.class);
		type(anth, R.id.et_reg_anthCode, "999999");
		click(anth, R.id.btn_reg_submit);
		waitFor(() -> anth.isFinishing());
		// Submitting the last step opens the login screen.
		next(anth, LoginActivity.class);

		// The sex chosen by reg_sex_nv is stored as "女", and the area under the key "lifeadress".
		assertEquals("女", server.user(PHONE).get("sex"));
		assertEquals("上海", server.user(PHONE).get("lifeadress"));
		logsIn(PHONE, "654321");
	}

	@Test
	public void backWalksTheWizardBackWithItsParams() {
		RegParams params = new RegParams();
		params.setName("赵六");
		RegPassActivity pass = start(RegPassActivity.class, new Intent().putExtra("params", params));
		// onKeyDown is called directly with a back key-down. The step before must be started again
		// with the same params, so the typed name is filled back in.
		pass.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		RegNameActivity name = next(pass, RegNameActivity.class);
		assertEquals("赵六", ((TextView) name.findViewById(R.id.et_reg_name)).getText().toString());
	}

	@Test
	public void wrongCodeIsRefusedAtTheFirstStep() throws Exception {
		RegMobileActivity mobile = start(RegMobileActivity.class);
		type(mobile, R.id.et_reg_mobile, PHONE);
		code(mobile, R.id.btn_reg_getCode, R.id.et_reg_code);
		// Types a code certain to differ from the issued one: 000000, unless that was issued, in
		// which case 111111.
		type(mobile, R.id.et_reg_code, "000000".equals(server.codes.get(PHONE)) ? "111111" : "000000");
		click(mobile, R.id.btn_reg_mobile_next);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(mobile).getNextStartedActivity());
	}

	@Test
	public void wizardChecksItsFields() {
		// One intent with empty RegParams feeds three screens in turn. Each check runs on the
		// click itself, so the latest toast is read without waiting.
		RegParams params = new RegParams();
		Intent intent = new Intent().putExtra("params", params);
		RegNameActivity name = start(RegNameActivity.class, intent);
		click(name, R.id.btn_reg_name_next);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		RegPassActivity pass = start(RegPassActivity.class, intent);
		type(pass, R.id.et_reg_password, "123");
		click(pass, R.id.btn_reg_password_next);
		assertEquals("请输入至少6位的密码", ShadowToast.getTextOfLatestToast());
		RegBirthdayActivity birthday = start(RegBirthdayActivity.class, intent);
		// A date far in the future must be rejected against the current date, and no next step may
		// start.
		type(birthday, R.id.tv_reg_birthday, "2999-01-01");
		click(birthday, R.id.btn_reg_birthday_next);
		assertEquals("出生日期不能大于当前日期", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(birthday).getNextStartedActivity());
		// checkEmail accepts a dotted local part and a subdomain.
		assertTrue(CommonTools.checkEmail("wang.ming@mail.example.com"));
	}

	@Test
	public void oneScreenFormRegistersAndShowsItsProtocol() throws Exception {
		RegistUserActivity form = start(RegistUserActivity.class);
		type(form, R.id.et_rgst_name, "钱七");
		type(form, R.id.et_rgst_password, "777777");
		type(form, R.id.et_rgst_tel, PHONE);
		code(form, R.id.btn_rgst_send_code, R.id.et_rgst_phoneCode);
		click(form, R.id.chk_rgst_protocol);
		click(form, R.id.chk_rgst_man);
		click(form, R.id.btn_register);
		// With only the man box clicked, the form still asks for a sex. It goes through only after
		// the other box is clicked, and stores "女".
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		click(form, R.id.chk_rgst_wmen);
		click(form, R.id.btn_register);
		waitFor(() -> form.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("女", server.user(PHONE).get("sex"));
		logsIn(PHONE, "777777");

		RegistUserActivity again = start(RegistUserActivity.class);
		// A fresh form's protocol link opens a page whose WebView loads the bundled protocol.html
		// asset.
		click(again, R.id.tv_rgst_protocol);
		ShowHtml_Activity page = next(again, ShowHtml_Activity.class);
		assertEquals("file:///android_asset/protocol.html", shadowOf((WebView) page.findViewById(R.id.web_show_html)).getLastLoadedUrl());
	}

	@Test
	public void registrationGoesOverHttpsAndTellsOfANetworkFailure() throws Exception {
		// The configured server in resources must be https. The test then points SERVER at port 1
		// on loopback, where the connection is expected to fail, so both the form and the wizard's
		// submit should show the network toast.
		assertTrue(app.getString(R.string.server).startsWith("https://"));
		BaseApplication.SERVER = "http://127.0.0.1:1";
		RegistUserActivity form = start(RegistUserActivity.class);
		type(form, R.id.et_rgst_name, "钱七");
		type(form, R.id.et_rgst_password, "777777");
		type(form, R.id.et_rgst_tel, PHONE);
		type(form, R.id.et_rgst_phoneCode, "123456");
		click(form, R.id.chk_rgst_wmen);
		click(form, R.id.chk_rgst_protocol);
		click(form, R.id.btn_register);
		waitFor(() -> "请检查网络...".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the first network toast, so the second wait needs a new one.
		ShadowToast.reset();
		RegAnthCodeActivity anth = start(RegAnthCodeActivity.class, new Intent().putExtra("params", new RegParams()));
		type(anth, R.id.et_reg_anthCode, "999999");
		click(anth, R.id.btn_reg_submit);
		waitFor(() -> "请检查网络...".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		FindPassActivity find = start(FindPassActivity.class);
		type(find, R.id.et_find_phone, "13800000001");
		click(find, R.id.btn_find_send_code);
		// Here the wait polls the server's code map for the phone instead of counting toasts.
		waitFor(() -> server.codes.containsKey("13800000001"));
		type(find, R.id.et_find_code, server.codes.get("13800000001"));
		click(find, R.id.btn_find_ok);
		FindSetPassActivity set = next(find, FindSetPassActivity.class);
		type(set, R.id.et_set_set_password, "abcdef");
		type(set, R.id.et_set_set_password2, "abcdef");
		click(set, R.id.btn_set_set_ok);
		waitFor(() -> set.isFinishing());
		next(set, LoginActivity.class);
		logsIn("13800000001", "abcdef");
		// After the reset, the old password is refused.
		refused("13800000001", "123456");
	}

	@Test
	public void setPassChangesThePassword() throws Exception {
		login();
		SetPassActivity set = start(SetPassActivity.class);
		type(set, R.id.et_set_set_password, "qwerty");
		type(set, R.id.et_set_set_password2, "qwerty");
		click(set, R.id.btn_set_set_ok);
		// Waits until any activity start is recorded, then takes it as the login screen. The
		// server holds the new password as typed.
		waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
		next(set, LoginActivity.class);
		assertEquals("qwerty", server.user("13800000001").get("password"));
	}
}
