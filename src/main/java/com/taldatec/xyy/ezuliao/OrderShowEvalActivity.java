/*
 * Loads the evaluation questions and answers of one order from the server and shows them in two
 * lists. getEvalData posts the order number and the user id from the intent, then turns "msg" into
 * one OrderEval per question for mList1 and "msg1" into one OrderEval per answer for mList2. It
 * posts SET_DATA to mHandler, and bindData then builds both adapters. The adapters report taps
 * back through onListItemSubViewClick, which records the chosen answer ids in ids and ids2.
 */
package com.taldatec.xyy.ezuliao;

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

import com.taldatec.xyy.ezuliao.adapter.OrderShowEvalListAdapter;
import com.taldatec.xyy.ezuliao.adapter.OrderShowEvalListAdapter2;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.OrderEval;
import com.taldatec.xyy.ezuliao.bean.User;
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

/**
 * 订单评价
 * 
 * @name OrderShowEvalActivity.java
 */

public class OrderShowEvalActivity extends BaseFinalActivity implements ListItemOnClickHelp{
	@ViewInject(id = R.id.ibtn_back, click = "backTo")
	ImageButton ibtn_back;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.btn_eval_submit)
	Button btn_submit;
	@ViewInject(id = R.id.view_head)
	View view;

	@ViewInject(id = R.id.lv_eval_list1)
	MyListView mListView1;
	@ViewInject(id = R.id.lv_eval_list2)
	MyListView mListView2;
	@ViewInject(id = R.id.view_list2)
	TextView view2;

	/**
	 * mList1 has one entry per question with parallel answer id and text arrays; mList2 has one
	 * entry per single answer taken from "msg1".
	 */
	private List<OrderEval> mList1;
	private List<OrderEval> mList2;
	private List<OrderEval> mList3;
	/**
	 * Message codes handled by mHandler.
	 */
	private static final int SET_DATA = 1;
	private static final int GET_DATA_FAILD = 2;
	private static final int EVAL_FAILD = 3;
	private BaseApplication app;

	private String mOrderNo;
	private User tch;

	private OrderShowEvalListAdapter mAdapter1;
	private OrderShowEvalListAdapter2 mAdapter2;

	/**
	 * ids2 holds the id of the checked entry in list 2, or "" when none is checked.
	 */
	private List<String> ids = new ArrayList<String>();// 选择的单选题答案的id
	private String ids2 = "";
	/**
	 * The evaluation id read from "msg2", which is passed to both adapters.
	 */
	private String mEvalId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_eval);
		tv_title.setText("订单评价");
		view.setVisibility(View.GONE);
		// Without extras, mOrderNo and tch stay null.
		if (getIntent().getExtras() != null) {
			mOrderNo = getIntent().getExtras().getString("orderNo");
			tch = (User) getIntent().getExtras().getSerializable("tch");
		}
		app=(BaseApplication)OrderShowEvalActivity.this.getApplicationContext();
		// The submit button is hidden here, so this screen only displays the evaluation.
		btn_submit.setVisibility(View.GONE);
		// Runs last because the request reads mOrderNo and tch, which are set above.
		getEvalData();
	}

	public void backTo(View view) {
		finish();
	}

	/** 获取评价内容 **/
	public void getEvalData() {
		AjaxParams parmas = new AjaxParams();
		parmas.put("order_no", this.mOrderNo);
		parmas.put("uid", this.tch.getUserId());

		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/goods/GetCommentByOrder.ashx", parmas,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject json = new JSONObject(t.toString());
							Integer status = Integer.valueOf(json
									.getString("status"));
							// The status arrives as a string; any value other than 1 shows the
							// server's "msg" text as a toast.
							if (status == 1) {

								mList1 = new ArrayList<OrderEval>();
								mList2 = new ArrayList<OrderEval>();
								JSONArray msg = json.getJSONArray("msg");
								JSONArray msg2 = json.getJSONArray("msg1");
								mEvalId = json.getString("msg2");

								for (int i = 0; i < msg.length(); i++) {
									JSONObject question = msg.getJSONObject(i);
									JSONArray answers = question
											.getJSONArray("Answers");
									// Questions with no answers are skipped, so positions in
									// mList1 can differ from indexes in "msg".
									if (answers.length() < 1) {
										continue;
									}
									OrderEval order = new OrderEval();
									// ids and content are parallel arrays: index k holds the id
									// and the text of the same answer.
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
								// Flattens "msg1": each answer of each entry becomes its own list
								// item and the question text is dropped; for example, entries with
								// 3 and 2 answers give 5 items.
								for (int j = 0; j < msg2.length(); j++) {
									JSONObject qa = msg2.getJSONObject(j);

									JSONArray an = qa
											.getJSONArray("Answers");

									for (int h = 0; h < an.length(); h++) {
										OrderEval order = new OrderEval();
										order.setAQ_id(an.getJSONObject(h)
												.optString("id"));
										order.setEvaQA(an.getJSONObject(h)
												.optString("answer"));
										mList2.add(order);
									}
								}

								// Binding goes through mHandler so that the adapters are set by
								// handleMessage rather than inside the network callback.
								mHandler.sendEmptyMessage(SET_DATA);
							} else {
								showToastMsg(json.getString("msg"));
							}
						} catch (Exception e) {
							showToastMsg("无评价内容");
						}

					}
				});
	}

	/** 将数据绑定到列表中 **/
	@Override
	public void bindData() {
		mAdapter1 = new OrderShowEvalListAdapter(OrderShowEvalActivity.this,
				mList1, OrderShowEvalActivity.this, 1, mEvalId);
		mListView1.setAdapter(mAdapter1);
		mAdapter2 = new OrderShowEvalListAdapter2(OrderShowEvalActivity.this,
				mList2, OrderShowEvalActivity.this, 2, mEvalId);
		mListView2.setAdapter(mAdapter2);
		// Numbers the section of list 2 after the questions: with 4 questions in mList1 the label
		// starts with "5、".
		view2.setText((mList1.size() + 1) + "、"
				+ getResources().getString(R.string.evalAllText));
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SET_DATA:// 设置获取的题目
				bindData();
				break;
			case GET_DATA_FAILD:// 获取题目失败
				showToastMsg("无评价内容");
				break;
			case EVAL_FAILD:
				showToastMsg("评价失败");
				break;
			}
		}
	};

	@Override
	public void initView() {
		
	}

	@Override
	public void registListener() {
		
	}

	@Override
	public void onListItemSubViewClick(ViewGroup parent, View currentView,
			int position, long subid) {
		// subid is the id of the tapped child view inside the row.
		switch ((int) subid) {
		case R.id.rbtn_qa1:
			RadioButton rb = (RadioButton) currentView
					.findViewById(R.id.rbtn_qa1);
			String[] id = mList1.get(position).getAnserIds();
			// When the first radio button is checked, ids of this question's answers are removed
			// from ids, then answer 0 is added; questions with fewer than two answers add nothing.
			if (rb.isChecked()) {
				for (int i = 0; i < ids.size(); i++) {
					String str = ids.get(i);
					for (int k = 0; k < id.length; k++) {
						if (str.equals(id[k])) {
							ids.remove(i);
						}
					}
				}
				if (id.length > 1) {
					ids.add(id[0]);
				}
			}
			break;
		case R.id.rbtn_qa2:
			RadioButton rb2 = (RadioButton) currentView
					.findViewById(R.id.rbtn_qa2);
			String[] id2 = mList1.get(position).getAnserIds();
			// Same as the first radio button, but it records answer 1.
			if (rb2.isChecked()) {
				for (int i = 0; i < ids.size(); i++) {
					String str = ids.get(i);
					for (int k = 0; k < id2.length; k++) {
						if (str.equals(id2[k])) {
							ids.remove(i);
						}
					}
				}
				if (id2.length > 1) {
					ids.add(id2[1]);
				}
			}
			break;
		case R.id.chk_eval_qa:
			CheckBox cb = (CheckBox) currentView.findViewById(R.id.chk_eval_qa);
			String id3 = mList2.get(position).getAQ_id();
			// Checking an entry replaces ids2 with its id, and unchecking it clears ids2.
			if (cb.isChecked()) {
				if (!ids2.equals(id3)) {
					ids2 = id3;
				}
			} else {
				ids2 = "";
			}
			// 保证只有单选的作用
			int count = parent.getChildCount();
			for (int i = 0; i < count; i++) {
				if (i != position) {
					View v = parent.getChildAt(i);
					CheckBox cb2=(CheckBox)v.findViewById(R.id.chk_eval_qa);
					cb2.setChecked(false);
				}
			}
			break;
			
		}
	}

	@Override
	public void onListViewItemClick(ViewGroup parent, View currentView,
			int position, long id) {
		
	}
}
