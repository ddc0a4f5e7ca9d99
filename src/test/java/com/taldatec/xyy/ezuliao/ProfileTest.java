/*
 * Robolectric tests of the profile screens. Each test logs in, drives the app's activities with
 * clicks and typed text, then checks both the views and what the stub server stored: the user
 * record and the uploaded files. The helper me opens the main pager on its self tab, and text
 * reads a TextView's string. The helper popup taps a button in the latest popup window, then idles
 * the main looper so the click's posted work has run before the test goes on. Uploads, saves and
 * refreshes complete later, so their results are polled with waitFor instead of being asserted at
 * once.
 */
package com.taldatec.xyy.ezuliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.utils.HttpUtils;
import com.taldatec.xyy.ezuliao.widget.RichEditor;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class ProfileTest extends AppTest {

	/** The me tab of the main screen. */
	private MainPagerActivity me() throws Exception {
		// Logs in before the pager starts, so the self tab opens with a current user whose fields
		// the tests read back.
		login();
		MainPagerActivity main = start(MainPagerActivity.class);
		click(main, R.id.rbtn_main_self);
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void popup(int button) {
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		// Idling the main looper runs whatever the click posted, so the album or delete step has
		// happened by the time popup returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void avatarUploadShowsTheNewPath() throws Exception {
		MainPagerActivity main = me();
		assertEquals("小王", text(main, R.id.tv_self_name));
		click(main, R.id.iv_self_head);
		popup(R.id.btn_photo_album);
		pickPhoto(main);
		// The seeded avatar is /upload/head.png. The wait ends once the record holds any other
		// path, which is then the uploaded one.
		waitFor(() -> !"/upload/head.png".equals(server.user("13800000001").get("avatar")));
		String path = server.user("13800000001").get("avatar");
		// The new path must name a file the server actually received, not just a changed field.
		assertTrue(server.files.containsKey(path));
		// The app's cached user and the head ImageView catch up separately, so each gets its own
		// wait.
		waitFor(() -> path.equals(app.getCurrentUser().getAvatar()));
		waitFor(() -> ((ImageView) main.findViewById(R.id.iv_self_head)).getDrawable() != null);
	}

	@Test
	public void recommendsToFriendsThroughTheShareSheet() throws Exception {
		MainPagerActivity main = me();
		click(main, R.id.self_push_to_friends);
		// Recommending starts a chooser. The send intent sits in its EXTRA_INTENT, whose text
		// carries the download link and whose subject carries the referral code.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.download.example/download/"));
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains("推荐码:A1001"));
	}

	@Test
	public void editedDataIsSavedAndShown() throws Exception {
		MainPagerActivity main = me();
		click(main, R.id.tv_self_edit);
		// Peeked, not taken, so next can still pick up the edit screen. It is kept so the edit
		// screen's result can be delivered back to main later.
		Intent opened = shadowOf(main).peekNextStartedActivity();
		EditUserDataActivity edit = next(main, EditUserDataActivity.class);
		// The first tap on the right title button comes before any typing. The second, after
		// typing, saves and finishes the screen.
		click(edit, R.id.tv_title_right);
		type(edit, R.id.tv_edit_client_name, "王老板");
		type(edit, R.id.et_edit_client_hobby, "游泳");
		// Empties the list of started services, so only those started from here on are recorded.
		shadowOf(app).clearStartedServices();
		click(edit, R.id.tv_title_right);
		waitFor(() -> edit.isFinishing());
		assertEquals("王老板", server.user("13800000001").get("nick_name"));
		assertEquals("游泳", server.user("13800000001").get("hobby"));
		runRefresh();
		// The referral code and amount were never edited, so finding them in the current user
		// shows the whole record was reloaded from the server.
		waitFor(() -> "A1001".equals(app.getCurrentUser().getPushCode()));
		assertEquals("100", app.getCurrentUser().getAmount());
		// A finished activity's result is handed back by hand: the intent peeked earlier, with the
		// edit screen's code and data. The name is checked after that delivery.
		shadowOf(main).receiveResult(opened, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("王老板", text(main, R.id.tv_self_name));
	}

	@Test
	public void photoAddedAndOneDeleted() throws Exception {
		server.user("13800000001").put("photos", "/upload/banner1.png");
		login();
		EditUserDataActivity edit = start(EditUserDataActivity.class);
		click(edit, R.id.tv_title_right);
		GridView grid = (GridView) edit.findViewById(R.id.gv_client_imgs);
		// With one seeded photo the grid has three cells. The cell at position 2 is the one whose
		// tap offers the photo album, and an upload raises the count to four.
		assertEquals(3, grid.getCount());
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.iv_gridView_img).performClick();
		popup(R.id.btn_photo_album);
		pickPhoto(edit);
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, grid.getCount());
		// Position 1 is then deleted. The save leaves a single path of the form
		// /upload/<digits>.jpg, so the deleted cell was the seeded banner and the kept one is the
		// upload.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_gridView_img).performClick();
		popup(R.id.btn_photo_delete);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		click(edit, R.id.tv_title_right);
		waitFor(() -> edit.isFinishing());
		String photos = server.user("13800000001").get("photos");
		assertTrue(photos, photos.matches("/upload/\\d+\\.jpg"));
		assertTrue(server.files.containsKey(photos));
	}

	@Test
	public void submittedArticleAppearsInTheList() throws Exception {
		login();
		EditUserDataActivity edit = start(EditUserDataActivity.class);
		click(edit, R.id.view_edit_detail);
		MyShowHtml_Activity list = next(edit, MyShowHtml_Activity.class);
		click(list, R.id.tv_title_right);
		RichEditorActivity editor = next(list, RichEditorActivity.class);
		type(editor, R.id.et_rich_title, "我的足疗心得");
		RichEditor text = (RichEditor) editor.findViewById(R.id.editor);
		text.setText("每周一次，腰不酸了");
		text.insertImage("/upload/head.png", "图");
		click(editor, R.id.tv_title_right);
		waitFor(() -> editor.isFinishing());
		MyShowHtml_Activity shown = next(editor, MyShowHtml_Activity.class);
		// The list page is fetched directly over HTTP. The raw HTML must keep the inserted image
		// as an img tag; Html.fromHtml then strips the tags so the title and body text can be
		// searched.
		String page = HttpUtils.requstHttp(shown.getIntent().getStringExtra("url"), new HashMap<String, String>());
		assertTrue(page, page.contains("<img src=\"/upload/head.png\">"));
		page = Html.fromHtml(page).toString();
		assertTrue(page, page.contains("我的足疗心得") && page.contains("每周一次，腰不酸了"));
	}

	@Test
	public void qrCardShowsTheReferralCode() throws Exception {
		MainPagerActivity main = me();
		click(main, R.id.self_QR_code);
		MyQRCodeActivity card = next(main, MyQRCodeActivity.class);
		// The card shows the logged-in user's referral code, name and city. The QR ImageView only
		// needs a drawable; its content is not read.
		assertEquals("A1001", text(card, R.id.tv_push_anthCode));
		assertEquals("小王", text(card, R.id.tv_push_name));
		assertEquals("北京", text(card, R.id.tv_push_address));
		assertNotNull(((ImageView) card.findViewById(R.id.iv_push_QR_code)).getDrawable());
	}

	@Test
	public void verificationPhotoIsRecordedThenRefusedASecondTime() throws Exception {
		// The field is set to the text "null" so the app sees no verification photo yet and
		// accepts the first upload.
		server.user("13800000001").put("authentication1", "null");
		login();
		IdentityAnthActivity anth = start(IdentityAnthActivity.class);
		click(anth, R.id.iv_anth_identity);
		popup(R.id.btn_photo_album);
		pickPhoto(anth);
		waitFor(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
		String path = server.user("13800000001").get("authentication1");
		assertNotNull(path);
		assertTrue(server.files.containsKey(path));
		click(anth, R.id.iv_anth_identity);
		// Asserted without waiting, so the refusal toast must appear synchronously on the second
		// tap, once a path is recorded.
		assertEquals("已上传认证照片", ShadowToast.getTextOfLatestToast());
	}
}
