/*
 * Lets the user rate an order. getEvalData fetches the question set without parameters and, on
 * success, fills mList1 with per-question answers and mList2 with overall options, then posts
 * SET_DATA so bindData attaches both lists. The adapters report taps back through
 * onListItemSubViewClick, which keeps one chosen answer id per question in ids and one overall
 * option id in ids2. evalSubmit_Click posts these to the comment endpoint only when every question
 * is answered and an overall option is picked. It sets RESULT_OK on success, while backing out
 * sets RESULT_CANCELED.
 */
package com.taldatec.xyy.ezuliao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.adapter.OrderEvalListAdapter;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.Order;
import com.taldatec.xyy.ezuliao.bean.OrderEval;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderEvalActivity extends BaseFinalActivity implements
		ListItemOnClickHelp {
	/**
	 * Handler message codes: SET_DATA binds the lists, and the other two show failure toasts on
	 * the main thread.
	 */
	private static final int SET_DATA = 1;
	private static final int GET_DATA_FAILD = 2;
	private static final int EVAL_FAILD = 3;
	@ViewInject(click = "evalSubmit_Click", id = R.id.btn_eval_submit)
	Button btn_submit;
	@ViewInject(click = "backTo", id = R.id.ibtn_back)
	ImageButton ibtn_back;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.view_list2)
	TextView view2;
	@ViewInject(id = R.id.lv_eval_list1)
	MyListView mListView1;
	@ViewInject(id = R.id.lv_eval_list2)
	MyListView mListView2;
	private OrderEvalListAdapter mAdapter1;
	private OrderEvalListAdapter mAdapter2;
	private Order mOrder;
	private List<OrderEval> mList1;
	private List<OrderEval> mList2;
	/**
	 * Answer ids chosen for the questions in mList1, one per question when complete.
	 */
	private List<String> ids = new ArrayList<String>();
	/**
	 * Id of the single overall option; empty means none is chosen.
	 */
	private String ids2 = "";
	private BaseApplication app;
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_DATA:
				bindData();
				break;
			case GET_DATA_FAILD:
				showToastMsg("无评价内容");
				break;
			case EVAL_FAILD:
				showToastMsg("评价失败");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_eval);
		tv_title.setText("订单评价");
		// app supplies the current user id for the submit request.
		app = (BaseApplication) getApplicationContext();
		if (getIntent().getExtras() != null) {
			mOrder = (Order) getIntent().getExtras().getSerializable("order");
		}
		getEvalData();
	}

	public void backTo(View v) {
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		this.finish();
	}

	public void evalSubmit_Click(View v) {
		// mList1 is null until the question set has loaded successfully.
		if (mList1 == null) {
			showToastMsg("无评价内容");
		} else if (ids.size() != mList1.size()) {
			showToastMsg("您有一项未评价");
		} else {
			if (!"".equals(ids2)) {
				AjaxParams params = new AjaxParams();
				params.put("uid", app.getCurrentUser().getUserId());
				params.put("bid", mOrder.getTchId());
				params.put("order_id", mOrder.getOrderID());
				params.put("trade_no", mOrder.getOrderNo());
				// Builds the content as the question answer ids followed by the overall id, all
				// comma-separated, e.g. ids [a, b] and ids2 c give "a,b,c".
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < ids.size(); i++) {
					sb.append(ids.get(i)).append(",");
				}
				sb.append(ids2);
				params.put("content", sb.toString());
				FinalHttp http = new FinalHttp();
				http.post(BaseApplication.SERVER + "/ashx/user/OrderComment.ashx", params,
						new AjaxCallBack<Object>() {

							@Override
							public void onStart() {
								showDialog();
							}

							@Override
							public void onSuccess(Object t) {
								try {
									JSONObject json = new JSONObject(t
											.toString());
									Integer status = Integer.valueOf(json
											.getString("status"));
									// Status 1 sets RESULT_OK and closes the screen; other
									// statuses and parse errors post EVAL_FAILD.
									if (status == 1) {
										showToastMsg("评价成功");
										Intent intent = new Intent();
										setResult(RESULT_OK, intent);
										finish();
									} else {
										mHandler.sendEmptyMessage(EVAL_FAILD);
									}
								} catch (Exception e) {
									mHandler.sendEmptyMessage(EVAL_FAILD);
								}
								// dismissDialog runs after finish on success too, closing the
								// dialog opened in onStart.
								dismissDialog();
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								dismissDialog();
								mHandler.sendEmptyMessage(EVAL_FAILD);
							}
						});

			} else {
				showToastMsg("请对订单做整体评价");
			}
		}
	}

	public void getEvalData() {
		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/user/GetGquestion.ashx",
				new AjaxCallBack<Object>() {
					public void onSuccess(Object t) {
						try {
							JSONObject json = new JSONObject(t.toString());
							Integer status = Integer.valueOf(json
									.getString("status"));
							if (status == 1) {
								mList1 = new ArrayList<OrderEval>();
								mList2 = new ArrayList<OrderEval>();
								JSONArray msg = json.getJSONArray("msg");
								JSONArray msg2 = json.getJSONArray("msg1");
								for (int i = 0; i < msg.length(); i++) {
									JSONObject question = msg.getJSONObject(i);
									// Each question's Answers array gives parallel id and text
									// arrays; only the first two entries can be chosen, through
									// the two radio buttons.
									JSONArray answers = question
											.getJSONArray("Answers");
									// A question with no answers is skipped.
									if (answers.length() < 1) {
										continue;
									}
									OrderEval order = new OrderEval();
									String[] ids = new String[answers.length()];
									String[] content = new String[answers
											.length()];
									for (int k = 0; k < answers.length(); k++) {
										ids[k] = answers.getJSONObject(k)
												.optString("id").toString();
										content[k] = answers.getJSONObject(k)
												.optString("answer").toString();
									}
									order.setQuestion(question
											.optString("question"));
									order.setAnserIds(ids);
									order.setAnswerContents(content);
									mList1.add(order);
								}

								// Overall options are flattened: every answer of every msg1 entry
								// becomes its own row in mList2.
								for (int j = 0; j < msg2.length(); j++) {
									JSONObject qa = msg2.getJSONObject(j);
									JSONArray an = qa.getJSONArray("Answers");
									for (int h = 0; h < an.length(); h++) {
										OrderEval order = new OrderEval();
										order.setAQ_id(an.getJSONObject(h)
												.optString("id"));
										order.setEvaQA(an.getJSONObject(h)
												.optString("answer"));
										mList2.add(order);
									}
								}
								mHandler.sendEmptyMessage(SET_DATA);
							} else {
								// A status other than 1, or any parse error below, leaves the
								// lists unbound and shows the no-content toast.
								mHandler.sendEmptyMessage(GET_DATA_FAILD);
							}
						} catch (Exception e) {
							mHandler.sendEmptyMessage(GET_DATA_FAILD);
						}
					};
				});
	}

	@Override
	public void initView() {

	}

	@Override
	public void bindData() {
		mAdapter1 = new OrderEvalListAdapter(this, mList1, this, 1);
		mListView1.setAdapter(mAdapter1);
		mAdapter2 = new OrderEvalListAdapter(this, mList2, this, 2);
		mListView2.setAdapter(mAdapter2);
		// Numbers the overall section after the questions, e.g. three questions label it 4.
		view2.setText(mList1.size() + 1 + "、"
				+ getResources().getString(R.string.evalAllText));
	}

	@Override
	public void registListener() {

	}

	@Override
	public void onListItemSubViewClick(ViewGroup parent, View currentView,
			int position, long subid) {
		// subid is the view id of the tapped sub-view; position indexes mList1 for the radio
		// buttons and mList2 for the checkbox.
		switch ((int) subid) {
		case R.id.rbtn_qa1:
			RadioButton rb = (RadioButton) currentView
					.findViewById(R.id.rbtn_qa1);
			String[] id = mList1.get(position).getAnserIds();
			// Removes any id already chosen for this question, then records the first answer.
			if (rb.isChecked()) {
				for (int i = 0; i < ids.size(); i++) {
					String str = ids.get(i);
					for (int k = 0; k < id.length; k++) {
						if (str.equals(id[k])) {
							ids.remove(i);
						}
					}
				}
				if(id.length>0)ids.add(id[0]);
			} 
			break;
		// Mirrors the first radio button but records the question's second answer id, if it has
		// one.
		case R.id.rbtn_qa2:
			RadioButton rb2 = (RadioButton) currentView
					.findViewById(R.id.rbtn_qa2);
			String[] id2 = mList1.get(position).getAnserIds();
			
			if (rb2.isChecked()) {
				for (int i = 0; i < ids.size(); i++) {
					String str = ids.get(i);
					for (int k = 0; k < id2.length; k++) {
						if (str.equals(id2[k])) {
							ids.remove(i);
						}
					}
				}
				if(id2.length>1)ids.add(id2[1]);
			}
			break;
		case R.id.chk_eval_qa:
			CheckBox cb = (CheckBox) currentView.findViewById(R.id.chk_eval_qa);
			String id3 = mList2.get(position).getAQ_id();
			// Checking stores this option's id; unchecking clears the overall choice entirely.
			if (cb.isChecked()) {
				if (!ids2.equals(id3))
					ids2 = id3;
			} else {
				ids2 = "";
			}
			// Unchecks the checkbox in every other child row so that at most one overall option
			// looks selected.
			int count = parent.getChildCount();
			for (int i = 0; i < count; i++) {
				if (!(i == position)) {
					CheckBox tempChk = (CheckBox) parent.getChildAt(i)
							.findViewById(R.id.chk_eval_qa);
					tempChk.setChecked(false);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onListViewItemClick(ViewGroup parent, View currentView,
			int position, long id) {

	}
}
