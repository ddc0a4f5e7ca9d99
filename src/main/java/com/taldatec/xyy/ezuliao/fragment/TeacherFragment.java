/*
 * Shows a pull-to-refresh list of users fetched page by page from the server, under a banner pager
 * that advances by itself. onCreateView inflates the layout once and starts the banner and
 * first-page requests. onActivityCreated attaches the refresh, load-more, service-chat and filter
 * listeners. HTTP callbacks parse JSON into User objects, append them to mTcherList and post codes
 * to updataHandler, which ends the refresh and then builds a new adapter, notifies the existing
 * one, or builds the banner. The banner path runs loadPageImage, then downLoadPagerImage on a
 * worker thread, then initHeadPic, which starts a thread that moves the pager every five seconds
 * through viewHandler while isContinue is set.
 */
package com.taldatec.xyy.ezuliao.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.TeacherDeatailActivity;
import com.taldatec.xyy.ezuliao.adapter.ImageViewPagerAdapter;
import com.taldatec.xyy.ezuliao.adapter.TeacherListAdapter;
import com.taldatec.xyy.ezuliao.bean.Config;
import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.fragmentbase.BaseFragment;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.popupwindow.TchFilterPWindow;
import com.taldatec.xyy.ezuliao.utils.CommonTools;
import com.taldatec.xyy.ezuliao.utils.HttpUtils;
import com.taldatec.xyy.ezuliao.utils.LocationUtils;
import com.yuntongxun.kitsdk.ECDeviceKit;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class TeacherFragment extends BaseFragment implements
		ListItemOnClickHelp, Runnable {
	/**
	 * Message codes for updataHandler. UPDATA_LIST follows a first-page load and installs a fresh
	 * adapter, UPDATA_FLUSH follows a load-more and only notifies the adapter, and INIT_HEAD_PIC
	 * builds the banner once the images are downloaded.
	 */
	private static final int UPDATA_LIST = 100;
	private static final int UPDATA_FLUSH = 200;
	private static final int INIT_HEAD_PIC = 300;
	private View rootView;
	private View mFrameLayout;
	private PullToRefreshLayout mPullView;
	private PullableListView mListView;
	private TeacherListAdapter mAdapter;

	/**
	 * Banner image addresses from the latest banner response. Each successful response replaces
	 * the list, and the download thread reads it.
	 */
	private List<String> url = null;
	private List<User> mTcherList;
	private ViewPager mPager = null;
	private ViewGroup mPagerGroup = null;
	private List<View> mPagerImageList = null;
	private ImageViewPagerAdapter mPagerAdapter = null;
	/**
	 * Index of the banner page to show next. The page-change listener writes it on the main thread
	 * and the auto-scroll thread advances it, so it is held in an AtomicInteger.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Cleared while a finger is on the banner so the auto-scroll thread posts no page changes, and
	 * set again on release.
	 */
	private boolean isContinue = true;
	private ArrayList<Bitmap> mImageList = null;
	private ImageView[] mImageTab = null;
	private View mTitleView;
	/**
	 * One-based page number sent as pageIndex. A fresh load resets it to 1, and it is incremented
	 * after each page that parses without error.
	 */
	private int mIndex = 1;
	private String serverMobile = "";
	private String serverName = "";

	private BaseApplication app;

	/**
	 * Last filter chosen: 0 for none, 1 and 2 for serverType 1 and 2, and 3 and 4 for ordertype 2
	 * and 1. onLoadMore maps it back to the same parameters so later pages match the first.
	 */
	private int filter = 0;
	private TextView tv_Servicer;
	private TextView tv_Filter;
	/**
	 * Banner link addresses, paired by index with url and passed to ImageViewPagerAdapter. Each
	 * banner response appends to this list.
	 */
	private List<String> urls = new ArrayList<String>();

	private TchFilterPWindow mPopupWindow;

	/**
	 * Lets the download thread and the HTTP callbacks hand UI work to the main thread. Every
	 * message first ends the pull animation with result 0, including INIT_HEAD_PIC.
	 */
	private Handler updataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mPullView.refreshFinish(0);
			switch (msg.what) {
			case UPDATA_LIST:
				setListener();
				break;
			case UPDATA_FLUSH:
				mAdapter.notifyDataSetChanged();
				break;
			case INIT_HEAD_PIC:
				initHeadPic();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holds the application for the current user and for Config. The cast requires the
		// application class to be BaseApplication.
		app = (BaseApplication) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across view re-creation, so the layout is inflated, and the first
		// banner and list requests are sent, only once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.teacher_fragment, container,
					false);
			initView();
			loadPageImage();
			loadData(true, "", "");
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Relies on initView having run in onCreateView, because mPullView, tv_Servicer and
		// tv_Filter are assigned there.
		this.getServerAccount();
		mPullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A pull-down always drops the filter and reloads page 1 with no filter.
				filter = 0;
				loadData(true, "", "");
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Repeats the current filter's parameters with isDownFlush false, so results are
				// appended and mIndex carries on. For example, after filter 3 it sends ordertype
				// 2.
				switch (filter) {
				case 0:
					loadData(false, "", "");
					break;
				case 1:
					loadData(false, "1", "");
					break;
				case 2:
					loadData(false, "2", "");
					break;
				case 3:
					loadData(false, "", "2");
					break;
				case 4:
					loadData(false, "", "1");
					break;
				default:
					break;
				}
			}

		});
		tv_Servicer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// serverMobile stays empty until getServerAccount succeeds, so a tap before then
				// does nothing.
				if (!"".equals(serverMobile)) {
					ECDeviceKit.getIMKitManager().startConversationActivity(
							serverMobile, serverName);
				}
			}
		});
		tv_Filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new popup is built on every tap, and its buttons route to itemsOnClick.
				mPopupWindow = new TchFilterPWindow(getActivity(), itemsOnClick);
				// 显示窗口
				mPopupWindow.showAtLocation((View) getActivity().findViewById(
						R.id.main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	/**
	 * 加载服务号
	 */
	public void getServerAccount() {
		// Fetches the app configuration. On status 1 it stores the service account used by the
		// chat button and gives BaseApplication a Config built from the numeric fields.
		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/user/Getconfig.ashx",
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object obj) {
						try {
							JSONObject json = new JSONObject(obj.toString());
							Integer status = Integer.valueOf(json
									.getString("status"));
							if (status == 1) {
								JSONObject msg = json.getJSONObject("msg");
								Config con = new Config();
								serverMobile = msg.getString("ServerMobile");
								serverName = msg.getString("ServerNickName");
								con.setServerMobile(serverMobile);
								con.setServerName(serverName);
								con.setBackOrderOver24H(msg.optString("Back24H"));
								con.setBackOrderBetween24Hto12H(msg
										.optString("Back12H"));
								con.setBackOrderBetween4Hto12H(msg
										.optString("Back4H"));
								// optString returns empty text for a missing key, and valueOf then
								// throws. The empty catch skips setConfig, but serverMobile and
								// serverName already hold the new values.
								con.setBackOrder(Integer.valueOf(msg
										.optString("BackOrder")));
								con.setCanBuyAmount(Double.valueOf(msg
										.optString("XianzhiAmount")));
								con.setCanComeAmount(Double.valueOf(msg
										.optString("KeShangmenAmount")));
								con.setPushCount(Integer.valueOf(msg
										.optString("ShareCount")));
								con.setBadAmount(Double.valueOf(msg
										.optString("BadAmount")));
								con.setPraiseAmount(Double.valueOf(msg
										.optString("PraiseAmount")));
								con.setSharedAmount(Integer.valueOf(
										msg.optString("ShareAmount"))
										.intValue());
								con.setSysAllAmount(Double.valueOf(msg
										.optString("sysamount")));
								app.setConfig(con);
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 首页广告 获取
	 */
	public void loadPageImage() {
		AjaxParams param = new AjaxParams();
		// The request asks for the banner set named by this fixed parameter value.
		param.put("BannerName", "guke");
		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/user/Getbanner.ashx", param, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object obj) {
				try {
					JSONObject json = new JSONObject(obj.toString());
					Integer status = Integer.valueOf(json.getString("status"));
					if (status == 1) {
						// url is rebuilt for each response, while urls keeps growing. Both are
						// filled in the same order, so index i of each refers to the same banner.
						url = new ArrayList<String>();
						JSONArray msg = json.getJSONArray("msg");
						for (int i = 0; i < msg.length(); i++) {
							// opt returns null for a missing key, so toString throws here; the
							// catch then only prints the trace and no download starts.
							url.add(((JSONObject) msg.get(i)).opt("img_url")
									.toString());
							urls.add(((JSONObject) msg.get(i)).opt("site_url")
									.toString());
						}
						downLoadPagerImage();
					} else {
						Toast.makeText(getActivity(), "图片加载失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void initView() {
		tv_Servicer = (TextView) rootView
				.findViewById(R.id.tv_teacher_servicer);
		tv_Filter = (TextView) rootView.findViewById(R.id.tv_teacher_filter);
		mTitleView = rootView.findViewById(R.id.trend_title);
		mFrameLayout = rootView.findViewById(R.id.layout_trend_pager);
		mPullView = (PullToRefreshLayout) rootView
				.findViewById(R.id.home_pullView);
		mListView = (PullableListView) rootView
				.findViewById(R.id.lv_trend_products);
	}

	/**
	 * Builds the banner on the main thread from mImageList: one full-size ImageView per bitmap and
	 * one dot per page, then the adapter and listeners, and finally an auto-scroll thread.
	 */
	public void initHeadPic() {
		/**
		 * 初始化default图片和 变量
		 */
		if (mImageList == null) {
			mImageList = new ArrayList<Bitmap>();
			mImageList.add(BitmapFactory.decodeResource(getActivity()
					.getResources(), R.drawable.main_pic1));
			mImageList.add(BitmapFactory.decodeResource(getActivity()
					.getResources(), R.drawable.main_pic2));
			mImageList.add(BitmapFactory.decodeResource(getActivity()
					.getResources(), R.drawable.main_pic3));
		}
		/**
		 * 初始化图片组
		 */
		if (mPagerImageList == null || mPagerImageList.size() == 0) {
			// Page views are created only when none exist, so later calls reuse them and their
			// count is fixed by the first image list.
			mPagerImageList = new ArrayList<View>();
			for (int i = 0; i < mImageList.size(); i++) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mPagerImageList.add(imageView);
			}
		}

		mPager = (ViewPager) rootView.findViewById(R.id.trend_pager);
		mPagerGroup = (ViewGroup) rootView.findViewById(R.id.trend_img_group);

		// Binds bitmap i to page view i, so each call shows the current mImageList on the existing
		// views.
		for (int i = 0; i < mPagerImageList.size(); i++) {
			((ImageView) mPagerImageList.get(i)).setImageBitmap(mImageList
					.get(i));
		}

		// Dots are added to mPagerGroup only once, so repeated calls don't duplicate them. The
		// first dot starts selected to match page 0.
		if (mImageTab == null || mImageTab.length == 0) {
			mImageTab = new ImageView[mPagerImageList.size()];
			for (int i = 0; i < mPagerImageList.size(); i++) {
				ImageView imageView = new ImageView(getActivity());
				// Each dot is 12 by 12 pixels with 5-pixel margins on both sides.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
				lp.setMargins(5, 0, 5, 0);
				imageView.setLayoutParams(lp);
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				imageView.setPadding(2, 0, 2, 0);
				mImageTab[i] = imageView;
				if (i == 0) {
					mImageTab[i]
							.setBackgroundResource(R.drawable.ic_viewpager_select);
				} else {
					mImageTab[i]
							.setBackgroundResource(R.drawable.ic_viewpager_noselect);
				}
				mPagerGroup.addView(mImageTab[i]);
			}
		}

		mPager.setOnPageChangeListener(new GuidePageChangeListener());
		mPagerAdapter = new ImageViewPagerAdapter(getActivity(),
				mPagerImageList, urls);
		mPager.setAdapter(mPagerAdapter);
		// The touch listener returns false, so the pager still handles swipes while auto-scrolling
		// is paused.
		mPager.setOnTouchListener(new GuideOnTouchListener());
		// Each call starts another thread running this fragment's run loop.
		new Thread(this).start();
	}

	@Override
	public void setListener() {
		// A new adapter is created over the same mTcherList on each first-page load. Load-more
		// relies on notifyDataSetChanged on this adapter instead.
		mAdapter = new TeacherListAdapter(getActivity(), mTcherList, this);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Requests one page of 20 users and appends the parsed users to mTcherList. isDownFlush true
	 * restarts at page 1 with an emptied list, and false continues from mIndex. serverType and
	 * orderType go straight into the query, where empty text means no filter.
	 */
	public void loadData(boolean isDownFlush, String serverType,
			String orderType) {
		if (isDownFlush) {
			mIndex = 1;
			// The list is cleared in place because the current adapter holds this same list.
			// Notifying at once keeps the ListView from drawing rows that no longer exist.
			if (mTcherList != null) {
				mTcherList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			} else {
				mTcherList = new ArrayList<User>();
			}
		}
		AjaxParams param = new AjaxParams();
		param.put("pageSize", "20");
		param.put("pageIndex", String.valueOf(mIndex));
		param.put("serverType", serverType);
		param.put("ordertype", orderType);
		// Both the user id and the location string come from the current user in BaseApplication.
		param.put("uid", app.getCurrentUser().getUserId());
		param.put("location", app.getCurrentUser().getLbs());
		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/user/jlist.ashx", param,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object obj) {
						try {
							JSONObject json = new JSONObject(obj.toString());
							Integer status = Integer.valueOf(json
									.getString("status"));
							if (status == 1) {
								JSONArray msg = json.getJSONArray("msg");
								for (int i = 0; i < msg.length(); i++) {
									User user = new User();
									String birStr = ((JSONObject) msg.get(i))
											.opt("birthday").toString();
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd");
									if (!"".equals(birStr) && !"null".equals(birStr)) {
										String bthday = "";
										// Handles a /Date(ms)/ value. substring(6) drops the
										// six-character prefix and the last two characters are
										// cut, so /Date(1500000000000)/ becomes 1500000000000
										// milliseconds, which is then formatted as yyyy-MM-dd.
										if (birStr.contains("/Date")) {
											String birthday = birStr.substring(6,birStr.length());
											birthday = birthday.substring(0,birthday.length() - 2);
											bthday = sdf.format(new Date(Long.valueOf(birthday)));
										}else {
											// Otherwise the text must begin with yyyy-MM-dd. A
											// parse failure throws, and the catch abandons the
											// rest of the page.
											bthday = sdf.format(sdf.parse(birStr));
										}
										String age = CommonTools.getAge(bthday);
										user.setBirthday(bthday);
										user.setAge(age);
									} else {
										// A missing birthday gets today's date and age 0.
										user.setBirthday(sdf.format(new Date()));
										user.setAge("0");
									}
									user.setUserId(((JSONObject) msg.get(i))
											.opt("id").toString());
									user.setGroupId(((JSONObject) msg.get(i))
											.opt("group_id").toString());
									user.setUserName(((JSONObject) msg.get(i))
											.opt("user_name").toString());
									user.setMsn(((JSONObject) msg.get(i))
											.opt("msn").toString());
									user.setRemarkName(((JSONObject) msg.get(i))
											.opt("remarkname").toString());
									String qsImg = ((JSONObject) msg.get(i))
											.opt("qsimg").toString();
									String bsImg = ((JSONObject) msg.get(i))
											.opt("bsimg").toString();
									// Blank text and the literal text null, which is how
									// JSONObject.NULL prints, both become an empty string.
									if ("".equals(qsImg) || "null".equals(qsImg) || qsImg == null) {
										qsImg = "";
									}
									if ("".equals(bsImg) || "null".equals(bsImg) || bsImg == null) {
										bsImg = "";
									}
									user.setQsImg(qsImg);
									user.setBsImg(bsImg);
									user.setNickName(((JSONObject) msg.get(i))
											.opt("nick_name").toString());
									user.setRealName(((JSONObject) msg.get(i))
											.opt("realname").toString());
									user.setSalt(((JSONObject) msg.get(i))
											.opt("salt").toString());
									user.setMobile(((JSONObject) msg.get(i))
											.opt("mobile").toString());
									user.setAvatar(((JSONObject) msg.get(i))
											.opt("avatar").toString());
									user.setEvaluationCount(((JSONObject) msg
											.get(i)).opt("comcount").toString());
									user.setAmount(((JSONObject) msg.get(i))
											.opt("amount").toString());
									user.setTchPro(((JSONObject) msg.get(i))
											.opt("tcjg").toString());
									user.setProjectName(((JSONObject) msg
											.get(i)).opt("prjname").toString());
									user.setSex(((JSONObject) msg.get(i)).opt(
											"sex").toString());
									user.setAddress(((JSONObject) msg.get(i))
											.opt("address").toString());
									user.setRegIp(((JSONObject) msg.get(i))
											.opt("reg_ip").toString());
									user.setRegid(((JSONObject) msg.get(i))
											.opt("regid").toString());
									String address = ((JSONObject) msg.get(i))
											.opt("shopadrees").toString();
									// Only the part before the first | is kept, so A|B gives A.
									if (address.contains("|")) {
										String[] addr = address.split("\\|");
										address=addr[0];
									}
									user.setShopAddress(address);
									user.setHomeAddress(((JSONObject) msg.get(i))
											.opt("homeadress").toString());
									user.setWorkAddress(((JSONObject) msg.get(i))
											.opt("workadress").toString());
									String outAddress = ((JSONObject) msg
											.get(i)).opt("lifeadress")
											.toString();
									// For A|B, A becomes the life address and B goes to
									// setJsLocation. A value without | is stored as it is.
									if (outAddress.contains("|")) {
										String[] addr = outAddress
												.split("\\|");
										outAddress = addr[0];
										user.setJsLocation(addr[1]);
									}
									user.setLifeAddress(outAddress);
									user.setHobby(((JSONObject) msg.get(i))
											.opt("hobby").toString());
									user.setCareer(((JSONObject) msg.get(i))
											.opt("career").toString());
									user.setEducation(((JSONObject) msg.get(i))
											.opt("education").toString());
									user.setSchool(((JSONObject) msg.get(i))
											.opt("school").toString());
									user.setGoodEvalCount(((JSONObject) msg
											.get(i)).opt("good_eval_count")
											.toString());
									user.setBadEvalCount(((JSONObject) msg
											.get(i)).opt("bad_eval_count")
											.toString());
									String serverType = ((JSONObject) msg
											.get(i)).opt("servetype").toString();
									String typeText = "";
									// Any comma means both service types. Otherwise 1 or 2 selects
									// a single label, and any other value leaves the label empty.
									if (serverType.contains(",")) {
										typeText = "上门/到店";
									} else if (serverType.equals("1")) {
										typeText = "上门";
									} else if (serverType.equals("2")) {
										typeText = "到店";
									}
									user.setServeTypeText(typeText);
									user.setServeType(serverType);
									user.setOnLine(((JSONObject) msg.get(i))
											.opt("online").toString());
									user.setIntroduction(((JSONObject) msg
											.get(i)).opt("introduction")
											.toString());
									user.setFriendsId(((JSONObject) msg.get(i))
											.opt("friendsid").toString());
									user.setPhotos(((JSONObject) msg.get(i))
											.opt("photos").toString());
									user.setTodayTime(((JSONObject) msg.get(i))
											.opt("todaytime").toString());
									user.setTomorrowTime(((JSONObject) msg
											.get(i)).opt("tomorrowtime")
											.toString());
									user.setAfterTime(((JSONObject) msg.get(i))
											.opt("aftertime").toString());
									String lbsStr = ((JSONObject) msg.get(i))
											.opt("lbs").toString();
									String[] lbs;
									// Missing coordinates default to 0,0 so the distance call
									// below still gets two numbers.
									if (!"".equals(lbsStr) && !"null".equals(lbsStr)) {
										lbs = lbsStr.split(",");
									} else {
										lbs = new String[2];
										lbs[0] = "0";
										lbs[1] = "0";
									}
									// gps2m takes the first two comma-separated numbers of the
									// current user's location and of the teacher's. Without a
									// usable own location the distance defaults to 10 and lbs to
									// 0,0.
									String str = app.getCurrentUser().getLbs();
									if (!"".equals(str)) {
										String[] loc = str.split(",");
										if (loc.length > 1) {
											String distance = LocationUtils
													.gps2m(Double
															.parseDouble(loc[0]),
															Double.parseDouble(loc[1]),
															Double.parseDouble(lbs[0]),
															Double.parseDouble(lbs[1]));
											user.setDistance(distance);
											user.setLbs(lbsStr);
										} else {
											user.setDistance("10");
											user.setLbs("0,0");
										}
									} else {
										user.setDistance("10");
										user.setLbs("0,0");
									}
									// This distance, from the server's distance field, replaces
									// whatever was set above and is formatted to two decimals, so
									// 1.5 becomes 1.50. A missing value gives empty text, and only
									// the setLbs value from the block above is kept.
									DecimalFormat df = new DecimalFormat("0.00");
									String distance = ((JSONObject) msg.get(i)).opt("distance").toString();
									if (!"".equals(distance) && !"null".equals(distance)) {
										distance = df.format(Double.valueOf(distance));
									} else {
										distance = "";
									}
									user.setDistance(distance);
									mTcherList.add(user);
								}
								// mIndex advances only when the whole page parses, so after an
								// exception the same page is requested next time. Users parsed
								// before the exception stay in the list.
								mIndex++;
								// A first-page load needs a new adapter, while a later page only
								// needs a notify.
								if (isDownFlush) {
									updataHandler.sendEmptyMessage(UPDATA_LIST);
								} else {
									updataHandler
											.sendEmptyMessage(UPDATA_FLUSH);
								}
							} else {
								Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
								// refreshFinish(1) reports failure to the pull layout; success is
								// reported with 0 by updataHandler.
								mPullView.refreshFinish(1);
							}
						} catch (Exception e) {
							mPullView.refreshFinish(1);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// Network errors only stop the pull animation with the failure result. No
						// toast is shown and mIndex is unchanged.
						mPullView.refreshFinish(1);
					}
				});
	}

	@Override
	public void bindData() {

	}

	/**
	 * Pauses auto-scroll on down and move, and resumes on up and on any other action, such as
	 * cancel.
	 */
	private final class GuideOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				isContinue = false;
				break;
			case MotionEvent.ACTION_UP:
				isContinue = true;
				break;
			default:
				isContinue = true;
				break;
			}
			return false;
		}
	}

	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Sets the auto-scroll counter to the page shown, so the next automatic step continues
		 * from a manual swipe. Only the dot at position stays highlighted.
		 */
		@Override
		public void onPageSelected(int position) {
			what.getAndSet(position);
			for (int i = 0; i < mImageTab.length; i++) {
				mImageTab[position]
						.setBackgroundResource(R.drawable.ic_viewpager_select);
				if (position != i) {
					mImageTab[i]
							.setBackgroundResource(R.drawable.ic_viewpager_noselect);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Auto-scroll loop on a background thread. While the fragment is attached and not paused, it
	 * posts the current index to viewHandler and then waits in whatOption. It ends once
	 * getActivity returns null, and while paused it keeps checking isContinue.
	 */
	@Override
	public void run() {
		while (getActivity() != null) {
			if (isContinue) {
				viewHandler.sendEmptyMessage(what.get());
				whatOption();
			}
		}
	}

	/**
	 * Advances the index with wrap-around. With three dots, 2 becomes 3, which exceeds 2, so 3 is
	 * subtracted to give 0. It then sleeps for 5000 ms and ignores interrupts.
	 */
	private void whatOption() {
		what.incrementAndGet();
		if (what.get() > mImageTab.length - 1) {
			what.getAndAdd(-mImageTab.length);
		}
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Main-thread side of auto-scroll. The message's what field carries the page index to show,
	 * and when the page changes, setCurrentItem also triggers onPageSelected.
	 */
	private Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	@Override
	public void onListItemSubViewClick(ViewGroup parent, View view,
			int position, long id) {

	}

	/**
	 * Opens TeacherDeatailActivity with the clicked User under tch and the flag tch. position
	 * indexes mTcherList, the same list the adapter shows.
	 */
	@Override
	public void onListViewItemClick(ViewGroup parent, View currentView,
			int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("tch", mTcherList.get(position));
		bundle.putString("flag", "tch");
		openActivity(getActivity(), TeacherDeatailActivity.class, bundle);
	}

	/**
	 * Loads each banner address on a new thread, keeps only the bitmaps that load, and then posts
	 * INIT_HEAD_PIC. With an empty url list nothing is posted. mImageList is replaced before the
	 * thread starts, so initHeadPic sees only this batch.
	 */
	public void downLoadPagerImage() {
		mImageList = new ArrayList<Bitmap>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (url.size() > 0) {
					for (int i = 0; i < url.size(); i++) {
						Bitmap bmp = HttpUtils.loadImage(url.get(i).toString());
						if (bmp != null) {
							mImageList.add(bmp);
						}
					}
					updataHandler.sendEmptyMessage(INIT_HEAD_PIC);
				}
			}
		}).start();

	}

	/**
	 * Every button first dismisses the popup. Each filter button stores its code in filter and
	 * reloads page 1 with the matching parameters; for example, price up sets 3 and sends
	 * ordertype 2.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			mPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_tch_filter_cancel:
				mPopupWindow.dismiss();
				break;
			case R.id.btn_tch_filter_come:
				filter = 1;
				loadData(true, "1", "");
				break;
			case R.id.btn_tch_filter_go:
				filter = 2;
				loadData(true, "2", "");
				break;
			case R.id.btn_tch_filter_all:
				filter=0;
				loadData(true, "", "");
				break;
			case R.id.btn_tch_filter_priceUp:
				filter = 3;
				loadData(true, "", "2");
				break;
			case R.id.btn_tch_filter_priceDown:
				filter = 4;
				loadData(true, "", "1");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Detaches the retained rootView from its container so that onCreateView can return it to a
	 * new parent. Android rejects a view that still has a parent.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ViewGroup parent = (ViewGroup) rootView.getParent();
		parent.removeView(rootView);
	}
}
