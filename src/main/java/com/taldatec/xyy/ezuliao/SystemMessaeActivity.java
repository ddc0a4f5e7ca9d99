/*
 * Shows the current user's system messages. onCreate starts GetMessageTask with the user id, which
 * fetches the list from MyPushMsg.ashx. When the status is "1" it builds the app's Message beans
 * from the "msg" array and calls bindData to attach a new MessageListAdapter. Both item-click
 * callbacks are empty, so tapping the list does nothing.
 */
package com.taldatec.xyy.ezuliao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.adapter.MessageListAdapter;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.Message;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemMessaeActivity extends BaseFinalActivity implements
		ListItemOnClickHelp {

	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.ibtn_back, click = "backTo_Click")
	ImageButton ibtn_back;
	@ViewInject(id = R.id.lv_message_list)
	ListView mListView;

	/**
	 * Null until a successful response fills it; the task calls bindData only after that.
	 */
	private List<Message> mList;
	private BaseApplication app;
	private MessageListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list);
		app = (BaseApplication) getApplicationContext();
		tv_title.setText("系统消息");

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", app.getCurrentUser().getUserId());
		GetMessageTask task = new GetMessageTask();
		task.execute(params);
	}

	public void backTo_Click(View v) {
		finish();
	}

	@Override
	public void initView() {

	}

	@Override
	public void registListener() {

	}

	/**
	 * Builds a new adapter over mList each time it runs and replaces the list's adapter.
	 */
	@Override
	public void bindData() {
		mAdapter = new MessageListAdapter(SystemMessaeActivity.this, mList,
				this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onListItemSubViewClick(ViewGroup parent, View currentView,
			int position, long subid) {

	}

	@Override
	public void onListViewItemClick(ViewGroup parent, View currentView,
			int position, long id) {

	}

	class GetMessageTask extends AsyncTask<Map<String, String>, Void, String> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected String doInBackground(Map<String, String>... params) {
			// Any exception leaves "", which onPostExecute treats as nothing to show, with no
			// toast.
			String result = "";
			try {
				result = HttpUtils.requstHttp(BaseApplication.SERVER + "/ashx/user/MyPushMsg.ashx",
						params[0]);
			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			// An empty result leaves the list unset, and a JSON error is only printed.
			if (!"".equals(result)) {
				try {
					JSONObject json = new JSONObject(result.toString());
					String status = json.getString("status");
					if (status.equals("1")) {
						mList = new ArrayList<Message>();
						JSONArray msg = json.getJSONArray("msg");
						// Maps the JSON keys id to id, msgcontent to tchMessage, addtime to
						// tchTime and remark to tchName; optString gives "" for a missing key, so
						// incomplete entries still appear.
						for (int i = 0; i < msg.length(); i++) {
							Message cd = new Message();
							cd.setId(((JSONObject) msg.get(i)).optString("id"));
							cd.setTchMessage(((JSONObject) msg.get(i))
									.optString("msgcontent"));
							cd.setTchTime(((JSONObject) msg.get(i))
									.optString("addtime"));
							cd.setTchName(((JSONObject) msg.get(i))
									.optString("remark"));
							mList.add(cd);
						}
						bindData();
					} else {
						// For any status other than "1" the server's msg field is shown as the
						// error text.
						showToastMsg(json.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
