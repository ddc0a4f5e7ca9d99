/*
 * Looks a user up by mobile number and lets the current user follow them. A submitted query posts
 * to GetUserByMobile, builds one User from the first entry of "msg" into mList, and signals
 * mHandler, which shows the list and calls bindData. The look button then posts AddFriend for that
 * first user, after rejecting self-follows and existing friends. Network callbacks report only
 * through mHandler codes: 0 load failure, 1 results ready, 2 follow succeeded and the screen
 * closes, 3 follow failed.
 */
package com.taldatec.xyy.ezuliao;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.adapter.TeacherListAdapter;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.utils.CommonTools;
import com.taldatec.xyy.ezuliao.utils.LocationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class LookSearchActivity extends BaseFinalActivity implements ListItemOnClickHelp {
	@ViewInject(id = R.id.sv_search)
	SearchView mSearchView;
	@ViewInject(id = R.id.lv_search)
	ListView mListView;
	@ViewInject(id = R.id.content_list)
	View content_list;
	@ViewInject(id = R.id.btn_lookTch, click = "look_Click")
	Button btn_look;
	@ViewInject(id = R.id.ibtn_search_back, click = "back_To")
	ImageButton ibtn_back;
	/**
	 * Null until the first successful search, then replaced by a new one-element list on each
	 * success.
	 */
	private List<User> mList;
	private BaseApplication app;

	private TeacherListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_search);
		app = (BaseApplication) getApplicationContext();
		mSearchView.setSubmitButtonEnabled(true);
		// The SearchView's inner text field has no public id constant, so it is looked up by its
		// framework resource name in order to recolor it.
		int textViewID = mSearchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		TextView textView = (TextView) mSearchView.findViewById(textViewID);
		textView.setTextColor(Color.WHITE); // 设置字体颜色
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				// An empty query returns false, leaving the default handling; a non-empty one
				// returns true after starting the search.
				if ("".equals(s)) {
					showToastMsg("请输入要搜索的手机号码");
					return false;
				} else {
					// 提交搜索信息
					searchUser(s);
				}
				return true;
			}

			@Override
			public boolean onQueryTextChange(String s) {

				return true;
			}

		});

		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Returning false keeps SearchView's default close behaviour of clearing the
				// query.
				return false;
			}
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
		// Called only from handler case 1, after mList has been filled; the adapter is rebuilt for
		// each search.
		mAdapter = new TeacherListAdapter(LookSearchActivity.this, mList, this);
		mListView.setAdapter(mAdapter);
	}

	public void back_To(View v) {
		this.finish();
	}

	public void look_Click(View v) {
		// Before any successful search mList is null, so the button does nothing.
		if (mList != null) {
			lookUserOk();
		}
	}

	public void lookUserOk() {
		if (mList.size() <= 0) {
			showToastMsg("无技师");
		} else {
			// 判断是否关注自己
			if (mList.get(0).getUserId().equals(app.getCurrentUser().getUserId())) {
				showToastMsg("不能关注自己");
				return;
			}
			// 判断是否关注过
			if (("," + app.getCurrentUser().getFriendsId())
					.contains("," + mList.get(0).getUserId() + ",")) {
				showToastMsg("已关注");
				return;
			}

			AjaxParams params = new AjaxParams();
			params.put("Uid", app.getCurrentUser().getUserId());
			params.put("Friedid", mList.get(0).getUserId());

			FinalHttp http = new FinalHttp();
			http.post(BaseApplication.SERVER + "/ashx/user/AddFriend.ashx", params, new AjaxCallBack<Object>() {

				@Override
				public void onStart() {
					// The progress dialog is dismissed on both the success and failure paths.
					LookSearchActivity.this.showDialog();
				}

				@Override
				public void onSuccess(Object t) {
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						Integer status = Integer.valueOf(jsonObject
								.getString("status"));
						// Status 1 sends code 2 (toast, then finish), and any other status sends
						// code 3. An unparsable reply sends code 0, which shows the load-failure
						// toast instead of the follow-failure one.
						if (status == 1) {
							mHandler.sendEmptyMessage(2);
						} else {
							mHandler.sendEmptyMessage(3);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(0);
					}
					dismissDialog();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					dismissDialog();
					mHandler.sendEmptyMessage(3);
				}

			});
		}
	}

	public void searchUser(String mobile) {
		AjaxParams param = new AjaxParams();
		param.put("mobile", mobile);
		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/user/GetUserByMobile.ashx", param,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							Integer status = Integer.valueOf(jsonObject
									.getString("status"));
							// Only element 0 of "msg" is used. An empty array throws JSONException
							// and is reported as code 0.
							if (status == 1) {
								mList = new ArrayList<User>();
								JSONArray jsonArray = jsonObject
										.getJSONArray("msg");
								// 获取json对象
								JSONObject object = jsonArray.getJSONObject(0);
								// 创建用户信息
								User user = new User();
								// 转日期
								String birStr = object.optString("birthday")
										.toString();
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								String bthday;
								// Empty or "null" gives today's date and age "0". The "/Date(ms)/"
								// form is cut with substring(6) to drop "/Date(" and then by two
								// characters to drop ")/": "/Date(1000)/" becomes "1000", which is
								// formatted as a date from 1000 ms. Any other text must parse as
								// yyyy-MM-dd; if it doesn't, the catch sends code 0.
								if ("".equals(birStr) || "null".equals(birStr)) {
									bthday = sdf.format(new Date());
									user.setBirthday(bthday);
									user.setAge("0");
								} else {
									if (birStr.contains("/Date")) {
										String birthday = birStr.substring(6,
												birStr.length());
										birthday = birthday.substring(0,
												birthday.length() - 2);
										bthday = sdf.format(new Date(Long
												.valueOf(birthday).longValue()));
									} else {
										bthday = sdf.format(sdf.parse(birStr));
									}
									String age = CommonTools.getAge(bthday);
									user.setBirthday(bthday);
									user.setAge(age);
								}
								user.setUserId(object.optString("id")
										.toString());
								user.setGroupId(object.optString("group_id")
										.toString());
								user.setUserName(object
										.optString("user_name").toString());
								user.setNickName(object
										.optString("nick_name").toString());
								user.setRealName(object
										.optString("realname").toString());
								user.setRemarkName(object
										.optString("remarkname").toString());
								user.setTchPro(object.optString("tcjg")
										.toString());
								user.setSalt(object.optString("salt")
										.toString());
								user.setMobile(object.optString("mobile")
										.toString());
								user.setAvatar(object.optString("avatar")
										.toString());
								user.setEvaluationCount(object
										.optString("comcount").toString());
								user.setAmount(object.optString("amount")
										.toString());
								user.setSex(object.optString("sex").toString());
								user.setAddress(object.optString("address")
										.toString());
								user.setRegIp(object.optString("reg_ip")
										.toString());
								user.setRegid(object.optString("regid")
										.toString());
								user.setShopAddress(object
										.optString("shopadrees").toString());
								user.setHomeAddress(object
										.optString("homeadress").toString());
								user.setWorkAddress(object
										.optString("workadress").toString());
								user.setLifeAddress(object
										.optString("lifeadress").toString());
								user.setHobby(object.optString("hobby")
										.toString());
								user.setCareer(object.optString("career")
										.toString());
								user.setEducation(object
										.optString("education").toString());
								user.setSchool(object.optString("school")
										.toString());
								String serverType = object
										.optString("servetype");
								String typeText = "";
								// servetype "1" is home visit, "2" is in-store, and any value with
								// a comma means both. Anything else leaves the label empty while
								// the raw value is still stored.
								if (serverType.contains(",")) {
									typeText = "上门服务/到店服务";
								} else if (serverType.equals("1")) {
									typeText = "上门服务";
								} else if (serverType.equals("2")) {
									typeText = "到店服务";
								}
								user.setServeTypeText(typeText);
								user.setServeType(serverType);
								user.setOnLine(object
										.optString("online").toString());
								user.setIntroduction(object
										.optString("introduction").toString());
								user.setFriendsId(object
										.optString("friendsid").toString());
								user.setPhotos(object.optString("photos")
										.toString());
								String lbsStr = object.optString("lbs");
								String[] lbs;
								// A missing location becomes the pair 0.0,0.0. A value with no
								// comma yields one piece, so lbs[1] throws and the search reports
								// code 0.
								if ("".equals(lbsStr) || "null".equals(lbsStr)) {
									lbs = new String[2];
									lbs[0] = "0.0";
									lbs[1] = "0.0";
								} else {
									lbs = lbsStr.split(",");
								}
								// 计算距离
								String userLbs = app.getCurrentUser().getLbs();
								// Distance is computed only when the current user's location has
								// at least two comma parts. Otherwise it reads "未知" (unknown) and
								// the stored location is reset to "0.0,0.0".
								if (!"".equals(userLbs)) {
									String[] loc = userLbs.split(",");
									if (loc.length > 1) {
										String distance = LocationUtils.gps2m(
												Double.parseDouble(loc[0]),
												Double.parseDouble(loc[1]),
												Double.parseDouble(lbs[0]),
												Double.parseDouble(lbs[1]));
										user.setDistance(distance);
										user.setLbs(lbsStr);
									} else {
										user.setDistance("未知");
										user.setLbs("0.0,0.0");
									}

								} else {
									user.setDistance("未知");
									user.setLbs("0.0,0.0");
								}
								// 保存用户
								mList.add(user);
								mHandler.sendEmptyMessage(1);
								// Returns after signalling success; every other path sends code 0.
								return;
							} else {
								mHandler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							mHandler.sendEmptyMessage(0);
						}

					}

				});

	}

	// 消息处理
	private Handler mHandler = new Handler() {
		// The Handler is created with the activity on the main thread, so these cases run there
		// and can change views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				content_list.setVisibility(View.INVISIBLE);
				showToastMsg("加载失败");
				break;
			}
			case 1: {
				content_list.setVisibility(View.VISIBLE);
				bindData();
				break;
			}
			case 2: {
				showToastMsg("关注成功");
				LookSearchActivity.this.finish();
				break;
			}
			case 3: {
				showToastMsg("关注失败");
				break;
			}
			}
		}
	};

	/**
	 * Item clicks are ignored here; following is started only by the look button.
	 */
	@Override
	public void onListItemSubViewClick(ViewGroup parent, View currentView,
			int position, long subid) {

	}

	@Override
	public void onListViewItemClick(ViewGroup parent, View currentView,
			int position, long id) {

	}
}
