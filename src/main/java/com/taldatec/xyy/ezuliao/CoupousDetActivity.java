/*
 * Lists the current user's coupon records. onCreate sends the user id to the server through
 * GetDoupousTask, which shows a dialog, fetches off the main thread and then parses the reply into
 * a new mList. It then sends message 1 to mHandler, which calls bindData to attach a
 * CoupousDetAdapter over that list. An empty reply shows a network toast, a status other than "1"
 * shows the server's msg text, and a parse error shows a request-error toast.
 */
package com.taldatec.xyy.ezuliao;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.taldatec.xyy.ezuliao.adapter.CoupousDetAdapter;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.CoupousDet;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoupousDetActivity extends BaseFinalActivity {
	@ViewInject(id = R.id.lv_coupous_det_list)
	ListView mListView;
	@ViewInject(click = "backTo_Click", id = R.id.ibtn_coupous_det_back)
	ImageButton ibtn_back;
	private List<CoupousDet> mList;
	private CoupousDetAdapter mAdapter;
	private BaseApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupous_det);
		// The application context must be a BaseApplication with a current user set, since its
		// user id is the only request parameter.
		app = (BaseApplication) getApplicationContext();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", app.getCurrentUser().getUserId());
		GetDoupousTask task = new GetDoupousTask();
		task.execute(params);
	}

	public void backTo_Click(View v) {
		this.finish();
	}

	@Override
	public void initView() {
	}

	@Override
	public void registListener() {

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				bindData();
				break;
			}
		};
	};

	@Override
	public void bindData() {
		mAdapter = new CoupousDetAdapter(this, mList, null);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 
	 * 该类主要功能：查询我的抵用券明细
	 * 
	 */
	class GetDoupousTask extends AsyncTask<Map<String, String>, Void, String> {
		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected String doInBackground(Map<String, String>... params) {
			// Any exception during the request leaves "", which onPostExecute treats as a network
			// failure.
			String result = "";
			try {

				result = HttpUtils.requstHttp(BaseApplication.SERVER + "/ashx/user/Mycounp.ashx",
						params[0]);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			if (!"".equals(result)) {
				JSONObject json;
				try {
					json = new JSONObject(result.toString());
					// The status is compared as the string "1"; for any other value, msg is read
					// as error text rather than as an array.
					if (json.getString("status").equals("1")) {
						// A new list is built on each success, so rows do not pile up across
						// requests.
						mList = new ArrayList<CoupousDet>();
						JSONArray msg = json.getJSONArray("msg");
						for (int i = 0; i < msg.length(); i++) {
							CoupousDet cd = new CoupousDet();
							// optString returns "" for a missing key, so an absent field leaves
							// that property empty instead of failing the parse.
							cd.setId(((JSONObject) msg.get(i)).optString("id"));
							cd.setUserId(((JSONObject) msg.get(i))
									.optString("user_id"));
							cd.setUserName(((JSONObject) msg.get(i))
									.optString("user_name"));
							cd.setPaymentId(((JSONObject) msg.get(i))
									.optString("payment_id"));
							cd.setAmount(((JSONObject) msg.get(i))
									.optString("value"));
							cd.setRemark(((JSONObject) msg.get(i))
									.optString("remark"));
							cd.setTime(((JSONObject) msg.get(i))
									.optString("add_time"));
							cd.setSendUserId(((JSONObject) msg.get(i))
									.optString("send_id"));
							cd.setSendName(((JSONObject) msg.get(i))
									.optString("send_name"));
							cd.setAname(((JSONObject) msg.get(i)).optString("aname"));
							cd.setAmsn(((JSONObject) msg.get(i)).optString("amsn"));
							mList.add(cd);
						}
						mHandler.sendEmptyMessage(1);
					} else {
						showToastMsg(json.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToastMsg("请求异常...");
				}

			} else {
				showToastMsg("请检查网络...");
			}

		}
	}
}
