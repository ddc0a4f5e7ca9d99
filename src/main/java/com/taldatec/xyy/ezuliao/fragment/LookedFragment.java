/*
 * Shows two paged lists of users fetched from the server as tabs, with a sliding underline cursor
 * that marks the active tab. The network callbacks fill mUserLooked_List (tab 1) or
 * mLookedUser_List (tab 2) and then post codes to mHandler, which either builds a new
 * LookedListAdapter or refreshes the current one, and ends the pull-to-refresh state. witchTab
 * picks which list the tab buttons, pull-down, load-more and row clicks act on, and mIndex_One and
 * mIndex_Two hold the next page number for each list. Row buttons send add or remove requests,
 * which may remove a row and call sendUserBroadCast. onCreateView sets up the views and loads tab
 * 1 once; onViewCreated then attaches the refresh and search listeners.
 */
package com.taldatec.xyy.ezuliao.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.taldatec.xyy.ezuliao.LookSearchActivity;
import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.TeacherDeatailActivity;
import com.taldatec.xyy.ezuliao.adapter.LookedListAdapter;
import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.fragmentbase.BaseFragment;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.utils.CommonTools;
import com.taldatec.xyy.ezuliao.utils.LocationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @category 收看fragment
 */
public class LookedFragment extends BaseFragment implements
		ListItemOnClickHelp, View.OnClickListener {

	/** for pulltorefresh view **/
	private PullToRefreshLayout mPullView;
	/** for ibtn_look_search **/
	private ImageButton ibtn_search;
	/** for 收看，关注 **/
	private Button btn_tab1, btn_tab2;
	/** 动画 **/
	private ImageView iv_cursor;
	/**
	 * Set in initCursorAnimotion to the pixel width of the decoded tab_indicator bitmap.
	 */
	private int bmpW;

	/**
	 * Container that receives the cursor ImageView built in initCursorAnimotion.
	 */
	private ViewGroup framLayout;

	/**
	 * Tracks where the cursor rests: true means the left (tab 1) position and false means the
	 * right (tab 2) position. initCursorAnimotion and START_AM_TAB1 set it to true; START_AM_TAB2
	 * sets it to false.
	 */
	private boolean isStartX = false;
	/**
	 * Next page numbers to request for each list. Each starts at 1, is sent as pageIndex, goes up
	 * by one after every successful page and is reset to 1 by a pull-down refresh on its tab.
	 */
	private int mIndex_One = 1;
	private int mIndex_Two = 1;

	/**
	 * Active tab, either 1 or 2. The tab buttons set it, and the refresh, load-more and row-click
	 * handlers read it to choose the list and request.
	 */
	private int witchTab = 1;

	/**
	 * Display width in pixels. Half of it is the distance the cursor slides between the tabs.
	 */
	private int screenWidth;

	/**
	 * Message codes handled by mHandler. ONE and TWO rebind the list view to a new adapter, FLUSH
	 * only notifies the current adapter, and the AM codes recolour the tab buttons and move the
	 * cursor.
	 */
	private static final int UPDATE_LIST_ONE = 0X001;
	private static final int UPDATE_LIST_TWO = 0X002;
	private static final int UPDATE_LIST_FLUSH = 0X003;
	private static final int START_AM_TAB1 = 0X004;
	private static final int START_AM_TAB2 = 0X005;
	/**
	 * Replaced by a new instance on each UPDATE_LIST_ONE or UPDATE_LIST_TWO, so UPDATE_LIST_FLUSH
	 * refreshes whichever list was bound last.
	 */
	private LookedListAdapter mAdapter;
	/**
	 * Rows from Friends.ashx for tab 1 and from FriendToMe.ashx for tab 2. Each is created lazily
	 * by its fetch method and is kept while the other tab is shown, so switching back can reuse
	 * it.
	 */
	private List<User> mUserLooked_List;
	private List<User> mLookedUser_List;
	private Handler mFlushHandler;
	private PullableListView mListView;
	/**
	 * Application object cast in onCreate. It supplies the current user's id, friendsId and lbs.
	 */
	private BaseApplication app;

	/** 跟View **/
	private View rootView;

	/**
	 * Last cursor TranslateAnimation. startAmi replaces it each time.
	 */
	private Animation am = null;

	/******************************* handler **************************************/

	private Handler mHandler = new Handler() {

		// Created with the no-argument Handler constructor, so messages run on the looper of the
		// thread that constructs the fragment. The HTTP callbacks route their list and cursor
		// updates through here.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LIST_ONE:
				// Binds a new adapter over the tab 1 list and marks the refresh as succeeded.
				setListener(1);
				break;

			case UPDATE_LIST_TWO:
				setListener(2);
				break;

			// Used after load-more and after a row is removed, when the bound adapter already
			// points at the changed list.
			case UPDATE_LIST_FLUSH:
				mAdapter.notifyDataSetChanged();
				mPullView.refreshFinish(PullToRefreshLayout.SUCCEED);
				break;
			// Highlights tab 1 and greys tab 2.
			case START_AM_TAB1:
				btn_tab2.setTextColor(Color.rgb(112, 112, 112));
				btn_tab1.setTextColor(Color.rgb(253, 77, 77));
				// If the cursor rests on the right, it slides from half the width back to 0; for
				// example, with a width of 1080 it moves from 540 to 0. Otherwise a 0 to 0
				// translate keeps it on the left, and fillAfter holds that position.
				if (!isStartX) {
					startAmi(screenWidth / 2, 0, 0, 0);
					isStartX = true;
				} else {
					startAmi(0, 0, 0, 0);
					isStartX = true;
				}
				break;

			// Mirror of START_AM_TAB1. If the cursor rests on the left it slides from 0 to half
			// the width; otherwise a half-to-half translate keeps it on the right.
			case START_AM_TAB2:
				btn_tab1.setTextColor(Color.rgb(112, 112, 112));
				btn_tab2.setTextColor(Color.rgb(253, 77, 77));
				if (isStartX) {
					startAmi(0, screenWidth / 2, 0, 0);
					isStartX = false;
				} else {
					startAmi(screenWidth / 2,
							screenWidth / 2, 0, 0);
					isStartX = false;
				}
				break;
			default:
				break;
			}
		}
	};

	/******************************* handler **************************************/

	/******************************* 重写 **************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs the application class to be BaseApplication; any other application class
		// throws ClassCastException here.
		app = (BaseApplication) getActivity().getApplicationContext();
		mFlushHandler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across view teardown, so the inflate, view setup and first load run
		// only once per fragment instance. Later calls return the same view, which onDestroyView
		// has detached from its old parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.looked_fragment, container,
					false);
			// initView must run before the first fetch, because the fetch callbacks use mPullView
			// and mListView, which initView assigns.
			initView();
			initCursorAnimotion();
			// The first load runs as a pull-down (list cleared) and not as a tab click, so it
			// binds the tab 1 adapter without animating. The cursor already starts on the left.
			getUserLooked(true, false);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A pull-down resets the active tab's page to 1 and reloads with isDownFlush true, which
		// clears the list. Load-more passes false, so the next page is appended and only a FLUSH
		// follows.
		mPullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				if (witchTab == 1) {
					mIndex_One = 1;
					getUserLooked(true, false);
				} else if (witchTab == 2) {
					mIndex_Two = 1;
					getLookedUser(true, false);
				}
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if (witchTab == 1) {
					getUserLooked(false, false);
				} else if (witchTab == 2) {
					getLookedUser(false, false);
				}
			}
		});
		ibtn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// openActivity is inherited from BaseFragment.
				openActivity(getActivity(), LookSearchActivity.class);
			}
		});
	}

	/******************************* 重写 **************************************/

	/******************************* 初始化 **************************************/

	@Override
	public void initView() {
		mPullView = (PullToRefreshLayout) rootView
				.findViewById(R.id.look_pullView);
		ibtn_search = (ImageButton) rootView
				.findViewById(R.id.ibtn_look_search);
		btn_tab1 = (Button) rootView.findViewById(R.id.btn_looked_tab1);
		btn_tab2 = (Button) rootView.findViewById(R.id.btn_looked_tab2);
		// Tab 1 starts highlighted to match the initial witchTab of 1 and the left cursor
		// position.
		btn_tab1.setTextColor(Color.rgb(253, 77, 77));
		btn_tab1.setOnClickListener(this);
		btn_tab2.setOnClickListener(this);
		mListView = (PullableListView) rootView
				.findViewById(R.id.lv_looked_list);
	}

	/**
	 * 初始化动画
	 */
	public void initCursorAnimotion() {

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width in raw pixels, used both for the cursor width and for the slide distance.
		screenWidth = dm.widthPixels;// 获取分辨率宽度

		framLayout = (ViewGroup) rootView.findViewById(R.id.framlayout_looked);

		iv_cursor = new ImageView(getActivity());
		// Cursor width is (screenWidth - 35) / 2; for example, 1080 gives 522 pixels. The height
		// fills the frame layout.
		iv_cursor.setLayoutParams(new ViewGroup.LayoutParams((screenWidth - 35) / 2,
				ViewGroup.LayoutParams.MATCH_PARENT));// 设置下划线宽度
		iv_cursor.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_cursor.setBackgroundResource(R.drawable.tab_indicator);
		framLayout.addView(iv_cursor);// 将下划线添加布局中

		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_indicator);
		// The bitmap is decoded only to read its width into bmpW.
		bmpW = bmp.getWidth();// 获取图片宽度

		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		iv_cursor.setImageMatrix(matrix);
		// Marks the cursor as resting under tab 1, which START_AM_TAB1 and START_AM_TAB2 rely on
		// to pick their start points.
		isStartX = true;
	}

	/**
	 * Empty implementation of the BaseFragment hook; binding happens in setListener(int).
	 */
	@Override
	public void setListener() {
	}

	/**
	 * Binds a new adapter over the list for the given tab, passing this fragment as the row-click
	 * callback together with the tab number. Any value other than 1 selects the tab 2 list. The
	 * call also ends the pull-to-refresh with SUCCEED, so the first load and every pull-down
	 * finish here.
	 */
	public void setListener(int tab) {
		mAdapter = null;
		if (tab == 1) {
			mAdapter = new LookedListAdapter(getActivity(), mUserLooked_List,
					this, tab);
		} else {
			mAdapter = new LookedListAdapter(getActivity(), mLookedUser_List,
					this, tab);
		}

		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mPullView.refreshFinish(PullToRefreshLayout.SUCCEED);
	}

	/******************************* 初始化 **************************************/

	/******************************** on Click **************************************/

	@Override
	public void onClick(View v) {
		// witchTab is set before the fetch, so the row handlers act on the new tab at once. The
		// fetch is called as a tab click: a cached non-empty list is rebound with no request, and
		// otherwise the page at the current index is loaded.
		switch (v.getId()) {
		case R.id.btn_looked_tab1:
			witchTab = 1;
			getUserLooked(true, true);
			break;
		case R.id.btn_looked_tab2:
			witchTab = 2;
			getLookedUser(true, true);
			break;
		}
	}

	/******************************** on Click **************************************/

	/***************************** util ***********************************/

	/**
	 * 开始动画
	 * 
	 * @param fX
	 * @param x
	 * @param fY
	 * @param y
	 */
	public void startAmi(float fX, float x, float fY, float y) {
		am = new TranslateAnimation(fX, x, fY, y);
		am.setFillAfter(true);
		am.setDuration(400);
		iv_cursor.startAnimation(am);
	}

	/***************************** util ***********************************/

	/******************************** 监听器 **************************************/

	
	 @Override
     public void onListItemSubViewClick(ViewGroup parent, View currentView,  
                                        int position, long subid) {
		 // subid carries the id of the clicked child view inside the row, narrowed to int so it
		 // can match the R.id constants.
		 switch ((int) subid) {
		// The delete button acts only on tab 2 rows; on tab 1 it does nothing.
		case R.id.btn_looked_delete:
			//取消收看
			if (witchTab == 2) {
				deleteLookMe(position);
			} 
			break;
		// On tab 1, cancelling first asks for confirmation. On tab 2, the row's user id is looked
		// up in the current user's comma-separated friendsId before the add request is sent.
		case R.id.btn_looked_cacel:
			if (witchTab == 1) {
				String friendId = mUserLooked_List.get(position).getUserId();
				createCacelLooked_Dialog(friendId, position);
			} else if (witchTab == 2) {
				String friend = app.getCurrentUser().getFriendsId();
				// An empty or "null" friendsId skips the lookup and goes straight to the add
				// request. For example, with friendsId "12,34" and a row id of "34", the toast is
				// shown and no request is sent.
				if(!"".equals(friend) && !"null".equals(friend)){
					if (friend != null) {
						String[] frd = friend.split(",");
						if (frd.length > 0) {
							for (int i = 0; i < frd.length; i++) {
								if (frd[i]
										.equals(mLookedUser_List.get(position)
												.getUserId().toString())) {
									showToastMsg("已关注");
									return;
								}
							}
						} else if (frd.equals(mLookedUser_List.get(position)
								.getUserId().toString())) {
							showToastMsg("已关注");
							return;
						}
					} else {
						// A null friendsId leaves the switch without sending any request.
						break;
					}
				}
				// Reached when the id is not in friendsId or when friendsId is empty.
				String friendId = mLookedUser_List.get(position).getUserId();
				lookedFriend(friendId, position);
			}
			break;
		}   
     }
	

	@Override
	public void onListViewItemClick(ViewGroup parent, View currentView, int position, long id) {
		Bundle bundle = new Bundle();
		if (witchTab == 1) {
			// The selected User is passed as "tch" together with flag "look". The detail activity
			// receives the row from whichever list is active.
			bundle.putSerializable("tch", mUserLooked_List.get(position));
		} else if (witchTab == 2) {
			bundle.putSerializable("tch", mLookedUser_List.get(position));
		}
		bundle.putString("flag", "look");
		openActivity(getActivity(), TeacherDeatailActivity.class, bundle);
	}

	/******************************** 监听器 **************************************/

	/**
	 * 删除关注的人
	 * 
	 * @param position
	 */
	public void deleteLookMe(final int position) {
		// Posts uid and Friedid to DelInFried.ashx, with the progress dialog shown around the
		// request. On status 1 it removes the tab 2 row at the position captured when the button
		// was clicked, so that list must keep its order until the response arrives. It then posts
		// FLUSH and calls sendUserBroadCast.
		AjaxParams params = new AjaxParams();
		params.put("uid", app.getCurrentUser().getUserId());
		params.put("Friedid", mLookedUser_List.get(position).getUserId());
		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/user/DelInFried.ashx", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						showDialog();
					}

					@Override
					public void onSuccess(Object t) {
						dismissDialog();
						try {
							JSONObject json = new JSONObject(t.toString());
							// A non-numeric status throws NumberFormatException, and a missing key
							// throws JSONException; the catch below handles both by failing the
							// refresh.
							Integer status = Integer.valueOf(json
									.getString("status"));
							if (status == 1) {
								showToastMsg("删除关注成功");
								mLookedUser_List.remove(position);
								mHandler.sendEmptyMessage(UPDATE_LIST_FLUSH);
								sendUserBroadCast();
							} else {
								// On any other status the server's msg text is shown as the toast.
								showToastMsg(json.getString("msg"));
								mPullView
										.refreshFinish(PullToRefreshLayout.FAIL);
							}
						} catch (Exception e) {
							mPullView.refreshFinish(PullToRefreshLayout.FAIL);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						dismissDialog();
						showToastMsg("删除关注失败");
					}
				});
	}

	/**
	 * 取消关注对话框
	 * 
	 * @param friendId
	 * @param position
	 */
	public void createCacelLooked_Dialog(final String friendId,
			final int position) {
		// Reuses the set_exit_dialog layout with its title replaced. OK closes the dialog before
		// calling cacelLooked; Cancel only closes it.
		View dialogView = getActivity().getLayoutInflater().inflate(
				R.layout.set_exit_dialog, null);
		TextView title = (TextView) dialogView
				.findViewById(R.id.tv_dialog_textFlag);
		Button btn_Ok = (Button) dialogView.findViewById(R.id.btn_set_exit_ok);
		Button btn_Cancle = (Button) dialogView
				.findViewById(R.id.btn_set_exit_cancel);
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(dialogView);
		dialog.show();
		title.setText("您确定要取消关注？");
		btn_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				cacelLooked(friendId, position);
			}
		});
		btn_Cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dialog.isShowing()) {
					dialog.cancel();
				}
			}
		});
	}
	
	/**
	 * 取消关注
	 * 
	 * @param position
	 */
	public void cacelLooked(String friendId, final int position) {
		// Posts Uid and Friedid to DelFriend.ashx. On status 1 it removes the tab 1 row at the
		// captured position, posts FLUSH and calls sendUserBroadCast.
		AjaxParams params = new AjaxParams();
		params.put("Uid", app.getCurrentUser().getUserId());
		params.put("Friedid", friendId);
		final FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/user/DelFriend.ashx", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject json = new JSONObject(t.toString());
					Integer status = Integer.valueOf(json
							.getString("status"));
					if (status == 1) {
						showToastMsg("取消关注成功");
						mUserLooked_List.remove(position);
						mHandler.sendEmptyMessage(UPDATE_LIST_FLUSH);
						sendUserBroadCast();
					} else {
						showToastMsg("取消关注失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The connection manager of this FinalHttp is shut down after each response,
					// so every call builds its own client.
					http.getHttpClient().getConnectionManager().shutdown();
				}
			}
		});
	}

	/**
	 * Posts Uid and Friedid to AddFriend.ashx. On status 1 it calls sendUserBroadCast and shows a
	 * toast, but neither list is changed.
	 */
	public void lookedFriend(String friendId, final int position) {
		showDialog();
		AjaxParams params = new AjaxParams();
		params.put("Uid", app.getCurrentUser().getUserId());
		params.put("Friedid", friendId);
		final FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/user/AddFriend.ashx", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject json = new JSONObject(t.toString());
					Integer status = Integer.valueOf(json
							.getString("status"));
					if (status == 1) {
						sendUserBroadCast();
						showToastMsg("关注成功");
					} else {
						showToastMsg("关注失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Same per-call client shutdown as in cacelLooked.
					http.getHttpClient().getConnectionManager().shutdown();
				}
			}
		});
		dismissDialog();
	}


	/**
	 * Empty implementation of the BaseFragment hook.
	 */
	@Override
	public void bindData() {
	}

	/******************************** 网络请求 **************************************/

	/**
	 * 获取收看人列表
	 * 
	 * @param isDownFlush
	 */
	public void getUserLooked(final boolean isDownFlush, final boolean tabClick) {
		// isDownFlush is true for the first load, a pull-down or a tab click, and false for
		// load-more. On a tab click, a cached non-empty list is rebound and the cursor animated
		// with no request. A null list is created and an empty list is fetched without being
		// cleared, and the page index is not reset on this path. A pull-down creates or clears the
		// list. Load-more keeps the rows and appends.
		if (isDownFlush) {
			if (tabClick) {
				if (mUserLooked_List == null) {
					mUserLooked_List = new ArrayList<User>();
				} else {
					if (mUserLooked_List.size() > 0) {
						mHandler.sendEmptyMessage(UPDATE_LIST_ONE);
						mHandler.sendEmptyMessage(START_AM_TAB1);
						return;
					}
				}
			} else {
				if (mUserLooked_List == null) {
					mUserLooked_List = new ArrayList<User>();
				} else {
					mUserLooked_List.clear();
				}
			}
		}
		AjaxParams param = new AjaxParams();
		param.put("Uid", app.getCurrentUser().getUserId());
		// Pages hold 10 rows. For example, with mIndex_One at 1 the first ten rows are requested,
		// and after success the next load-more asks for page 2.
		param.put("pageSize", "10");
		param.put("pageIndex", String.valueOf(mIndex_One));

		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/user/Friends.ashx", param, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject json = new JSONObject(t.toString());
					// Only status 1 is parsed. Any other status shows a toast and fails the
					// refresh.
					if (Integer.valueOf(json.getString("status")) == 1) {
						JSONArray msg = json.getJSONArray("msg");
						for (int i = 0; i < msg.length(); i++) {
							// Each entry becomes a User. opt returns null for a missing key, so
							// every listed key must be present; otherwise toString throws, and the
							// outer catch fails the refresh after the rows added so far.
							User user = new User();
							user.setUserId(((JSONObject) msg.get(i)).opt(
									"id").toString());
							user.setGroupId(((JSONObject) msg.get(i)).opt(
									"group_id").toString());
							user.setUserName(((JSONObject) msg.get(i)).opt(
									"user_name").toString());
							user.setSalt(((JSONObject) msg.get(i))
									.opt("salt").toString());
							user.setPassWord(((JSONObject) msg.get(i)).opt(
									"password").toString());

							user.setMobile(((JSONObject) msg.get(i)).opt(
									"mobile").toString());
							user.setEmail(((JSONObject) msg.get(i)).opt(
									"email").toString());
							user.setAvatar(((JSONObject) msg.get(i)).opt(
									"avatar").toString());
							user.setNickName(((JSONObject) msg.get(i)).opt(
									"nick_name").toString());
							user.setRealName(((JSONObject) msg.get(i)).opt(
									"realname").toString());
							user.setMsn(((JSONObject) msg.get(i)).opt(
									"msn").toString());
							user.setRemarkName(((JSONObject) msg.get(i)).opt(
									"remarkname").toString());

							String qsImg = ((JSONObject) msg.get(i)).opt(
									"qsimg").toString();
							String bsImg = ((JSONObject) msg.get(i)).opt(
									"bsimg").toString();

							// A JSON null comes back as JSONObject.NULL, whose text is "null", so
							// it is normalised to an empty string just like a blank value.
							if ("".equals(qsImg) || "null".equals(qsImg)
									|| qsImg == null) {
								qsImg = "";
							}

							if ("".equals(bsImg) || "null".equals(bsImg)
									|| bsImg == null) {
								bsImg = "";
							}
							user.setQsImg(qsImg);
							user.setBsImg(bsImg);

							user.setAmount(((JSONObject) msg.get(i)).opt(
									"amount").toString());
							user.setPhotos(((JSONObject) msg.get(i)).opt(
									"photos").toString());
							user.setEvaluationCount(((JSONObject) msg.get(i))
									.opt("comcount").toString());
							user.setTchPro(((JSONObject) msg.get(i)).opt(
									"tcjg").toString());
							user.setSex(((JSONObject) msg.get(i)).opt("sex")
									.toString());
							String str = ((JSONObject) msg.get(i)).opt(
									"birthday").toString();
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							String age;
							String bthday;
							// A blank or "null" birthday stores today's date with age "0".
							if ("".equals(str) || "null".equals(str)) {
								user.setBirthday(sdf.format(new Date()));
								user.setAge("0");
							} else {
								// "/Date(millis)/" form: strip the wrapper, keep the millis
								if (str.contains("/Date")) {
									// substring(6) drops the first six characters and the next
									// step drops the last two. For example, "/Date(86400000)/"
									// becomes "86400000", which formats as 1970-01-02 when the
									// device is on UTC.
									String birthday = str.substring(6,
											str.length());
									birthday = birthday.substring(0,
											birthday.length() - 2);
									bthday = sdf
											.format(new Date(Long
													.valueOf(birthday)));
								} else {
									// Any other text is parsed and reformatted as yyyy-MM-dd. A
									// ParseException lands in the outer catch.
									bthday = sdf.format(sdf.parse(str));
								}
								age = CommonTools.getAge(bthday);
								user.setBirthday(bthday);
								user.setAge(age);
							}

							user.setArea(((JSONObject) msg.get(i)).opt(
									"area").toString());
							user.setTelephone(((JSONObject) msg.get(i)).opt(
									"telphone").toString());
							user.setAddress(((JSONObject) msg.get(i)).opt(
									"address").toString());
							user.setAmount(((JSONObject) msg.get(i)).opt(
									"amount").toString());
							user.setExp(((JSONObject) msg.get(i)).opt("exp")
									.toString());
							user.setRegTime(((JSONObject) msg.get(i)).opt(
									"reg_time").toString());
							user.setRegIp(((JSONObject) msg.get(i)).opt(
									"reg_ip").toString());
							user.setRegid(((JSONObject) msg.get(i)).opt(
									"regid").toString());
							user.setOtherName(((JSONObject) msg.get(i)).opt(
									"othername").toString());
							user.setIntroduction(((JSONObject) msg.get(i)).opt(
									"introduction").toString());
							user.setAmount(((JSONObject) msg.get(i)).opt(
									"amount").toString());

							String address = ((JSONObject) msg.get(i)).opt(
									"shopadrees").toString();
							// split takes a regex, so the pipe is escaped. Only the part before
							// the first pipe is kept; for example, "A|B" gives "A".
							if (address.contains("|")) {
								String[] addr = address.split("\\|");
								address = addr[0];
							}
							user.setShopAddress(address);
							user.setHomeAddress(((JSONObject) msg.get(i)).opt(
									"homeadress").toString());

							String outAddress = ((JSONObject) msg.get(i)).opt(
									"lifeadress").toString();

							// For life addresses, the part before the pipe becomes the life
							// address and the part after it becomes JsLocation; for example, "Road
							// 1|x" gives "Road 1" and "x".
							if (outAddress.contains("|")) {
								String[] addr = outAddress.split("\\|");
								outAddress = addr[0];
								user.setJsLocation(addr[1]);
							}
							user.setLifeAddress(outAddress);
							user.setWorkAddress(((JSONObject) msg.get(i)).opt(
									"workadress").toString());
							user.setHobby(((JSONObject) msg.get(i)).opt(
									"hobby").toString());
							user.setCareer(((JSONObject) msg.get(i)).opt(
									"career").toString());
							user.setEducation(((JSONObject) msg.get(i)).opt(
									"education").toString());
							user.setSchool(((JSONObject) msg.get(i)).opt(
									"school").toString());
							user.setFriendsId(((JSONObject) msg.get(i)).opt(
									"friendsid").toString());
							user.setGoodEvalCount(((JSONObject) msg.get(i)).opt(
									"good_eval_count").toString());
							user.setBadEvalCount(((JSONObject) msg.get(i)).opt(
									"bad_eval_count").toString());

							String serverType = ((JSONObject) msg.get(i)).opt(
									"servetype").toString();
							String typeText = "";
							// Any comma gives the combined label; "1" and "2" get single labels,
							// and any other value leaves the label empty. The raw value is stored
							// as well.
							if (serverType.contains(",")) {
								typeText = "上门/到店";
							} else if (serverType.equals("1")) {
								typeText = "上门";
							} else if (serverType.equals("2")) {
								typeText = "到店";
							}
							user.setServeTypeText(typeText);
							user.setServeType(serverType);

							String lbsStr = ((JSONObject) msg.get(i)).opt(
									"lbs").toString();
							String[] lbs;
							// A blank or "null" lbs falls back to "0.0","0.0" for the distance
							// calculation. In that case the raw lbs string is still stored when a
							// distance is computed.
							if (!"".equals(lbsStr) && !"null".equals(lbsStr)) {
								lbs = lbsStr.split(",");
							} else {
								lbs = new String[2];
								lbs[0] = "0.0";
								lbs[1] = "0.0";
							}
							String gps = app.getCurrentUser().getLbs();
							// A distance is computed only when the current user's lbs has at least
							// two comma-separated parts. Otherwise the row gets "未知" and lbs
							// "0.0,0.0".
							if (!"".equals(gps)) {
								String[] loc = gps.split(",");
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

							user.setOnLine(((JSONObject) msg.get(i)).opt(
									"online").toString());
							user.setRealName(((JSONObject) msg.get(i)).opt(
									"realname").toString());
							mUserLooked_List.add(user);
						}
						// The index advances after any successful page, even one with no rows.
						mIndex_One++;
						// A reload rebinds a new adapter (which also marks the refresh as
						// succeeded), while load-more only notifies the adapter already bound.
						if (isDownFlush){
							mHandler.sendEmptyMessage(UPDATE_LIST_ONE);
						} else {
							mHandler.sendEmptyMessage(UPDATE_LIST_FLUSH);
						}
						// On a tab click the cursor moves only after the fetched data has been
						// bound.
						if (tabClick) {
							mHandler.sendEmptyMessage(START_AM_TAB1);
						}
						
					} else {
						Toast.makeText(getActivity(), "获取列表失败",
								Toast.LENGTH_SHORT).show();
						mPullView.refreshFinish(PullToRefreshLayout.FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mPullView.refreshFinish(PullToRefreshLayout.FAIL);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A transport failure fails the refresh and leaves the list and page index
				// unchanged.
				mPullView.refreshFinish(PullToRefreshLayout.FAIL);
			}
		});
	}

	/**
	 * 获取关注人列表
	 */
	public void getLookedUser(final boolean isDownFlush, final boolean tabClick) {
		// Same flow as getUserLooked, but for the tab 2 list, mIndex_Two, UPDATE_LIST_TWO and
		// START_AM_TAB2.
		if (isDownFlush) {
			if (tabClick) {
				if (mLookedUser_List == null) {
					mLookedUser_List = new ArrayList<User>();
				} else {
					if (mLookedUser_List.size() > 0) {
						mHandler.sendEmptyMessage(UPDATE_LIST_TWO);
						mHandler.sendEmptyMessage(START_AM_TAB2);
						return;
					}
				}
			} else {
				if (mLookedUser_List == null) {
					mLookedUser_List = new ArrayList<User>();
				} else {
					mLookedUser_List.clear();
				}
			}
		}
		AjaxParams param = new AjaxParams();
		// This endpoint takes a lowercase uid key, unlike the Uid sent to Friends.ashx.
		param.put("uid", app.getCurrentUser().getUserId());
		param.put("pageSize", "10");
		// The page size is fixed at 10 here too, and the page number comes from mIndex_Two.
		param.put("pageIndex", String.valueOf(mIndex_Two));

		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/user/FriendToMe.ashx", param, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject json = new JSONObject(t.toString());
					if (Integer.valueOf(json.getString("status")) == 1) {
						JSONArray msg = json.getJSONArray("msg");
						for (int i = 0; i < msg.length(); i++) {
							// Each entry is mapped to User with the same field rules as in
							// getUserLooked, including the JSON null-to-empty handling for the
							// images and the birthday fallback.
							User user = new User();
							user.setUserId(((JSONObject) msg.get(i)).opt(
									"id").toString());
							user.setGroupId(((JSONObject) msg.get(i)).opt(
									"group_id").toString());
							user.setUserName(((JSONObject) msg.get(i)).opt(
									"user_name").toString());
							user.setSalt(((JSONObject) msg.get(i))
									.opt("salt").toString());
							user.setPassWord(((JSONObject) msg.get(i)).opt(
									"password").toString());

							user.setMobile(((JSONObject) msg.get(i)).opt(
									"mobile").toString());
							user.setEmail(((JSONObject) msg.get(i)).opt(
									"email").toString());
							user.setAvatar(((JSONObject) msg.get(i)).opt(
									"avatar").toString());
							user.setNickName(((JSONObject) msg.get(i)).opt(
									"nick_name").toString());
							user.setRealName(((JSONObject) msg.get(i)).opt(
									"realname").toString());
							user.setRemarkName(((JSONObject) msg.get(i)).opt(
									"remarkname").toString());
							user.setMsn(((JSONObject) msg.get(i)).opt(
									"msn").toString());
							user.setPhotos(((JSONObject) msg.get(i)).opt(
									"photos").toString());
							String qsImg = ((JSONObject) msg.get(i)).opt(
									"qsimg").toString();
							String bsImg = ((JSONObject) msg.get(i)).opt(
									"bsimg").toString();

							if ("".equals(qsImg) || "null".equals(qsImg)
									|| qsImg == null) {
								qsImg = "";
							}

							if ("".equals(bsImg) || "null".equals(bsImg)
									|| bsImg == null) {
								bsImg = "";
							}
							user.setQsImg(qsImg);
							user.setBsImg(bsImg);
							user.setEvaluationCount(((JSONObject) msg.get(i))
									.opt("comcount").toString());
							user.setTchPro(((JSONObject) msg.get(i)).opt(
									"tcjg").toString());
							user.setSex(((JSONObject) msg.get(i)).opt("sex")
									.toString());
							String str = ((JSONObject) msg.get(i)).opt(
									"birthday").toString();
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							String age;
							String bthday;
							if ("".equals(str) || "null".equals(str)) {
								user.setBirthday(sdf.format(new Date()));
								user.setAge("0");
							} else {
								// "/Date(millis)/" form: strip the wrapper, keep the millis
								if (str.contains("/Date")) {
									// Same "/Date(" unwrapping as for tab 1: six characters are
									// dropped from the front and two from the end before the text
									// is read as milliseconds.
									String birthday = str.substring(6,
											str.length());
									birthday = birthday.substring(0,
											birthday.length() - 2);
									bthday = sdf
											.format(new Date(Long
													.valueOf(birthday)));
								} else {
									bthday = sdf.format(sdf.parse(str));
								}
								age = CommonTools.getAge(bthday);
								user.setBirthday(bthday);
								user.setAge(age);
							}

							user.setArea(((JSONObject) msg.get(i)).opt(
									"area").toString());
							user.setTelephone(((JSONObject) msg.get(i)).opt(
									"telphone").toString());
							user.setAddress(((JSONObject) msg.get(i)).opt(
									"address").toString());
							user.setAmount(((JSONObject) msg.get(i)).opt(
									"amount").toString());
							user.setExp(((JSONObject) msg.get(i)).opt("exp")
									.toString());
							user.setRegTime(((JSONObject) msg.get(i)).opt(
									"reg_time").toString());
							user.setRegIp(((JSONObject) msg.get(i)).opt(
									"reg_ip").toString());
							user.setRegid(((JSONObject) msg.get(i)).opt(
									"regid").toString());
							user.setOtherName(((JSONObject) msg.get(i)).opt(
									"othername").toString());
							user.setIntroduction(((JSONObject) msg.get(i)).opt(
									"introduction").toString());

							String address = ((JSONObject) msg.get(i)).opt(
									"shopadrees").toString();
							// Only the part before the first pipe is kept as the shop address.
							if (address.contains("|")) {
								String[] addr = address.split("\\|");
								address = addr[0];
							}
							user.setShopAddress(address);
							user.setHomeAddress(((JSONObject) msg.get(i)).opt(
									"homeadress").toString());
							
							String outAddress = ((JSONObject) msg.get(i)).opt(
									"lifeadress").toString();

							if (outAddress.contains("|")) {
								String[] addr = outAddress.split("\\|");
								outAddress = addr[0];
								user.setJsLocation(addr[1]);
							}
							user.setLifeAddress(outAddress);
							user.setWorkAddress(((JSONObject) msg.get(i)).opt(
									"workadress").toString());
							user.setHobby(((JSONObject) msg.get(i)).opt(
									"hobby").toString());
							user.setCareer(((JSONObject) msg.get(i)).opt(
									"career").toString());
							user.setEducation(((JSONObject) msg.get(i)).opt(
									"education").toString());
							user.setSchool(((JSONObject) msg.get(i)).opt(
									"school").toString());
							user.setFriendsId(((JSONObject) msg.get(i)).opt(
									"friendsid").toString());
							String serverType = ((JSONObject) msg.get(i)).opt(
									"servetype").toString();
							user.setGoodEvalCount(((JSONObject) msg.get(i)).opt(
									"good_eval_count").toString());
							user.setBadEvalCount(((JSONObject) msg.get(i)).opt(
									"bad_eval_count").toString());
							String typeText = "";
							// Same serve-type labelling as for tab 1: a comma gives both labels,
							// "1" and "2" get single labels, and any other value gets an empty
							// label.
							if (serverType.contains(",")) {
								typeText = "上门/到店";
							} else if (serverType.equals("1")) {
								typeText = "上门";
							} else if (serverType.equals("2")) {
								typeText = "到店";
							}
							user.setServeTypeText(typeText);
							user.setServeType(serverType);


							String lbsStr = ((JSONObject) msg.get(i)).opt(
									"lbs").toString();
							String[] lbs;
							if (!"".equals(lbsStr) && !"null".equals(lbsStr)) {
								lbs = lbsStr.split(",");
							} else {
								lbs = new String[2];
								lbs[0] = "0.0";
								lbs[1] = "0.0";
							}
							String gps = app.getCurrentUser().getLbs();
							// A distance is computed only when the current user's lbs has two
							// comma-separated parts; otherwise the row gets "未知".
							if (!"".equals(gps)) {
								String[] loc = gps.split(",");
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

							user.setOnLine(((JSONObject) msg.get(i)).opt(
									"online").toString());
							user.setRealName(((JSONObject) msg.get(i)).opt(
									"realname").toString());
							mLookedUser_List.add(user);
						}
						// The index advances after any successful page. A reload rebinds the
						// adapter, load-more only notifies it, and a tab click also slides the
						// cursor right.
						mIndex_Two++;
						if (!isDownFlush){
							mHandler.sendEmptyMessage(UPDATE_LIST_FLUSH);
						} else {
							mHandler.sendEmptyMessage(UPDATE_LIST_TWO);
						}
						if (tabClick) {
							mHandler.sendEmptyMessage(START_AM_TAB2);
						}
					} else {
						Toast.makeText(getActivity(), "获取列表失败",
								Toast.LENGTH_SHORT).show();
						mPullView.refreshFinish(PullToRefreshLayout.FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mPullView.refreshFinish(PullToRefreshLayout.FAIL);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A transport failure only fails the refresh.
				mPullView.refreshFinish(PullToRefreshLayout.FAIL);
			}
		});
		
	}

	/******************************** 网络请求 **************************************/

	@Override
	public void onDestroyView() {
		// The cached rootView is detached from its container so that the next onCreateView can
		// return it without it still having a parent.
		super.onDestroyView();
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}

}
