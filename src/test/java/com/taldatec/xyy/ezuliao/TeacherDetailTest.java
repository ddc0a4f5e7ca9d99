/*
 * Robolectric tests of the technician detail screen and the screens it leads to: photos, services,
 * evaluations, follow, remark name, report, chat and booking. The helper detail starts the screen
 * with the intent from technician plus a flag extra; "tch" and "look" are the values used. The
 * helper rows counts the rows of a ListView whose adapter is wrapped for header or footer views.
 * It returns -1 while no such adapter is set, so waits on a count keep polling until the list is
 * filled. The tests check the stub server's stored records as well as the views.
 */
package com.taldatec.xyy.ezuliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.utils.HttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class TeacherDetailTest extends AppTest {

	private TeacherDeatailActivity detail(String flag) throws Exception {
		return start(TeacherDeatailActivity.class, technician().putExtra("flag", flag));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheTechnicianPhotosAndServices() throws Exception {
		TeacherDeatailActivity d = detail("tch");
		assertEquals("小李", text(d, R.id.tv_tch_name));
		assertEquals("上门/到店", text(d, R.id.tv_tch_type));
		assertEquals("朝阳路1号店", text(d, R.id.tv_tch_jobAddress));
		assertEquals("3", text(d, R.id.tv_tch_evaluation));

		GridView photos = (GridView) d.findViewById(R.id.gv_tch_imgs);
		// Three photo cells. Tapping the one at index 1 opens the shower with all three in its
		// pager and index 1 current.
		assertEquals(3, photos.getCount());
		photos.getAdapter().getView(1, null, photos).findViewById(R.id.iv_gridView_img).performClick();
		ImageShowerActivity shower = next(d, ImageShowerActivity.class);
		ViewPager pager = (ViewPager) shower.findViewById(R.id.show_pager);
		// The pager gets its adapter after opening, so the test waits for it.
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		// the services, asked for when the screen opened, have come while the photos loaded
		click(d, R.id.btn_pro);
		TchOrderServiceDetailsActivity services = next(d, TchOrderServiceDetailsActivity.class);
		assertEquals("足疗", services.getIntent().getStringExtra("name"));
		String page = HttpUtils.requstHttp(services.getIntent().getStringExtra("url"), new HashMap<String, String>());
		// The services page lists each checked service with its price.
		assertTrue(page, page.contains("足疗 98元") && page.contains("肩颈按摩 58元"));

		// Every service is then marked unchecked and a new detail screen is opened with the same
		// intent. Its service button must still open the service details.
		for (Map<String, String> s : server.services) {
			s.put("is_check", "0");
		}
		TeacherDeatailActivity none = start(TeacherDeatailActivity.class, d.getIntent());
		click(none, R.id.btn_pro);
		next(none, TchOrderServiceDetailsActivity.class);
	}

	@Test
	public void evaluationTabsListWhatTheServerHolds() throws Exception {
		TeacherDeatailActivity d = detail("tch");
		click(d, R.id.tv_tch_moreEvaluation);
		ClientEvaluationActivity e = next(d, ClientEvaluationActivity.class);
		ListView list = (ListView) e.findViewById(R.id.lv_evaluation_list);
		// The good tab lists two rows; switching to the bad tab leaves one.
		waitFor(() -> rows(list) == 2);
		click(e, R.id.layout_badTab);
		waitFor(() -> rows(list) == 1);
		e.loadData(1, false); // the good tab's reply coming late
		settle();
		// The good tab's late reply must leave the bad tab's single row in place, while the good
		// count label still reads (2).
		assertEquals(1, rows(list));
		assertEquals("(2)", text(e, R.id.tv_goodEvalCount));
		server.comments.get(2).put("content", "2,12"); // its second question left unanswered

		list.getAdapter().getView(0, null, list).performClick();
		OrderShowEvalActivity shown = next(e, OrderShowEvalActivity.class);
		ListView questions = (ListView) shown.findViewById(R.id.lv_eval_list1);
		waitFor(() -> questions.getAdapter() != null);
		// Row 0, built fresh, has its second answer checked. Rebinding that same view for row 1,
		// which has no answer, must clear the check, so a reused row keeps no stale choice.
		View row = questions.getAdapter().getView(0, null, questions);
		RadioButton late = (RadioButton) row.findViewById(R.id.rbtn_qa2);
		assertEquals("迟到", late.getText().toString());
		assertTrue(late.isChecked());
		questions.getAdapter().getView(1, row, questions);
		assertFalse(late.isChecked());
	}

	private static int rows(ListView list) {
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : -1;
	}

	@Test
	public void followAddsTheTechnicianToTheCustomersFollows() throws Exception {
		TeacherDeatailActivity d = detail("tch");
		shadowOf(app).clearStartedServices();
		click(d, R.id.rbtn_tch_tab_looked);
		// Following asks for confirmation in a dialog; its OK button sends the request.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_set_exit_ok).performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// The technician's id 101 is appended after the existing 103, each followed by a comma.
		// The refreshed current user must then hold the same string.
		assertEquals("103,101,", server.user("13800000001").get("friendsid"));
		runRefresh();
		waitFor(() -> "103,101,".equals(app.getCurrentUser().getFriendsId()));
	}

	@Test
	public void remarkNameShowsAfterSaving() throws Exception {
		TeacherDeatailActivity d = detail("look");
		click(d, R.id.tv_title_right);
		SetRemarkNameActivity remark = next(d, SetRemarkNameActivity.class);
		type(remark, R.id.et_remark_name, "李师傅");
		click(remark, R.id.btn_set_submit);
		waitFor(() -> remark.isFinishing());
		// The remark screen's result is handed back by hand. The name label then shows the remark,
		// which the server keeps under "1,101".
		shadowOf(d).receiveResult(new Intent(d, SetRemarkNameActivity.class), shadowOf(remark).getResultCode(),
				shadowOf(remark).getResultIntent());
		assertEquals("李师傅", text(d, R.id.tv_tch_name));
		assertEquals("李师傅", server.remarks.get("1,101"));
	}

	@Test
	public void reportWithAPhotoReachesTheServer() throws Exception {
		TeacherDeatailActivity d = detail("tch");
		click(d, R.id.rbtn_tch_tab_report);
		// The theft reason is stored as the report content, the technician 101 as bid, and the
		// picked photo's uploaded path under key "0".
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_tch_theft).performClick();
		ReportActivity report = next(d, ReportActivity.class);
		click(report, R.id.btn_report_upload_file);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_photo_album).performClick();
		pickPhoto(report);
		// The grid has one cell once the picked photo has been added.
		waitFor(() -> ((GridView) report.findViewById(R.id.gv_report_list)).getCount() == 1);
		click(report, R.id.btn_report_submit);
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("盗用他人资料", server.reports.get(0).get("content"));
		assertEquals("101", server.reports.get(0).get("bid"));
		assertTrue(server.files.containsKey(server.reports.get(0).get("0")));
	}

	@Test
	public void chatsAndBooks() throws Exception {
		TeacherDeatailActivity d = detail("tch");
		click(d, R.id.rbtn_tch_tab_session);
		// Opening a session only shows a toast naming the technician.
		assertEquals("与小李的会话", ShadowToast.getTextOfLatestToast());
		click(d, R.id.btn_tch_det_buy);
		Intent book = shadowOf(d).getNextStartedActivity();
		assertEquals(TchServiceListActivity.class.getName(), book.getComponent().getClassName());
		// Booking starts the service list directly, carrying the technician as a serializable
		// User.
		assertEquals("101", ((User) book.getSerializableExtra("tch")).getUserId());
	}
}
