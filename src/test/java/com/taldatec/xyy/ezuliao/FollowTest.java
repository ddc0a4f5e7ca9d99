/*
 * Drives the follow features through the app's screens against the in-process server: the follows
 * tab of the main screen, with its two lists (people the customer follows and people who follow
 * the customer), and the search screen that finds a person by phone number. Each test logs in,
 * clicks or drags views, and then checks both what the list shows and the "friendsid" value the
 * server holds for the affected user. Failures are produced by pointing BaseApplication.SERVER at
 * a local port where nothing listens. The test then restores server.url() and repeats the same
 * action, so the retry is checked against a working server.
 */
package com.taldatec.xyy.ezuliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FollowTest extends AppTest {

	/** The follows tab of the main screen, its first list (whom I follow) loaded. */
	private MainPagerActivity follows() throws Exception {
		login();
		MainPagerActivity main = start(MainPagerActivity.class);
		click(main, R.id.rbtn_main_looked);
		// The count of 1 matches the seeded data, where this customer follows exactly one person,
		// user 103; the tests that call this rely on row 0 being that user.
		waitFor(() -> list(main).getCount() == 1);
		return main;
	}

	private static ListView list(MainPagerActivity main) {
		return (ListView) main.findViewById(R.id.lv_looked_list);
	}

	/**
	 * Asks the adapter for a new view of row 0 instead of reading the list's laid-out children, so
	 * the click reaches the row's button even before layout; only row 0 is ever clicked.
	 */
	private static void clickRow(ListView list, int button) {
		list.getAdapter().getView(0, null, list).findViewById(button).performClick();
	}

	@Test
	public void refreshCanBeTriedAgainAfterAFailure() throws Exception {
		MainPagerActivity main = follows();
		View pull = main.findViewById(R.id.look_pullView);
		// The first pull-to-refresh fails against the dead port. Restoring the URL and dragging
		// again checks that the failed refresh leaves the pull view able to refresh once more.
		BaseApplication.SERVER = "http://127.0.0.1:1";
		drag(pull, 10, 400);
		settle();
		BaseApplication.SERVER = server.url();
		drag(pull, 10, 400);
		waitFor(() -> list(main).getAdapter().getCount() == 1);
	}

	@Test
	public void listsFollowsAndStopsFollowing() throws Exception {
		MainPagerActivity main = follows();
		assertEquals("103", ((User) list(main).getAdapter().getItem(0)).getUserId());
		clickRow(list(main), R.id.btn_looked_cacel);
		// Stopping a follow asks for confirmation first; only the dialog's OK sends the request,
		// after which the customer's friendsid on the server is the empty string.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_set_exit_ok).performClick();
		waitFor(() -> list(main).getCount() == 0);
		assertEquals("", server.user("13800000001").get("friendsid"));
	}

	@Test
	public void followsBackAFollower() throws Exception {
		MainPagerActivity main = follows();
		click(main, R.id.btn_looked_tab2);
		// Waiting on row 0's user id rather than the count confirms that the list has switched
		// from the follows list, whose row 0 is 103, to the followers list.
		waitFor(() -> "102".equals(((User) list(main).getAdapter().getItem(0)).getUserId()));
		clickRow(list(main), R.id.btn_looked_cacel);
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// Following back appends the new id and a trailing comma to the existing "103,", giving
		// "103,102,".
		assertEquals("103,102,", server.user("13800000001").get("friendsid"));

		// The local user copy is updated by hand so that the next click finds 102 already
		// followed; the toast is checked without waiting, so that refusal is shown synchronously.
		app.getCurrentUser().setFriendsId("103,102,");
		clickRow(list(main), R.id.btn_looked_cacel);
		assertEquals("已关注", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void removesAFollower() throws Exception {
		MainPagerActivity main = follows();
		click(main, R.id.btn_looked_tab2);
		waitFor(() -> "102".equals(((User) list(main).getAdapter().getItem(0)).getUserId()));
		BaseApplication.SERVER = "http://127.0.0.1:1";
		clickRow(list(main), R.id.btn_looked_delete);
		waitFor(() -> "删除关注失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed delete, the latest dialog must be closed rather than left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		BaseApplication.SERVER = server.url();
		clickRow(list(main), R.id.btn_looked_delete);
		waitFor(() -> list(main).getCount() == 0);
		// Removing a follower clears user 102's own friendsid on the server, not the customer's.
		assertEquals("", server.user("13900000102").get("friendsid"));
	}

	@Test
	public void opensAPerson() throws Exception {
		MainPagerActivity main = follows();
		// Clicking the whole row, not a button, opens the detail screen with flag "look" and the
		// row's User as the serializable "tch" extra.
		list(main).getAdapter().getView(0, null, list(main)).performClick();
		Intent person = shadowOf(main).getNextStartedActivity();
		assertEquals(TeacherDeatailActivity.class.getName(), person.getComponent().getClassName());
		assertEquals("look", person.getStringExtra("flag"));
		assertEquals("103", ((User) person.getSerializableExtra("tch")).getUserId());
	}

	@Test
	public void searchesByPhoneAndFollows() throws Exception {
		// "1101," contains "101," as a substring, so following 101 succeeding proves the
		// already-followed check does not mistake 1101 for 101; the result is "1101," + "101,".
		server.user("13800000001").put("friendsid", "1101,");
		login();
		LookSearchActivity search = start(LookSearchActivity.class);
		SearchView box = (SearchView) search.findViewById(R.id.sv_search);
		// Passing true submits the query, which starts the search just as pressing the keyboard's
		// search key would.
		box.setQuery("13900000101", true);
		ListView found = (ListView) search.findViewById(R.id.lv_search);
		waitFor(() -> found.getAdapter() != null);
		assertEquals("小李", ((User) found.getAdapter().getItem(0)).getNickName());
		BaseApplication.SERVER = "http://127.0.0.1:1";
		click(search, R.id.btn_lookTch);
		waitFor(() -> "关注失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		BaseApplication.SERVER = server.url();
		click(search, R.id.btn_lookTch);
		// A successful follow finishes the search screen, and the toast is read only after that.
		waitFor(() -> search.isFinishing());
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1101,101,", server.user("13800000001").get("friendsid"));
	}

	@Test
	public void wrongPhoneIsRefused() throws Exception {
		login();
		LookSearchActivity search = start(LookSearchActivity.class);
		((SearchView) search.findViewById(R.id.sv_search)).setQuery("13912345678", true);
		// An unknown number shows "加载失败" and leaves the result list without any adapter.
		waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((ListView) search.findViewById(R.id.lv_search)).getAdapter() == null);
	}
}
