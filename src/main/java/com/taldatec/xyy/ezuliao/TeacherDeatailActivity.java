/*
 * Shows one teacher's profile, passed in the launching Intent under "tch", and lets the current
 * user chat with, follow, report or order from that teacher. onCreate reads the teacher, starts a
 * background fetch of the teacher's service projects, builds a photo grid of at most eight images,
 * fills the labels and wires the four bottom tabs. serviceList stays null until the fetch
 * succeeds, so openTchPro_Click and createDialog_Order see whatever has arrived when they run. The
 * order dialog writes buy flags and counts straight into the fetched ServiceProject objects,
 * collects the chosen ones into cartList, and addCart posts them before opening the order screen.
 * The follow request runs on a worker thread and reports its outcome through mHandler.
 */
package com.taldatec.xyy.ezuliao;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.xyy.ezuliao.adapter.GridViewAdapter;
import com.taldatec.xyy.ezuliao.adapter.ProjectListAdapter;
import com.taldatec.xyy.ezuliao.adapter.ServiceListAdapter;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.ServiceProject;
import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.popupwindow.TchTabReportPWindow;
import com.taldatec.xyy.ezuliao.utils.HttpUtils;
import com.taldatec.xyy.ezuliao.widget.MyGridView;
import com.yuntongxun.kitsdk.ECDeviceKit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherDeatailActivity extends BaseFinalActivity implements
		OnClickListener, ListItemOnClickHelp {

	@ViewInject(id = R.id.viewSex)
	View viewSex;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;

	@ViewInject(id = R.id.tv_tch_name)
	TextView tv_name;
	@ViewInject(id = R.id.tv_tch_sexAndAge)
	TextView tv_sex_age;
	@ViewInject(id = R.id.tv_tch_type)
	TextView tv_serviceType;
	@ViewInject(id = R.id.tv_tch_jobAddress)
	TextView tv_jobAdress;
	@ViewInject(id = R.id.tv_tch_goOutLocation)
	TextView tv_goOutLocation;
	@ViewInject(id = R.id.tv_tch_evaluation)
	TextView tv_evaluation;
	
	@ViewInject(id = R.id.tv_pro_det_price)
	TextView tv_proPrice;
	
	@ViewInject(id = R.id.rbtn_tch_tab_session)
	RadioButton rbtn_session;

	@ViewInject(id = R.id.rbtn_tch_tab_looked)
	RadioButton rbtn_looked;

	@ViewInject(id = R.id.rbtn_tch_tab_report)
	RadioButton rbtn_report;

	@ViewInject(id = R.id.rbtn_tch_tab_order)
	RadioButton rbtn_order;

	@ViewInject(id = R.id.tab_group_tch)
	RadioGroup tabGroup;
	
	/**
	 * Receives imgUrl through mAdapter; taps on its thumbnails come back to onListItemSubViewClick
	 * because this activity is passed to the adapter as its click helper.
	 */
	@ViewInject(id = R.id.gv_tch_imgs)
	MyGridView gv_titleImgs;    //展示老师相册的控件
	private GridViewAdapter mAdapter;

	/**
	 * The click attribute names the handler method as a string, so renaming backTo or the other
	 * annotated handlers means changing these strings as well.
	 */
	@ViewInject(click = "backTo", id = R.id.ibtn_back)
	ImageButton ibtn_back;
	
	@ViewInject(click = "openTchDet_Click", id = R.id.btn_more)
	Button btn_more;
	
	@ViewInject(click = "openTchPro_Click", id = R.id.btn_pro)
	Button btn_pro;
	
	@ViewInject(click = "buyService_Click", id = R.id.btn_tch_det_buy)
	Button btn_buy;
	
	@ViewInject(click = "setRemarkName_Click" , id = R.id.tv_title_right)
	TextView tv_setRemarkName;
	
	@ViewInject(click = "openMoreEvaluation", id = R.id.tv_tch_moreEvaluation)
	View tv_moreEvaluation;

	/**
	 * The teacher on display; every method below dereferences it, so the activity relies on the
	 * "tch" extra being present.
	 */
	private User tch = null;
	/**
	 * Shared by the follow confirmation and the order dialog; whichever was created last is the
	 * one this field refers to.
	 */
	private Dialog dialog = null;
	/**
	 * Created anew on each tap of the report tab; tab_report_OnClick dismisses it through this
	 * field.
	 */
	private TchTabReportPWindow mReportTabPWindow;
	private BaseApplication app;
	
	// 存放选中的服务项目
	private List<ServiceProject> cartList;
	/**
	 * Null until getServiceProject gets status 1; then it holds the teacher's projects, each
	 * starting with count "0".
	 */
	private List<ServiceProject> serviceList;
	/**
	 * Set to the same list object as serviceList, not a copy, so buy flags and counts changed
	 * through it are visible through serviceList too.
	 */
	private List<ServiceProject> tempList;
	private ServiceListAdapter mServiceAdapter;

	/**
	 * Holds the first eight entries of tempUrl and is the list the grid displays.
	 */
	private List<String> imgUrl = new ArrayList<String>();   //老师相册
	/**
	 * Every candidate image in order: avatar, qsImg, bsImg, then up to eight photos, so up to
	 * eleven entries; the full-screen viewer uses this whole list.
	 */
	private List<String> tempUrl = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_details);
		tv_title.setText("个人主页");
		app = (BaseApplication) this.getApplicationContext();
		// With flag "look" the title's right-hand text becomes the remark-name editor; without it
		// that view keeps its layout state.
		if (getIntent().getExtras() != null) {
			tch = (User) getIntent().getExtras().getSerializable("tch");
			String flag = getIntent().getExtras().getString("flag");
			if ("look".equals(flag)) {
				tv_setRemarkName.setVisibility(View.VISIBLE);
				tv_setRemarkName.setText("改备注");
			}
		}
		
		// Only starts the request; the project list is filled later by the callback, after
		// onCreate has returned.
		getServiceProject();

		initPhotos();

		bindData();

		registListener();
	}
	/**
	 * 打开修改备注页面
	 * @param v
	 */
	public void setRemarkName_Click(View v){
		Intent intent = new Intent(this , SetRemarkNameActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("user", tch);
		intent.putExtras(b);
		startActivityForResult(intent, 200);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			String remarkName = data.getExtras().getString("name");
			tv_name.setText(remarkName);
		}
	}

	// 打开老师详情
	public void openTchDet_Click(View v) {
		Bundle b = new Bundle();
		b.putString("url", BaseApplication.SERVER + "/ashx/user/contentlist.aspx?uid="+tch.getUserId());
		b.putString("title", "详细资料");
		openActivity(ShowHtml_Activity.class, b);
	}
	
	// 打开老师服务
	@SuppressWarnings("deprecation")
	public void openTchPro_Click(View v) {
		ServiceProject p = null;
		if (serviceList != null && serviceList.size() > 0) {
			for (int i=0;i<serviceList.size();i++) {
				ServiceProject pro = serviceList.get(i);
				if("1".equals(pro.getIsCheck())){ //选取必选的服务项目
					p = pro;
					break;
				}
			}
		}	
		Bundle b = new Bundle();
		b.putString("url", BaseApplication.SERVER + "/ashx/goods/goodlist.aspx?uid="+tch.getUserId());
		if (p != null) {
			b.putString("time", p.getProj_time());
			b.putString("name", p.getProj_name());
		}
		openActivity(TchOrderServiceDetailsActivity.class, b);
	}
	
	// 初始化相册
	public void initPhotos() {
		// Avatar is skipped when "" or the text "null"; qsImg and bsImg are skipped only when "".
		String avatar = tch.getAvatar();
		String qsImg = tch.getQsImg();
		String bsImg = tch.getBsImg();
		if (!"".equals(avatar) && !"null".equals(avatar)) {
			tempUrl.add(avatar);
		}
		if (!"".equals(qsImg)) {
			tempUrl.add(qsImg);
		}
		if (!"".equals(bsImg)) {
			tempUrl.add(bsImg);
		}
		
		if (!"".equals(tch.getPhotos()) && !"null".equals(tch.getPhotos())) {
			// Splits a comma-separated photo string and keeps at most the first eight pieces;
			// String.split drops trailing empty pieces, so "a,b," yields two URLs.
			if (tch.getPhotos().contains(",")) {
				String[] photos = tch.getPhotos().split(",");
				if (photos.length > 0) {
					if(photos.length > 8){
						for (int i = 0; i < 8; i++) {
							tempUrl.add(photos[i]);
						}
					}else{
						for (int i = 0; i < photos.length; i++) {
							tempUrl.add(photos[i]);
						}
					}
				}
			} else {
				// A photo string without a comma is taken as a single URL.
				tempUrl.add(tch.getPhotos());
			}
		}

		// Example: avatar, qsImg, bsImg and ten photos give tempUrl eleven entries (three plus
		// eight); the grid shows avatar, qsImg, bsImg and the first five photos.
		if (tempUrl.size() > 8) {
			for (int i = 0; i < 8; i++) {
				imgUrl.add(tempUrl.get(i));
			}
		} else {
			imgUrl.addAll(tempUrl);
		}

		mAdapter = new GridViewAdapter(this, imgUrl, this, "save");
		gv_titleImgs.setAdapter(mAdapter);
	}
	/*
	 * 获取老师服务与服务的项目数据
	 */
	public void getServiceProject(){
		// Posts the teacher id as Uid; the callback runs later, so nothing here can be read from
		// serviceList right away.
		AjaxParams params = new AjaxParams();
		params.put("Uid" , tch.getUserId());
		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/goods/GetServerPro.ashx", params, new AjaxCallBack<Object>(){
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject json = new JSONObject(t.toString());
					// The status arrives as a string; a non-numeric value throws here and the
					// catch below leaves serviceList unchanged.
					Integer status = Integer.valueOf(json.getString("status"));
					if (status == 1) {
						// The list is replaced before parsing, so if an item lacks a key, opt
						// returns null, toString throws, and the silent catch leaves serviceList
						// with only the items parsed before it.
						serviceList = new ArrayList<ServiceProject>();
						JSONArray msg = json.getJSONArray("msg");
						for (int i = 0; i < msg.length(); i++) {
							ServiceProject pro = new ServiceProject();
							pro.setId(((JSONObject) msg.get(i)).opt("id").toString());
							pro.setCategry_id(((JSONObject) msg.get(i)).opt("category_id").toString());
							pro.setProj_name(((JSONObject) msg.get(i)).opt("title").toString());
							pro.setProj_time(((JSONObject) msg.get(i)).opt("ttime").toString());
							pro.setProj_unit(((JSONObject) msg.get(i)).opt("dw").toString());
							pro.setIsCheck(((JSONObject) msg.get(i)).opt("is_check").toString());
							pro.setImg_url(((JSONObject) msg.get(i)).opt("img_url").toString());
							pro.setProj_details_link(((JSONObject) msg.get(i)).opt("content").toString());
							pro.setProj_price(((JSONObject) msg.get(i)).opt("sell_price").toString());
							// Counts start at "0"; the order dialog's plus and minus buttons
							// change them from there.
							pro.setCount("0");
							serviceList.add(pro);
						}
					}else{
						showToastMsg("获取服务失败");
					}
				} catch (Exception e) {
				
				}
			}
		});
		
	}

	@Override
	public void bindData() {
		// The remark name wins unless it is "", null or the text "null", in which case the
		// nickname is shown; "".equals(null) is false, so null reaches the second test.
		String name = tch.getRemarkName();
		if("".equals(name)){
			tv_name.setText(tch.getNickName());
		}else if(name == null){
			tv_name.setText(tch.getNickName());
		}else if("null".equals(name)){
			tv_name.setText(tch.getNickName());
		}else{
			tv_name.setText(name);
		}
		String sex = tch.getSex();
		// Only "女" selects the women drawable; any other value, including null, gets the man
		// drawable, and the age is shown either way.
		if ("女".equals(sex)) {
			viewSex.setBackgroundResource(R.drawable.women);
			tv_sex_age.setText(tch.getAge());
		} else {
			viewSex.setBackgroundResource(R.drawable.man);
			tv_sex_age.setText(tch.getAge());
		}
		tv_serviceType.setText(tch.getServeTypeText());
		tv_jobAdress.setText(tch.getShopAddress());
		tv_goOutLocation.setText(tch.getLifeAddress());
		tv_evaluation.setText(tch.getEvaluationCount());
		tv_proPrice.setText(tch.getTchPro());
	}
	/**
	 * 打开更多评价的界面
	 * @param v
	 */
	public void openMoreEvaluation(View v){
		Bundle b = new Bundle();
		b.putSerializable("tch", tch);
		openActivity(ClientEvaluationActivity.class, b);
	}

	public void backTo(View v) {
		this.finish();
	}

	@Override
	public void initView() {

	}

	@Override
	public void registListener() {
		// Only these four tabs go through onClick; the other buttons reach their handlers through
		// the annotations.
		rbtn_session.setOnClickListener(this);
		rbtn_looked.setOnClickListener(this);
		rbtn_report.setOnClickListener(this);
		rbtn_order.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rbtn_tch_tab_session:
			// Opens the IM conversation keyed by the teacher's mobile number, titled with the
			// nickname.
			ECDeviceKit.getIMKitManager().startConversationActivity(
					tch.getMobile(), tch.getNickName());
			break;
		case R.id.rbtn_tch_tab_looked:
			// friendsId is the current user's comma-separated list of followed ids; an empty value
			// or the text "null" goes straight to the confirmation dialog.
			String friend = app.getCurrentUser().getFriendsId();
			if("".equals(friend) || "null".equals(friend)){
				
			}else{
				if(friend == null){  //服务器端没有关注列表信息
					break;
				}else{
					// split on a value without a comma gives a one-element array, so a single id
					// is also matched by the loop; for example "12,35" with teacher id "35" shows
					// the toast and returns before createLooked.
					String[] frd = friend.split(",");
					if(frd.length > 0){
						for(int i=0;i<frd.length;i++){
							if(frd[i].equals(tch.getUserId().toString())){
								showToastMsg("已关注");
								return;
							}
						}
					}else{
						if(frd.equals(tch.getUserId().toString())){
							showToastMsg("已关注");
							return;
						}
					}
				}
			}
			createLooked();
			break;
		case R.id.rbtn_tch_tab_report:
			mReportTabPWindow = new TchTabReportPWindow(
					TeacherDeatailActivity.this, tab_report_OnClick);
			// Shows the report options at the bottom centre of the page's root layout.
			mReportTabPWindow
					.showAtLocation(
							(View) TeacherDeatailActivity.this
									.findViewById(R.id.rlayout_pager_main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.rbtn_tch_tab_order:
			// Does the same as buyService_Click: opens the teacher's service list with the teacher
			// attached.
			Bundle b2 = new Bundle();
			b2.putSerializable("tch", tch);
			openActivity(TchServiceListActivity.class, b2);
			break;
		default:
			break;
		}
	}

	public void buyService_Click(View v) {
		Bundle b = new Bundle();
		b.putSerializable("tch", tch);
		openActivity(TchServiceListActivity.class, b);
	}

	/**
	 * 确认关注的对话框
	 * 
	 */
	public void createLooked() {
		// 获得自定义布局对象.
		View layout = getLayoutInflater().inflate(R.layout.set_exit_dialog,
				(ViewGroup) findViewById(R.id.layout_set_dialog));
		// Reuses the layout of an exit dialog and only changes its message text.
		Button btn_ok = (Button) layout.findViewById(R.id.btn_set_exit_ok);
		Button btn_cancel = (Button) layout
				.findViewById(R.id.btn_set_exit_cancel);
		TextView tvMsg = (TextView) layout
				.findViewById(R.id.tv_dialog_textFlag);
		tvMsg.setText("确定要关注TA吗？");
		dialog = new Dialog(TeacherDeatailActivity.this, R.style.MyDialog);
		dialog.setContentView(layout);
		dialog.show();
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses before calling lookUserOk so the confirmation is gone when the
				// progress dialog appears.
				dialog.dismiss();
				lookUserOk();
			}

		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
	
	public void lookUserOk(){
		showDialog();
		// The request runs off the main thread, so results go to mHandler rather than straight to
		// the UI: 200 for status 1, 400 for an empty reply or any other status.
		new Thread(new Runnable(){
			@Override
			public void run() {
				Map<String,String> params = new HashMap<String,String>();
				params.put("Uid", app.getCurrentUser().getUserId());
				params.put("Friedid", tch.getUserId());
				try {
					String result = HttpUtils
							.requstHttp(
									BaseApplication.SERVER + "/ashx/user/AddFriend.ashx",
									params);
					if("".equals(result)){
						mHandler.sendEmptyMessage(400);
						dismissDialog();
						return;
					}
					JSONObject json = new JSONObject(result.toString());
					Integer status = Integer.valueOf(json.getString("status"));
					if (status == 1) {
						sendUserBroadCast();
						mHandler.sendEmptyMessage(200);
					} else {
						mHandler.sendEmptyMessage(400);	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismissDialog();
			}
		}).start();
	}

	/**
	 * 创建Dialog
	 * 
	 */
	public void createDialog_Order() {
		// The dialog is built only when the projects have loaded and the list is non-empty;
		// otherwise nothing is shown.
		if(serviceList != null){
			if(serviceList == null || serviceList.size()>0){
				// 获得自定义布局对象.
				View mainLayout = getLayoutInflater().inflate(
						R.layout.project_list,
						(ViewGroup) findViewById(R.id.layout_order_dialog));
				Button btn_next = (Button) mainLayout.findViewById(R.id.btn_tch_order_next);
				ListView lv_ServiceList = (ListView) mainLayout.findViewById(R.id.lv_service_list);
				
				tempList = serviceList;  
				ProjectListAdapter adapter = new ProjectListAdapter(TeacherDeatailActivity.this, serviceList, new ListItemOnClickHelp(){
					@Override
					public void onListViewItemClick(ViewGroup parent,
							View currentView, int position, long id) {	
					}

					@Override
					public void onListItemSubViewClick(ViewGroup parent,
							View currentView, int position, long subid) {	
						// The row's sub-view id selects the action: checkbox for required
						// projects, detail link, or the plus and minus counters.
						switch ((int)subid) {
						case R.id.chk_project:
							CheckBox ch=(CheckBox)currentView.findViewById(R.id.chk_project);
							// Ticking a checkbox first clears buy and count on every required
							// item, so at most one of them is marked bought this way, and it gets
							// count "1"; the optional items keep their counts.
							for(int i=0;i<tempList.size();i++){
								if("1".equals(tempList.get(i).getIsCheck())){
									tempList.get(i).setBuy(false);
									tempList.get(i).setCount("0");
								}
							}
							// Counts only the rows currently attached to the list view, and
							// position is compared against those child indexes.
							int chCount= parent.getChildCount();
							if(ch.isChecked()){	
								for(int j=0;j<chCount;j++){	
									if(j==position){
										CheckBox chk=(CheckBox)parent.getChildAt(j).findViewById(R.id.chk_project);
										chk.setChecked(true);
										tempList.get(position).setBuy(true);
										tempList.get(position).setCount("1");
									}
								}
							}else{
								for(int j=0;j<chCount;j++){
									CheckBox chk=(CheckBox)parent.getChildAt(j).findViewById(R.id.chk_project);
									chk.setChecked(false);
									tempList.get(position).setBuy(false);
									tempList.get(position).setCount("0");
								}
							}				
							break;
						case R.id.tv_service_openDetail:  //服务详情
							Bundle b = new Bundle();
							b.putString("url", BaseApplication.SERVER + "/ashx/goods/detail.aspx?id="+serviceList.get(position).getId());
							b.putString("time",serviceList.get(position).getProj_time());
							b.putString("name", serviceList.get(position).getProj_name());
							openActivity(TchOrderServiceDetailsActivity.class, b);
							dialog.cancel();
							break;
						case R.id.ibtn_tch_service_add:
							TextView tv_sum = (TextView)currentView.findViewById(R.id.tv_service_setCount);
							// The current count is parsed from the row's text rather than read
							// from the model, then written back to both.
							int sum = Integer.valueOf(tv_sum.getText().toString());
							tv_sum.setText(String.valueOf(sum + 1));	
							tempList.get(position).setCount(String.valueOf(sum + 1));
							break;
						case R.id.ibtn_tch_service_desc:
							TextView tv_count = (TextView)currentView.findViewById(R.id.tv_service_setCount);
							int count = Integer.valueOf(tv_count.getText().toString());
							// Stops at zero, for example "1" goes to "0" and a further tap leaves
							// "0".
							if(count > 0){
								tv_count.setText(String.valueOf(count - 1));	
								tempList.get(position).setCount(String.valueOf(count - 1));
							}
							break;
						default:
							break;
						}
					}
					
				} , false );
				lv_ServiceList.setAdapter(adapter);
				
				dialog = new Dialog(TeacherDeatailActivity.this, R.style.MyDialog);
				dialog.setContentView(mainLayout);
				dialog.show();
				btn_next.setOnClickListener(new OnClickListener() {
			
					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing()) {
							if(tempList != null){
								if(tempList.size() >=1 ){
									// At least one project must be marked bought (only the
									// checkbox sets that), or the toast asks for a required item.
									int speciCount = 0;
									for(int i=0;i<tempList.size();i++){
										if(tempList.get(i).isBuy()){
											speciCount += 1;
										}
									}
									if(speciCount < 1){
										showToastMsg("请选择必选项目");
										return;
									}
									/*
									 * 遍历列表，获取用户选中的商品
									 */
									cartList = new ArrayList<ServiceProject>();
									// Required projects enter the cart only if bought; others only
									// with a count above zero. Example: A required and bought, B
									// optional with 2, C optional with 0 gives a cart of A and B.
									for(int i=0;i<tempList.size();i++){
										if(tempList.get(i).getIsCheck().equals("1")){
											if(tempList.get(i).isBuy()){
												cartList.add(tempList.get(i));
											}
										}else{
											if(Integer.valueOf(tempList.get(i).getCount().toString()) > 0){
												cartList.add(tempList.get(i));
											}
										}
									}
									dialog.cancel();	
									addCart();
								}else{
									showToastMsg("请选择项目");
								}
							}
						}			
					}
				});
			}	
		}		
	}
	/*
	 * 点击确认之后，把用户选择的商品信息传递到服务器的购物车中
	 */
	public void addCart(){
		BaseApplication app = (BaseApplication) this.getApplicationContext();
		// Builds two parallel comma lists with no trailing separator; ids 5 and 9 with counts 1
		// and 2 give gids "5,9" and quantitys "1,2".
		StringBuilder gids = new StringBuilder();
		StringBuilder quantitys = new StringBuilder();
		for(int i=0;i<cartList.size();i++){
			gids.append(cartList.get(i).getId());
			quantitys.append(cartList.get(i).getCount());
			if(i==(cartList.size()-1)){
			}else{
				gids.append(",");
				quantitys.append(",");
			}
		}
		AjaxParams params = new AjaxParams();
		params.put("Uid", app.getCurrentUser().getUserId());
		params.put("gids", gids.toString());
		params.put("quantitys", quantitys.toString());
		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/goods/AddCart.ashx", params, new AjaxCallBack<Object>(){
			@Override
			public void onStart() {
				showDialog();
			}

			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject json = new JSONObject(t.toString());
					Integer status = Integer.valueOf(json.getString("status"));
					// On status 1 the cart list and the teacher go to the order screen; ArrayList
					// is Serializable, so the cast holds for the list built in createDialog_Order.
					if(status == 1){
						Bundle b = new Bundle();
						b.putSerializable("cart", (Serializable)cartList);
						b.putSerializable("tch", tch);
						openActivity(TeacherOrderAcitivity.class, b);
					}else{
						showToastMsg("添加购物车失败");
					}
					dismissDialog();
				} catch (JSONException e) {
					showToastMsg("添加购物车失败");
					dismissDialog();
				}
				dismissDialog();
			}
		});
	}

	private OnClickListener tab_report_OnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed before handling so it is gone whichever button was pressed.
			mReportTabPWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_tch_report:
				reportUser("举报");
				break;
			case R.id.btn_tch_badmessage:
				// Two different buttons send this same label; each other button sends its own
				// label, and cancel only shows a toast.
				reportUser("骚扰信息");
				break;
			case R.id.btn_tch_message_no_come:
				reportUser("资料不当");
				break;
			case R.id.btn_tch_sexy:
				reportUser("骚扰信息");
				break;
			case R.id.btn_tch_theft:
				reportUser("盗用他人资料");
				break;
			case R.id.btn_tch_rubbish:
				reportUser("垃圾广告");
				break;
			case R.id.btn_tch_cancel:
				Toast.makeText(TeacherDeatailActivity.this, "取消",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 
	 * 举报
	 * 
	 */
	public void reportUser(String content) {
		// Passes the teacher and the chosen label to the report screen, which takes it from there.
		Bundle b = new Bundle();
		b.putSerializable("user", tch);
		b.putString("content", content);
		openActivity(ReportActivity.class, b);
	}

	@Override
	public void onListViewItemClick(ViewGroup parent, View currentView,
			int position, long id) {
		
	}

	@Override
	public void onListItemSubViewClick(ViewGroup parent, View currentView,
			int position, long subid) {
		switch ((int) subid) {
		// Joins all of tempUrl, not just the eight shown; since imgUrl is the start of tempUrl,
		// position points at the same image, for example tempUrl a, b, c with a tap on position 1
		// gives urls "a,b,c" and position 1.
		case R.id.iv_gridView_img:
			if (tempUrl.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < tempUrl.size(); i++) {
					sb.append(tempUrl.get(i));
					if (i == tempUrl.size() - 1) {

					} else {
						sb.append(",");
					}
				}
				Bundle b = new Bundle();
				b.putString("urls", sb.toString());
				b.putInt("position", position);
				openActivity(ImageShowerActivity.class, b);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so its
	 * messages are handled there and can show toasts; 200 shows success and 400 failure.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 200:
				showToastMsg("关注成功");
				break;
			case 400:
				showToastMsg("关注失败");
				break;
			default:
				break;
			}
		};
	};
}
