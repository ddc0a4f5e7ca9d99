/*
 * Lets the user pick a service start time from a grid of time slots for today, tomorrow or the day
 * after, and hands it back to the calling activity. onCreate reads the teacher and the duration
 * from the intent and posts the teacher id to the server. On success, getServiceTime2 fills
 * mAllTime, builds one WorkTimeChecker per day and sends UPDATE_LIST, so the handler rebuilds the
 * grid adapter for the day held in witchDay. The three day buttons switch witchDay, slide the
 * cursor indicator and rebuild the grid. A grid tap stores the chosen slot as "yyyy-MM-dd HH:mm"
 * in checkTime, and the confirm button returns it as the "time" extra; every rebuild clears
 * checkTime, so a choice never carries over to another day.
 */
package com.taldatec.xyy.ezuliao;

import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.adapter.CheckTimeGridViewAdapter;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.OrderTime;
import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.utils.DateUtil;
import com.taldatec.xyy.ezuliao.utils.WorkTimeChecker;

import java.text.ParseException;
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
 * 服务时间选择页面
 */
public class TchServiceTimeCheckActivity extends BaseFinalActivity {


	/**
	 * Views are bound by id through afinal's ViewInject; where click is given, it names the method
	 * of this activity that runs when the view is tapped, such as backTo.
	 */
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(click = "backTo", id = R.id.ibtn_back)
	ImageButton ibtn_back;

	@ViewInject(id = R.id.gv_service_time_list)
	GridView gv_timeList;

	@ViewInject(id = R.id.tv_time)
	TextView tv_currentTime;

	@ViewInject(id = R.id.textview1)
	TextView tv_flag;
	
	@ViewInject(click = "checkToday", id = R.id.btn_tch_service_time_today)
	Button btn_today;
	@ViewInject(click = "checkTomorrow", id = R.id.btn_tch_service_time_tomorrow)
	Button btn_tomorrow;
	@ViewInject(click = "checkAfter", id = R.id.btn_tch_service_time_after)
	Button btn_after;
	
	@ViewInject(click = "checkTime_Ok", id = R.id.btn_tch_service_checkTime_next)
	Button btn_ok;
	
	/**
	 * Created in code by initCursorAnimotion and added to the frame layout, rather than declared
	 * in the layout file.
	 */
	private ImageView iv_cursor;// 动画图片
	private Animation am = null;// 动画
	private ViewGroup group;
	/**
	 * Tab (1 to 3) where the cursor currently rests; startAnimotion uses it as the start of the
	 * slide and then overwrites it with the target tab.
	 */
	private int fromLocation = 0;// 动画图片当前所在页签
	private int offset;// 动画图片偏移量
	private int screenWidth;
	// 已选择的时间
	private String checkTime = "";
	/**
	 * These per-day lists and vacationTime are filled only by getServiceTime; getServiceTime2
	 * passes the raw server strings to WorkTimeChecker instead.
	 */
	private List<String> todayOrderTime = new ArrayList<String>();
	private List<String> tomorrowOrderTime = new ArrayList<String>();
	private List<String> afterOrderTime = new ArrayList<String>();
	private List<String> vacationTime = new ArrayList<String>();
	//今日工作时间
	private String todayWorkTime = "";
	private String tomorrowWorkTime = "";
	private String afterWorkTime = "";
	private CheckTimeGridViewAdapter mAdapter;
	/**
	 * 界面查看
	 * 1今天
	 * 2明天
	 * 3后天
	 */
	private int witchDay = 1;
	private static final int UPDATE_LIST = 200;
	/**
	 * Grid child index last highlighted by checkBoxChange, or -1 when none; updataListContent does
	 * not reset it.
	 */
	private int checkPosition = -1;
	/**
	 * Service length in minutes, the sum of the "serviceTime" and "type" extras; it moves booked
	 * start times earlier and is passed to each WorkTimeChecker.
	 */
	private int mServiceTime = 0;
	private User tch;
	private int bmpW;
	/**
	 * Set only in the success callback of getServiceTime2, so they stay null before a successful
	 * response or when their construction throws.
	 */
	public WorkTimeChecker mTodayCheck;
	public WorkTimeChecker mTomorrowCheck;
	public WorkTimeChecker mAfterCheck;
	/**
	 * Slots from the server's "alltime" field, one list shared by all three days; the adapter gets
	 * it together with the day flag, and each successful fetch appends to it.
	 */
	private List<OrderTime> mAllTime = new ArrayList<OrderTime>();
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	

	/**
	 * Created during construction on the main thread, so UPDATE_LIST is handled on the UI thread.
	 * It rebuilds the grid for whichever day is shown when the message arrives; a witchDay outside
	 * 1 to 3 does nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LIST:
				switch (witchDay) {
				case 1:
					updataListContent(1);
					break;
				case 2:
					updataListContent(2);
					break;
				case 3:
					updataListContent(3);
					break;
				
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tch_service_check_time);
		tv_title.setText("服务时间");
		
		// Without extras, tch stays null and getServiceTime2 fails on tch.getUserId(), so callers
		// must pass "tch"; missing int extras read as 0.
		if (getIntent().getExtras() != null) {
			tch = (User) getIntent().getExtras().getSerializable("tch");
			mServiceTime = getIntent().getExtras().getInt("serviceTime");
			int time = getIntent().getExtras().getInt("type");
			// For example, a serviceTime of 60 and a type of 30 give a 90-minute window.
			mServiceTime += time;
		}
		
		// The request is asynchronous, so the grid stays empty until its callback sends
		// UPDATE_LIST; the cursor is set up right away.
		getServiceTime2();
		initCursorAnimotion();

		gv_timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// "yyy" still prints the full year for current dates, so this string joins cleanly
				// with a time and parses under sdf's pattern.
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyy-MM-dd");
				switch (witchDay) {
				case 1:
					String itemTime = mAllTime.get(position).getTime();
					// A true entry in the adapter's check array lets the tap select the slot; a
					// false entry clears any earlier choice and the label.
					if (mAdapter.getCheck()[position]) {
						Date date = null;
						try {
							// Today's date followed by the slot time; a slot "14:30" becomes
							// today's date plus " 14:30".
							date = sdf.parse(sdf2.format(new Date()) + " " + itemTime);
						} catch (Exception e) {
							showToastMsg("日期选择错误");
						}
						checkTime = sdf.format(date);
						tv_currentTime.setText(checkTime.toString());
						// The adapter is told the position and then redrawn, so the highlight
						// moves to the tapped cell.
						mAdapter.setPosition(position);
						mAdapter.notifyDataSetChanged();
					} else {
						checkTime = "";
						tv_currentTime.setText("");
					}
					break;
				case 2:
					itemTime = mAllTime.get(position).getTime();
					if (mAdapter.getCheck()[position]) {
						// Tomorrow's date comes from getSpecifiedDayAfter with an offset of 1 (the
						// third case uses 2). If parsing fails, checkTime keeps its previous value
						// while the label and highlight are still updated.
						String afterDay = DateUtil.getSpecifiedDayAfter(
								sdf2.format(new Date()), 1);
						try {
							checkTime = sdf.format(sdf.parse(afterDay + " "
									+ itemTime));
						} catch (ParseException e) {
							showToastMsg("日期选择错误");
						}
						tv_currentTime.setText(checkTime.toString());
						mAdapter.setPosition(position);
						mAdapter.notifyDataSetChanged();
					} else {
						checkTime = "";
						tv_currentTime.setText("");
					}
					break;
				case 3:
					itemTime = mAllTime.get(position).getTime();
					if (mAdapter.getCheck()[position]) {
						String tomorrowDay = DateUtil.getSpecifiedDayAfter(
								sdf2.format(new Date()), 2);
						try {
							checkTime = sdf.format(sdf.parse(tomorrowDay + " "
									+ itemTime));
						} catch (ParseException e) {
							showToastMsg("日期选择错误");
						}
						tv_currentTime.setText(checkTime.toString());
						mAdapter.setPosition(position);
						mAdapter.notifyDataSetChanged();
					} else {
						checkTime = "";
						tv_currentTime.setText("");
					}
					break;
				
				}

			}
		});

	}
	
	
	/**
	 * checkBox改变事件
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 */
	public void checkBoxChange(AdapterView<?> parent, View view, int position) {

		
		// Restores the previous cell's background first. getChildAt counts only the visible
		// children, so the position must match a visible child.
		if (checkPosition != -1) {
			((TextView) parent.getChildAt(checkPosition).findViewById(
					R.id.tv_service_checktime_timeitem))
					.setBackgroundResource(R.drawable.check_time_style2);
		}
		((TextView) view.findViewById(R.id.tv_service_checktime_timeitem))
				.setBackgroundResource(R.drawable.check_time_style3);
		
		checkPosition = position;
	}
	
	/**
	 * 从服务端获取时间列表
	 * 每台台教师今日，明日，和后天工作时间，
	 * 今日明日，和后天已预约时间，和个人的休假时间
	 */
	public void getServiceTime() {

		// Parses the same response as getServiceTime2, but keeps the work-time strings in fields
		// and fills the per-day order lists and vacationTime.
		AjaxParams params = new AjaxParams();
		params.put("uid", tch.getUserId());
		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/user/getservertime.ashx", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						showDialog();
					}

					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject json = new JSONObject(t.toString());
							Integer status = Integer.valueOf(json
									.getString("status"));
							if (status == 1) {
								String allStr = "";
								String tdOrderStr;
								String tmOrderStr;
								String afOrderStr;
								String vacationStr;
								JSONArray msg = json.getJSONArray("msg");
								JSONObject content = (JSONObject) msg.get(0);
								allStr = content.optString("alltime");
								// An empty "alltime" leaves mAllTime unchanged. Otherwise each
								// comma-separated part becomes an unchecked slot carrying its
								// minute value from getMinutes.
								if (!"".equals(allStr)) {
									String[] td = allStr.split(",");
									if (td.length > 0) {
										for (int i = 0; i < td.length; i++) {
											OrderTime tm = new OrderTime();
											tm.setTime(td[i]);
											tm.setCheck(false);
											Integer mimutes = getMinutes(td[i]);
											tm.setMinutes(mimutes);
											mAllTime.add(tm);
										}
									}
								}

								todayWorkTime = content.optString("todaywork");
								tomorrowWorkTime = content
										.optString("tomorrowwork");
								afterWorkTime = content.optString("afterwork");

								tdOrderStr = content.optString("todayorder");
								tmOrderStr = content.optString("tomorroworder");
								afOrderStr = content.optString("afterorder");
								vacationStr = content.optString("leavetime");

								if (!"".equals(vacationStr)) {
									String[] vs = vacationStr.split(",");
									if (vs.length > 0) {
										for (int i = 0; i < vs.length; i++) {
											vacationTime.add(vs[i]);
										}
									}
								}

								if (!"".equals(tdOrderStr)) {
									String[] td = tdOrderStr.split(",");
									if (td.length > 0) {
										for (int i = 0; i < td.length; i++) {
											advanceOrderTime(td[i]);
											todayOrderTime.add(td[i]);
										}
									}
								}

								if (!"".equals(tmOrderStr)) {
									String[] td = tmOrderStr.split(",");
									if (td.length > 0) {
										for (int i = 0; i < td.length; i++) {
											advanceOrderTime(td[i]);
											tomorrowOrderTime.add(td[i]);
										}
									}
								}

								if (!"".equals(afOrderStr)) {
									String[] td = afOrderStr.split(",");
									if (td.length > 0) {
										for (int i = 0; i < td.length; i++) {
											advanceOrderTime(td[i]);
											afterOrderTime.add(td[i]);
										}
									}
								}

								mHandler.sendEmptyMessage(UPDATE_LIST);

							} else {
								showToastMsg("获取时间失败");
							}

						} catch (Exception e) {
							// Any JSON or number error is only logged; the dialog is still
							// dismissed below.
							e.printStackTrace();
						}

						dismissDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// On a network failure the dialog closes if it is showing; no message
						// appears and the grid stays empty.
						if(isShowing()){
							dismissDialog();
						}
						
					}
				});

	}
	
	/**
	 * 从服务端获取时间列表，并生成今日、明日、后天的工作时间检查器
	 */
	public void getServiceTime2() {

		AjaxParams params = new AjaxParams();
		params.put("uid", tch.getUserId());
		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/user/getservertime.ashx", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						showDialog();
					}

					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject json = new JSONObject(t.toString());
							Integer status = Integer.valueOf(json
									.getString("status"));
							if (status == 1) {
								String allStr = "";
								// td stays null when "alltime" is empty, and that null array
								// reaches every WorkTimeChecker.
								String[] td = null;
								String tdOrderStr;
								String tmOrderStr;
								String afOrderStr;
								String vacationStr;
								JSONArray msg = json.getJSONArray("msg");
								JSONObject content = (JSONObject) msg.get(0);
								allStr = content.optString("alltime");
								if (!"".equals(allStr)) {
									td = allStr.split(",");
									if (td.length > 0) {
										for (int i = 0; i < td.length; i++) {
											OrderTime tm = new OrderTime();
											tm.setTime(td[i]);
											tm.setCheck(false);
											Integer mimutes = getMinutes(td[i]);
											tm.setMinutes(mimutes);
											mAllTime.add(tm);
										}
									}
								}

								todayWorkTime = content.optString("todaywork");
								tomorrowWorkTime = content
										.optString("tomorrowwork");
								afterWorkTime = content.optString("afterwork");

								tdOrderStr = content.optString("todayorder");
								tmOrderStr = content.optString("tomorroworder");
								afOrderStr = content.optString("afterorder");
								vacationStr = content.optString("leavetime");
								// This local format shadows the field df. The checkers get their
								// dates as "yyyy/MM/dd", the same slash style as the leave entries
								// parsed in checkVacationTime.
								SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
								try {
									mTodayCheck = new WorkTimeChecker(
											tdOrderStr,
											vacationStr, todayWorkTime, td,
											mServiceTime, df.format(new Date()));
									// 86400000 ms is 24 hours and 172800000 ms is 48 hours, added
									// to the current instant to get tomorrow's and the next day's
									// dates.
									mTomorrowCheck = new WorkTimeChecker(
											tmOrderStr,
											vacationStr, tomorrowWorkTime, td,
											mServiceTime,
											df.format(new Date(new Date()
													.getTime() + 86400000L)));
									mAfterCheck = new WorkTimeChecker(
											afOrderStr,
											vacationStr, afterWorkTime, td,
											mServiceTime,
											df.format(new Date(new Date()
													.getTime() + 172800000L)));
								} catch (Exception e) {
									// The checkers are built in order, so when one constructor
									// throws, that checker and the later ones stay null;
									// UPDATE_LIST is still sent.
									e.printStackTrace();
								}

								mHandler.sendEmptyMessage(UPDATE_LIST);

							} else {
								showToastMsg("获取时间失败");
							}

						} catch (Exception e) {
							e.printStackTrace();
							// A malformed body or a non-numeric status reaches this handler and
							// shows the same failure toast as a bad status.
							showToastMsg("获取时间失败");
						}

						dismissDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if(isShowing()){
							dismissDialog();
						}
						
					}
				});

	}

	
	/**
	 * 将今日的时刻换算成分钟数，解析失败返回0
	 * @param timeStr
	 * @return
	 */
	public Integer getMinutes(String timeStr){
		// The result is minutes since the epoch for today's date at that time in the device time
		// zone, not minutes into the day: "08:30" gives the epoch milliseconds of today 08:30
		// divided by 60000. That value fits an int, and unparseable input returns 0.
		Integer result = 0;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
			String time = df2.format(new Date()) + " " + timeStr;
			result = (int) (df.parse(time).getTime()/(1000*60));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 将预约时间段的开始时间提前服务时长
	 */
	public String advanceOrderTime(String orderTime){
		// Expects "HH:mm-HH:mm". With mServiceTime 90, "10:00-11:00" starts at 08:30; the
		// formatted "yyyy-MM-dd 08:30" loses its first ten characters, so the result is "
		// 08:30-11:00" with a leading space. A start pushed before midnight keeps only the clock
		// time: "00:30" with 60 gives " 23:30". Only ParseException is caught, and on it the input
		// is returned unchanged.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			String year = sdf2.format(new Date()) + " ";
			String[] strTime = orderTime.split("-");
			long sTime = sdf.parse(year + strTime[0]).getTime() - mServiceTime*60*1000;
			String fTime = sdf.format(new Date(sTime));
			String newTime = fTime.substring(10,fTime.length());
			orderTime = newTime + "-" + strTime[1];
		} catch (ParseException e) {
			e.printStackTrace();
			showToastMsg("日期异常");
		}
		return orderTime;
	}

	
	/*
	 * 返回上一页面
	 * 
	 */
	public void backTo(View v) {
		// Returns RESULT_CANCELED with an empty intent, so the caller gets no "time" extra.
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		this.finish();

	}
	
	/**
	 * 查看某天的
	 * @param v
	 */
	public void checkToday(View v){
		// witchDay is set before the grid is rebuilt, so later taps and handler messages use the
		// new day.
		witchDay = 1;
		startAnimotion(1);
		updataListContent(1);
	}
	
	/**
	 * 查看某天
	 * @param v
	 */
	public void checkTomorrow(View v){
		witchDay = 2;
		startAnimotion(2);
		updataListContent(2);
		
	}
	
	public void checkAfter(View v){
		witchDay = 3;
		startAnimotion(3);
		updataListContent(3);
		
	}
	
	
	public void checkTime_Ok(View v){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The confirm button needs a slot chosen since the last grid rebuild.
		if("".equals(checkTime)){
			showToastMsg("请选择时间");
		}else{
			if(witchDay==1){
				try {
					// Formatting and reparsing "now" drops the seconds, so the comparison works at
					// minute precision and a slot in the current minute is rejected. Only today is
					// checked; a slot for tomorrow or the day after is accepted as chosen.
					if(!sdf.parse(checkTime).after(sdf.parse(sdf.format(new Date())))){
						showToastMsg("服务时间不能在当前时间之前");
						return;
					}
				} catch (Exception e) {
					// A parse error shows this toast but does not stop the method, so checkTime is
					// still returned below.
					showToastMsg("日期选择错误");
				}
			}
			
			Intent intent = new Intent();
			intent.putExtra("time", checkTime);
			setResult(RESULT_OK, intent);
			this.finish();
			
		}
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void registListener() {
		
	}

	@Override
	public void bindData() {
		
	}
	
	/**
	 * 更新列表显示的信息
	 * 1今天
	 * 2明天
	 * 3后天
	 * @param flag
	 */
	public void updataListContent(int flag){
		// A new adapter is built on every switch, so the highlight restarts and checkTime is
		// cleared; the user must tap a slot again.
		mAdapter = new CheckTimeGridViewAdapter(this,mAllTime,flag);
		gv_timeList.setAdapter(mAdapter);
		checkTime = "";
		tv_currentTime.setText("");
		mAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * 工作时间判断
	 * @param time
	 * @return
	 */
	public boolean isWorking(String time,String workTime,String day){
		// workTime must hold "start,end": a value without a comma makes wTime[1] throw. The result
		// is true only when DateUtil.isInDate2 accepts the time against both parts and isCurrent
		// finds it not yet past.
		String[] wTime = workTime.split(",");
		return DateUtil.isInDate2(time,wTime[0],wTime[1]) && isCurrent(time,day);
	}
	
	//true有效
	public boolean isCurrent(String time,String day){
		// day is "yyyy-MM-dd" and time is "HH:mm". A result of true means now or later, and
		// unparseable input gives false. At 09:15:20 the slot "09:15" is already past, since it
		// falls on 09:15:00.
		boolean isValid = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		String year = day + " ";
		try {
			long ct = sdf.parse(year + time).getTime();
			long tm = new Date().getTime();
			if(ct>=tm){
				isValid = true;
			}else{
				isValid = false;
			}
		} catch (ParseException e) {}
		return isValid;
	}

	/**
	 * 检测请假时间
	 * @param time
	 * @param vacationTime
	 * @return
	 */
	public boolean checkVacationTime(String time,List<String> vacationTime,String day){
		// Each leave entry is "yyyy/MM/dd HH:mm-yyyy/MM/dd HH:mm", and splitting on "-" works
		// because its dates use slashes. Both ends are inclusive, and the loop keeps going after a
		// match. An exception in any entry resets the result to false even after an earlier match,
		// and an empty list gives false.
		boolean result = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		try {
			String year = day + " ";
			if(vacationTime.size()!=0){
				for (int i = 0; i < vacationTime.size(); i++) {
					String[] timeStr = vacationTime.get(i).split("-");
					long ct = sdf.parse(year + time).getTime();
					long st = sdf2.parse(timeStr[0]).getTime();
					long et = sdf2.parse(timeStr[1]).getTime();
					if(ct == st || ct == et){
						result = true;
					}else if(ct >st && ct<et){
						result = true;
					}
				}
			}
		} catch (Exception e) {
			result = false;
		}
		
		return result;
	}

	/**
	 * 开始动画切换
	 * 
	 * @param index
	 *            跳转到哪个界面
	 */
	public void startAnimotion(int index) {
		// With a 1080 px screen, one is 360 and two is 720. The offsets count from the cursor's
		// layout position under the first tab.
		int one = screenWidth / 3;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		// index must be 1 to 3; any other value leaves am as the previous animation, or null on
		// the first call.
		switch (index) {
		case 1:
			if (fromLocation == 2) {
				am = new TranslateAnimation(one, 0, 0, 0);
			} else if (fromLocation == 3) {
				am = new TranslateAnimation(two, 0, 0, 0);
			} else {
				// Moving to the tab already selected plays a zero-length slide and keeps the
				// cursor in place.
				am = new TranslateAnimation(0, 0, 0, 0);
			}
			btn_today.setTextColor(Color.rgb(253, 77, 77));
			btn_tomorrow.setTextColor(Color.rgb(112, 112, 112));
			btn_after.setTextColor(Color.rgb(112, 112, 112));
			break;
		case 2:
			if (fromLocation == 1) {
				am = new TranslateAnimation(0, one, 0, 0);
			} else if (fromLocation == 3) {
				am = new TranslateAnimation(two, one, 0, 0);
			} else {
				am = new TranslateAnimation(one, one, 0, 0);
			}
			btn_tomorrow.setTextColor(Color.rgb(253, 77, 77));
			btn_today.setTextColor(Color.rgb(112, 112, 112));
			btn_after.setTextColor(Color.rgb(112, 112, 112));
			break;
		case 3:
			if (fromLocation == 1) {
				am = new TranslateAnimation(0, two, 0, 0);
			} else if (fromLocation == 2) {
				am = new TranslateAnimation(one, two, 0, 0);
			} else {
				am = new TranslateAnimation(two, two, 0, 0);
			}
			btn_after.setTextColor(Color.rgb(253, 77, 77));
			btn_tomorrow.setTextColor(Color.rgb(112, 112, 112));
			btn_today.setTextColor(Color.rgb(112, 112, 112));
			break;
	

		}
		
		// Updated before the animation starts, so the next call slides from where this one ends.
		fromLocation = index;
		am.setDuration(400);
		// fillAfter keeps the cursor drawn at its end offset, while its layout position stays
		// under the first tab; this is why every offset is measured from 0.
		am.setFillAfter(true);
		iv_cursor.startAnimation(am);
	}

	/**
	 * 初始化指针动画
	 */
	public void initCursorAnimotion() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		group = (ViewGroup) findViewById(R.id.framlayout_service_time);
		iv_cursor = new ImageView(TchServiceTimeCheckActivity.this);
		// The width is a third of the screen minus 35 px; a 1080 px screen gives 348 px.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((screenWidth - 35) / 3,
				ViewGroup.LayoutParams.MATCH_PARENT);

		iv_cursor.setLayoutParams(params);
		iv_cursor.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_cursor.setBackgroundResource(R.drawable.tab_indicator);
		group.addView(iv_cursor);

		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_indicator);
		bmpW = bmp.getWidth();

		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);

		iv_cursor.setImageMatrix(matrix);
		// Matches the cursor's starting x offset of 0, under the today tab.
		fromLocation = 1;// 最开始默认处在page1界面
	}
}
