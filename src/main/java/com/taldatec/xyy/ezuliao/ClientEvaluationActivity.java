/*
 * Shows a consultant's good and bad evaluations in one list under two tabs, fetched page by page
 * from the server. onCreate reads the consultant from the "tch" extra, draws a sliding cursor
 * under the tabs, fills the count labels and loads the good tab. Each tab click moves the cursor
 * and reloads that tab from page one. loadData posts the request and, on success, appends rows to
 * mGoodList or mBadList, then messages mHandler, which either binds a new adapter or refreshes the
 * current one. Stopping a scroll with the footer in view requests the next page of the current
 * tab.
 */
package com.taldatec.xyy.ezuliao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.adapter.EvaluationListAdapter;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.Evaluations;
import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;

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

/**
 * 该类主要功能：显示客户的好评与差评列表
 */
public class ClientEvaluationActivity extends BaseFinalActivity implements
		AbsListView.OnScrollListener, ListItemOnClickHelp {
	@ViewInject(id = R.id.lv_evaluation_list)
	ListView mListView;
	@ViewInject(id = R.id.tv_goodEvalCount)
	TextView tv_goodCount;
	@ViewInject(id = R.id.tv_badEvalCount)
	TextView tv_badCount;
	@ViewInject(click = "goodTab_Click", id = R.id.layout_goodTab)
	View goodTab;
	@ViewInject(click = "badTab_Click", id = R.id.layout_badTab)
	View badTab;
	@ViewInject(click = "backTo", id = R.id.ibtn_evaluation_back)
	ImageView ibtn_back;
	@ViewInject(id = R.id.textGood)
	TextView goodText;
	@ViewInject(id = R.id.textBad)
	TextView badText;
	private ViewGroup framLayout;// 存放动画的图层

	private BaseApplication app;
	private ProgressBar pb;
	private TextView tv_loadMore;
	/**
	 * Handler message codes: 1 and 2 bind a new adapter for the good or bad tab after a fresh
	 * load, and 3 only redraws after a load-more.
	 */
	private static final int UPDADE_TAB_ONE = 1;
	private static final int UP_FLUSH_TAB = 3;
	private static final int UPDATE_TAB_TWO = 2;
	private EvaluationListAdapter mAdapter;
	private List<Evaluations> mList;
	private ImageView iv_cursor; // 动画图片
	private int bmpW;// 动画图片宽度
	private int screenWidth;// 屏幕宽度
	/**
	 * 1 means the good tab and 2 the bad tab; this decides which list the handler shows and which
	 * tab paging loads.
	 */
	private int currentTab = 1;// 当前页卡编号
	private View loadMoreView; // 加载更多view
	/**
	 * Next page to request for each tab. It is reset to 1 on a fresh load and advanced only after
	 * a successful response, so a failed request asks for the same page again.
	 */
	private int mIndex1 = 1;// 当前页
	private int mIndex2 = 1;
	private int totalItemCount = 0;// 总记录
	private int lastVisibleItem = 0; // 最后一个可见的项
	/**
	 * Cleared on a fresh load and appended by the network callback. The adapter built in
	 * setListener holds the same list, so appending rows and calling notifyDataSetChanged shows
	 * them.
	 */
	private List<Evaluations> mGoodList = new ArrayList<Evaluations>();
	private List<Evaluations> mBadList = new ArrayList<Evaluations>();
	private User tch = null; // 当前职业顾问

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_evaluation);
		loadMoreView = getLayoutInflater().inflate(R.layout.listview_loadmore,
				null);
		pb = (ProgressBar) loadMoreView.findViewById(R.id.progress_loadmore);
		tv_loadMore = (TextView) loadMoreView
				.findViewById(R.id.tv_loadmore_text);
		// The footer is added before any adapter is set, which older Android versions require for
		// addFooterView.
		mListView.addFooterView(loadMoreView);
		mListView.setOnScrollListener(this);
		// Without extras tch stays null, and loadData then sends nothing.
		if (getIntent().getExtras() != null) {
			tch = (User) getIntent().getExtras().getSerializable("tch"); // 获取当前初始化值
		}

		initCursorAnimotion(); // 初始化动画
		initEvalCount();

		// initCursorAnimotion leaves isStartX true, so the cursor starts under the good tab while
		// page 1 of good reviews loads.
		loadData(1, false); // 加载默认好评列表
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	/**
	 * 初始化评价条数
	 */
	public void initEvalCount() {
		// Counts arrive as strings, and Integer.valueOf throws on non-numeric text. Above 999 a
		// "+" follows the real number: 1500 shows "(1500+)" and 999 shows "(999)".
		int good = Integer.valueOf(tch.getGoodEvalCount());
		int bad = Integer.valueOf(tch.getBadEvalCount());
		if (good > 999) {
			tv_goodCount.setText("(" + good + "+)");
		} else
			tv_goodCount.setText("(" + good + ")");
		if (bad > 999) {
			tv_badCount.setText("(" + bad + "+)");
		} else {
			tv_badCount.setText("(" + bad + ")");
		}
	}

	/**
	 * 初始化动画
	 */
	public void initCursorAnimotion() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		framLayout = (ViewGroup) findViewById(R.id.framlayout_eval);
		iv_cursor = new ImageView(this);
		// The cursor is half the screen less 35 px wide (a 1080 px screen gives 522 px) and fills
		// the height of framLayout.
		iv_cursor.setLayoutParams(new ViewGroup.LayoutParams((screenWidth - 35) / 2,
				ViewGroup.LayoutParams.MATCH_PARENT));
		iv_cursor.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_cursor.setBackgroundResource(R.drawable.tab_indicator);
		framLayout.addView(iv_cursor);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_indicator);
		bmpW = bmp.getWidth();
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		iv_cursor.setImageMatrix(matrix);
		// Marks the cursor as sitting under the first tab; both tab handlers read this flag to
		// pick the animation's start offset.
		isStartX = true;
	}

	private boolean isStartX = false;
	private Animation am = null;

	public void goodTab_Click(View v) {
		currentTab = 1;
		badText.setTextColor(Color.rgb(112, 112, 112));
		tv_badCount.setTextColor(Color.rgb(112, 112, 112));
		goodText.setTextColor(Color.rgb(253, 77, 77));
		tv_goodCount.setTextColor(Color.rgb(253, 77, 77));
		// Coming from the bad tab, the cursor slides from screenWidth/2 back to 0; if it is
		// already on the good tab, a zero-distance translation keeps it in place. setFillAfter
		// holds the end position after the 400 ms run, because the view itself never moves.
		if (!isStartX) { // 如果光标在第二个页卡，则从第二个滑入到第一个
			am = new TranslateAnimation(screenWidth / 2, 0, 0, 0);
			isStartX = true;
		} else {
			am = new TranslateAnimation(0, 0, 0, 0);
			isStartX = true;
		}
		am.setFillAfter(true);
		am.setDuration(400);
		iv_cursor.startAnimation(am);
		// Reloads from page 1 even when this tab is already shown, which clears mGoodList first.
		loadData(1, false);
	}

	public void badTab_Click(View v) {
		goodText.setTextColor(Color.rgb(112, 112, 112));
		tv_goodCount.setTextColor(Color.rgb(112, 112, 112));
		badText.setTextColor(Color.rgb(253, 77, 77));
		tv_badCount.setTextColor(Color.rgb(253, 77, 77));
		currentTab = 2;

		if (isStartX) { // 如果光标在第一个页卡，则从第一个滑入到第二个
			am = new TranslateAnimation(0, screenWidth / 2, 0, 0);
			isStartX = false;
		} else {
			am = new TranslateAnimation(screenWidth / 2, screenWidth / 2, 0, 0);
			isStartX = false;
		}
		am.setFillAfter(true);
		am.setDuration(400);
		iv_cursor.startAnimation(am);
		loadData(2, false);
	}

	/**
	 * Runs on the main thread and receives messages from the network callback. For codes 1 and 2
	 * the adapter is replaced only if the loaded tab is still current, so a late response for the
	 * other tab fills that tab's list without showing it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDADE_TAB_ONE:
				if (currentTab == 1) {
					setListener(1);
				}
				break;
			case UPDATE_TAB_TWO:
				if (currentTab == 2) {
					setListener(2);
				}
				break;
			case UP_FLUSH_TAB:
				// After a load-more, the rows are already in the list the adapter holds, so a
				// redraw is enough.
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Binds a fresh adapter over the chosen tab's list, with this activity receiving item clicks
	 * through ListItemOnClickHelp.
	 */
	public void setListener(int flag) {
		if (flag == 1) {
			mAdapter = new EvaluationListAdapter(
					ClientEvaluationActivity.this, mGoodList,
					ClientEvaluationActivity.this);
		} else if (flag == 2) {
			mAdapter = new EvaluationListAdapter(
					ClientEvaluationActivity.this, mBadList,
					ClientEvaluationActivity.this);
		}
		mListView.setAdapter(mAdapter);
	}

	public void backTo(View v) {
		finish();
	}

	@Override
	public void initView() {

	}

	@Override
	public void registListener() {
		mAdapter = new EvaluationListAdapter(
				ClientEvaluationActivity.this, mList,
				null);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void bindData() {

	}

	/**
	 * 该类主要功能：加载评价列表
	 * 
	 * @param witchTab
	 *            1:好评 2:差评
	 * 
	 */
	public void loadData(final int witchTab, final boolean isUpFlush) {
		// With no consultant, no list is reset and no request is sent.
		if (tch != null) {
			if (witchTab == 1) {
				if (!isUpFlush) { // 如果不是上拉加载更多，那么初始化
					mIndex1 = 1;
					mGoodList.clear();
				}
			} else if (witchTab == 2) {
				if (!isUpFlush) { // 如果不是上拉加载更多，那么初始化
					mIndex2 = 1;
					mBadList.clear();
				}
			}
			// On a fresh load the current adapter is redrawn so it stops showing rows that were
			// just cleared.
			if (!isUpFlush && mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			AjaxParams params = new AjaxParams();
			params.put("uid", tch.getUserId());
			// Page size is fixed at 20. After a fresh load and two load-mores of the bad tab,
			// mIndex2 is 4, so the next request sends result=2 and pageIndex=4.
			params.put("pageSize", "20");
			if (witchTab == 1) {
				params.put("result", "1"); // 1：好评 2：差评
				params.put("pageIndex", new StringBuilder(String.valueOf(
						mIndex1)).toString());
			} else {
				params.put("result", "2");
				params.put("pageIndex", new StringBuilder(String.valueOf(
						mIndex2)).toString());
			}

			FinalHttp http = new FinalHttp();
			http.post(BaseApplication.SERVER + "/ashx/user/GetBCommentList.ashx", params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							JSONObject json;
							try {
								json = new JSONObject(t.toString());
								// The status is read as an integer. Any status other than 1, or
								// any exception while parsing, ends in the same failure toast.
								Integer status = Integer.valueOf(json
										.getString("status"));
								if (status == 1) {
									JSONArray msg = json.getJSONArray("msg");
									// An empty page hides the footer spinner to show there is no
									// more data; the page counter is still advanced below.
									if (msg.length() == 0) {
										if (loadMoreView != null) {
											pb.setVisibility(View.GONE);
										}
									}

									for (int i = 0; i < msg.length(); i++) {
										Evaluations eva = new Evaluations();
										eva.setEvalID(((JSONObject) msg.get(i))
												.optString("id"));
										eva.setEvalName(((JSONObject) msg
												.get(i)).optString("nick_name"));
										eva.setEvalPhone(((JSONObject) msg
												.get(i)).optString("mobile"));
										eva.setOrderNo(((JSONObject) msg.get(i))
												.optString("trade_no"));
										eva.setImgUrl(((JSONObject) msg.get(i))
												.optString("avatar"));

										String timeStr = ((JSONObject) msg
												.get(i)).opt("add_time")
												.toString();
										String time = "";
										java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
												"yyyy-MM-dd HH:mm");
										if (!"".equals(timeStr)
												&& !"null".equals(timeStr)) {
											// The "/Date(ms)/" form is handled by dropping the
											// first 6 characters and the last 2, so
											// "/Date(1400000000000)/" yields 1400000000000
											// milliseconds, formatted in the device time zone. Any
											// other text must already match yyyy-MM-dd HH:mm, or
											// parse throws and the failure toast shows. Empty or
											// "null" leaves the time "".
											if (timeStr.contains("/Date")) {
												String tempTime = timeStr
														.substring(
																6,
																timeStr.length());
												tempTime = tempTime
														.substring(
																0,
																tempTime.length() - 2);
												time = sdf.format(new Date(Long
														.valueOf(tempTime)));
											} else {
												time = sdf.format(sdf
														.parse(timeStr));
											}
										}

										eva.setEvalTime(time);

										// Rows go to the list of the requested tab whatever tab is
										// current now.
										switch (witchTab) {
										case 1:
											mGoodList.add(eva); // 好评
											break;
										case 2:
											mBadList.add(eva); // 差评
											break;
										default:
											break;
										}

									}
									// A fresh load asks the handler to bind a new adapter, while a
									// load-more only asks for a redraw.
									switch (witchTab) {
									case 1:
										mIndex1++;
										if (isUpFlush) {
											mHandler.sendEmptyMessage(UP_FLUSH_TAB);
										} else
											mHandler.sendEmptyMessage(UPDADE_TAB_ONE);
										break;
									case 2:
										mIndex2++;
										if (isUpFlush) {
											mHandler.sendEmptyMessage(UP_FLUSH_TAB);
										} else {
											mHandler.sendEmptyMessage(UPDATE_TAB_TWO);
										}

										break;
									default:
										break;
									}

								} else {
									showToastMsg("获取评价列表失败");
								}
							} catch (Exception e) {
								showToastMsg("获取评价列表失败");
							}
						}
					});
		}

	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible position. Both counts include the footer view.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
		if (loadMoreView != null) {
			// When every item fits on screen, the footer is hidden.
			if (visibleItemCount == totalItemCount) {
				loadMoreView.setVisibility(View.GONE);
			} else {
				loadMoreView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		// The two values are equal once the footer (the last item) is in view. For example, 20
		// rows plus the footer make 21, and first visible 12 with 9 visible gives 21, so stopping
		// there loads the next page.
		if (lastVisibleItem == totalItemCount
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadMoreView.setVisibility(View.VISIBLE);
			pb.setVisibility(View.VISIBLE);
			tv_loadMore.setVisibility(View.VISIBLE);

			if (currentTab == 1) {
				loadData(currentTab, true);
			} else if (currentTab == 2) {
				loadData(currentTab, true);
			}
			// Selecting the last visible row keeps the list near its bottom while the next page
			// loads.
			mListView.setSelection(lastVisibleItem - 1);
		}
	}

	@Override
	public void onListItemSubViewClick(ViewGroup parent, View currentView,
			int position, long subid) {

	}

	@Override
	public void onListViewItemClick(ViewGroup parent, View currentView,
			int position, long id) {
		// position indexes the current tab's list directly; the next screen receives the
		// consultant and that row's order number.
		Bundle b = new Bundle();
		b.putSerializable("tch", tch);
		if (currentTab == 1) {
			b.putString("orderNo", mGoodList.get(position).getOrderNo());
		} else if (currentTab == 2) {
			b.putString("orderNo", mBadList.get(position).getOrderNo());
		}
		openActivity(OrderShowEvalActivity.class, b);
	}
}
