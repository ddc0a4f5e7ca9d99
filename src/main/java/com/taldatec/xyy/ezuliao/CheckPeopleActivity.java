/*
 * Lets the user choose companion technicians to go with one technician chosen earlier, which
 * arrives as the "tch" extra. onCreate reads the extras, and setCheckTch shows the chosen
 * technician or closes the screen if there is none. getTch then posts the user id, the chosen
 * technician's id, time, type and ids to GetJuserAndPro.ashx. A successful reply is parsed into
 * mList (TempTch entries, each with a TempProject list), and mHandler calls bindData to set the
 * adapter and a matching isCheck array. Checkbox taps come back through ListItemOnClickHelp and
 * are capped at num - 1. Submitting needs exactly num - 1 ticks and returns them as "tchList" with
 * RESULT_OK.
 */
package com.taldatec.xyy.ezuliao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.adapter.CheckPeopleListAdapter;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.TempProject;
import com.taldatec.xyy.ezuliao.bean.TempTch;
import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.widget.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckPeopleActivity extends BaseFinalActivity implements
		ListItemOnClickHelp {
	/**
	 * These two codes and the literal 300 (an empty list) are the message codes mHandler acts on.
	 */
	private static final int GET_SUCCESS = 1;
	private static final int GET_FAILD = 2;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.ibtn_back, click = "backTo")
	ImageButton ibtn_back;
	@ViewInject(id = R.id.iv_people_tch_head)
	RoundImageView iv_hend;
	@ViewInject(id = R.id.chk_check_people)
	CheckBox chk_checkTch;
	@ViewInject(id = R.id.tv_people_tchName)
	TextView tv_name;
	@ViewInject(id = R.id.tv_people_serviceType)
	TextView tv_serviceType;
	@ViewInject(id = R.id.lv_people_list)
	ListView mListView;
	@ViewInject(id = R.id.btn_check_people, click = "checkPeople_Click")
	Button btn_submit;
	private BaseApplication app;
	private User tch = null;
	/**
	 * isCheck[i] is true when mList.get(i) is ticked. It is recreated in bindData each time a list
	 * loads.
	 */
	private Boolean[] isCheck;
	private List<TempTch> mList; // 可选技师
	private CheckPeopleListAdapter mAdapter;
	private String time;
	private String type;
	private String ids;
	/**
	 * The preselected technician counts as one person, so with num = 3 the user must tick two from
	 * the list.
	 */
	private int num; // 同行人数
	private String name;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Called before the switch, so every outcome closes the progress dialog that onStart
			// opened.
			dismissDialog();
			switch (msg.what) {
			case 300:
				showToastMsg("没有符合条件的技师");
				break;
			case GET_FAILD:
				showToastMsg("获取列表失败");
				break;
			case GET_SUCCESS:
				bindData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_people_list);
		app = (BaseApplication) getApplicationContext();
		tv_title.setText("选择技师");
		// Without extras, tch stays null and setCheckTch finishes the screen. finish() does not
		// stop onCreate, so the null check below is what prevents the request.
		if (getIntent().getExtras() != null) {
			tch = (User) getIntent().getExtras().getSerializable("tch");
			time = getIntent().getExtras().getString("time");
			type = getIntent().getExtras().getString("type");
			ids = getIntent().getExtras().getString("ids");
			name = getIntent().getExtras().getString("name");
			num = getIntent().getExtras().getInt("num");
		}
		setCheckTch();
		if (tch != null) {
			getTch();
		}
	}

	// 设置已选技师信息
	public void setCheckTch() {
		if (tch != null) {
			String remarkName = tch.getRemarkName();
			// Both the empty string and the literal text "null" fall back to the nickname.
			if (!"".equals(remarkName) && !"null".equals(remarkName)) {
				tv_name.setText(remarkName);
			} else {
				tv_name.setText(tch.getNickName());
			}
			tv_serviceType.setText(tch.getServeTypeText());
			chk_checkTch.setChecked(true);
			// The preselected technician is shown ticked and cannot be unticked.
			chk_checkTch.setClickable(false);
			FinalBitmap fb = app.getFinalBitmap();
			// The avatar value is appended to SERVER, so it is expected to be a path on that
			// server.
			fb.display(iv_hend, BaseApplication.SERVER + tch.getAvatar());
		} else {
			showToastMsg("请先选择技师");
			finish();
		}
	}

	public void backTo(View v) {
		Intent intent = new Intent();
		// An empty intent with RESULT_CANCELED tells the caller that nothing was chosen.
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}

	public void checkPeople_Click(View v) {
		List<TempTch> tchList = new ArrayList<TempTch>();
		// If no list has loaded or it is empty, submitting does nothing: there is no toast and no
		// result.
		if (mList != null && mList.size() > 0) {
			int isCheckCount = 0;
			for (int i = 0; i < mList.size(); i++) {
				if (isCheck[i]) {
					tchList.add(mList.get(i));
					isCheckCount++;
				}
			}
			// The count must match exactly: with num = 3, ticking one gives 1 != 2 and shows the
			// mismatch toast.
			if (isCheckCount != num - 1) {
				showToastMsg("技师人数不匹配");
				return;
			}
			if (tchList.size() < 1) {
				showToastMsg("请选择技师");
				return;
			}
			Intent intent = new Intent(); //传递额外数据
			Bundle b = new Bundle();
			// ArrayList is Serializable, but the bundle can only be written if every TempTch and
			// its TempProject entries serialize too.
			b.putSerializable("tchList", (Serializable) tchList);
			intent.putExtras(b);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	// 获取可供项目和技师
	public void getTch() {
		AjaxParams params = new AjaxParams();
		params.put("uid", app.getCurrentUser().getUserId());
		params.put("ckuid", tch.getUserId());
		params.put("servertime", time);
		params.put("servertype", type);
		params.put("cids", ids);
		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/goods/GetJuserAndPro.ashx",
				params, new AjaxCallBack<Object>() {
					public void onStart() {
						showDialog();
					};

					public void onSuccess(Object t) {
						try {
							// The reply must be a JSON object whose string "status" parses as an
							// integer. A non-numeric status throws and ends in GET_FAILD.
							JSONObject json = new JSONObject(t.toString());
							Integer status = Integer.valueOf(json
									.getString("status"));
							if (status == 1) {
								// With an empty "msg" array, both 300 and GET_SUCCESS are sent, so
								// the toast appears and bindData binds the empty list.
								mList = new ArrayList<TempTch>();
								JSONArray msg = json.getJSONArray("msg");
								if (msg.length() == 0) {
									mHandler.sendEmptyMessage(300);
								} else {
									// 遍历json数组msg获得json对象内容content，并获取数据
									for (int i = 0; i < msg.length(); i++) {
										// This local tch shadows the field holding the preselected
										// technician; only the local object is filled here.
										TempTch tch = new TempTch();
										JSONObject content = (JSONObject) msg
												.get(i);
										// optString returns "" for a missing key, so absent fields
										// become empty strings. getJSONArray("goods") throws
										// instead, which sends the whole reply to GET_FAILD.
										tch.setUid(content.optString("uid"));
										tch.setPayment_id(content
												.optString("payment_id"));
										tch.setAccept_name(content
												.optString("accept_name"));
										tch.setArea(content.optString("area"));
										tch.setAddress(content
												.optString("address"));
										tch.setMobile(content
												.optString("mobile"));
										tch.setServtype(content
												.optString("servtype"));
										tch.setServstarttime(content
												.optString("servstarttime"));
										tch.setServendtime(content
												.optString("servendtime"));
										tch.setSend_user_id(content
												.optString("send_user_id"));
										tch.setReal_amount(content
												.optString("real_amount"));
										tch.setNick_name(content
												.optString("nick_name"));
										tch.setAvatar(content
												.optString("avatar"));
										JSONArray pro = content
												.getJSONArray("goods");
										List<TempProject> tpList = new ArrayList<TempProject>();
										for (int j = 0; j < pro.length(); j++) {
											TempProject tp = new TempProject();
											tp.setId(((JSONObject) pro.get(j))
													.optString("id"));
											tp.setQuantitys(((JSONObject) pro
													.get(j))
													.optString("quantitys"));
											tp.setTitle(((JSONObject) pro.get(j))
													.optString("title"));
											tp.setImg_url(((JSONObject) pro.get(j))
													.optString("img_url"));
											tp.setSell_price(((JSONObject) pro
													.get(j))
													.optString("sell_price"));
											tp.setDw(((JSONObject) pro.get(j))
													.optString("dw"));
											tp.setTtime(((JSONObject) pro.get(j))
													.optString("ttime"));
											tpList.add(tp);
										}
										tch.setGoods(tpList);

										mList.add(tch);
									}
								}
								mHandler.sendEmptyMessage(GET_SUCCESS);
							} else {
								mHandler.sendEmptyMessage(GET_FAILD);
							}
						} catch (Exception e) {
							// mList may hold partly parsed entries here, but GET_FAILD does not
							// call bindData.
							mHandler.sendEmptyMessage(GET_FAILD);
						}
					};

					public void onFailure(Throwable t, int errorNo, String strMsg) {
						mHandler.sendEmptyMessage(GET_FAILD);
					};
				});
	}

	@Override
	public void initView() {

	}

	@Override
	public void registListener() {

	}

	@Override
	public void bindData() {
		// Passing this as the helper routes checkbox taps inside rows back to
		// onListItemSubViewClick.
		mAdapter = new CheckPeopleListAdapter(this, mList, this);
		mListView.setAdapter(mAdapter);

		// A new all-false array is created on each load, so earlier ticks are dropped. Its length
		// always equals mList.size().
		isCheck = new Boolean[mList.size()];
		for (int i = 0; i < isCheck.length; i++) {
			isCheck[i] = false;
		}
	}

	/**
	 * Clicks on a whole row are ignored; only the checkbox inside a row is handled.
	 */
	@Override
	public void onListViewItemClick(ViewGroup parent, View currentView,
			int position, long id) {

	}

	@Override
	public void onListItemSubViewClick(ViewGroup parent, View currentView,
			int position, long subid) {

		// subid carries the view id of the child that was tapped.
		switch ((int) subid) {
		case R.id.chk_check_people:
			CheckBox cbx = (CheckBox) currentView.findViewById((int) subid);
			if (cbx != null) {
				((CheckPeopleListAdapter) ((ListView) parent).getAdapter())
						.select(position, cbx.isChecked());
			}
			isCheck[position] = cbx.isChecked();
			// The count is recomputed from scratch after each tap. With num = 3 and two already
			// ticked, a third tick gives 3 > 2, so it is undone in the checkbox, the adapter and
			// isCheck, and the toast shows.
			int countCheck = 0;
			for (int i = 0; i < isCheck.length; i++) {
				if (isCheck[i]) {
					countCheck++;
				}
			}
			if (countCheck > num - 1) {
				cbx.setChecked(false);
				((CheckPeopleListAdapter) ((ListView) parent).getAdapter())
						.select(position, false);
				isCheck[position] = false;
				showToastMsg("同行人数已够");
			}
			break;
		default:
			break;
		}
	}
}
