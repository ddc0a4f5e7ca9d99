/*
 * Lists the service projects a teacher offers, lets the user pick quantities, and submits the
 * choice as a shopping cart. onCreate reads the teacher from the "tch" extra and posts the
 * teacher's user id to GetServerPro.ashx. A successful reply is parsed into mList and routed
 * through mHandler to bindData. bindData takes the first project flagged is_check "1" as a fixed
 * pre-selected item for the top panel and lists the rest. Plus and minus taps change the counts of
 * listed items. The next button gathers items with a positive count plus the pre-selected one,
 * sends them to AddCart.ashx, and moves to the order screen when the server accepts.
 */
package com.taldatec.xyy.ezuliao;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.adapter.TchServiceListAdapter;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.ServiceProject;
import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TchServiceListActivity extends BaseFinalActivity implements ListItemOnClickHelp {
	private TchServiceListAdapter mAdapter;
	private static final int GET_SUCCESS = 1;
	private static final int GET_FAILD = 2;
	private BaseApplication app;
	private User mTch;
	private List<ServiceProject> mList;
	private List<ServiceProject> tempList;
	/**
	 * Holds the pre-selected item, which is taken out of the list and shown in the top panel with
	 * a fixed count of 1. It stays null when no item has is_check "1".
	 */
	private ServiceProject project;
	/**
	 * Rebuilt on each next tap; it is both the list sent to the server and the list passed on to
	 * the order screen.
	 */
	private List<ServiceProject> cartList;
	//初始化所有控件
	@ViewInject(id=R.id.lv_service_list)ListView mListView;
	@ViewInject(click="backTo" ,id=R.id.ibtn_back)ImageButton ibtn_back;
	@ViewInject(id=R.id.tv_title)TextView tv_title;
	@ViewInject(id=R.id.tv_pro_name)TextView tv_proName;
	@ViewInject(id=R.id.tv_pro_money)TextView tv_proMoney;
	@ViewInject(id=R.id.tv_pro_unit)TextView tv_proUnit;
	@ViewInject(id=R.id.tv_pro_time)TextView tv_proTime;
	@ViewInject(id=R.id.iv_pro_img)ImageView iv_proImg;
	@ViewInject(click="next_Click",id=R.id.btn_pro_buy_next)Button btn_next;
	@ViewInject(click="openDet_Click",id=R.id.pro_layout)View viewOpenDet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_pro_list);
		app = (BaseApplication)getApplicationContext();
		if (getIntent().getExtras() != null) {
			mTch = (User)getIntent().getExtras().getSerializable("tch");
		}
		tv_title.setText("请选择服务项目");
		getServiceProject();
	}
	public void openDet_Click(View v){
		Bundle b = new Bundle();
		// The detail address is the server base plus the detail path and the project's id; for
		// example, id 7 gives SERVER + "/ashx/goods/detail.aspx?id=7".
		b.putString("url", BaseApplication.SERVER + "/ashx/goods/detail.aspx?id=" + project.getId());
		b.putString("time", project.getProj_time());
		b.putString("name", project.getProj_name());
		openActivity(TchOrderServiceDetailsActivity.class, b);
	}
	public void backTo(View v){
		finish();
	}
	public void next_Click(View v){	
		// Clears the application's stored pay value before a new cart is built.
		app.setPay(null);
		//选择的项目
		cartList = new ArrayList<ServiceProject>();
		if (tempList != null) {
			for (int i = 0; i < tempList.size(); i++) {
				// Counts are kept as strings, so each one is parsed back to an int. Only items the
				// user raised above zero go into the cart.
				if (Integer.valueOf(tempList.get(i).getCount().toString()) > 0) {
					cartList.add(tempList.get(i));
				}
			}
		}
		// The pre-selected project is appended last, after the listed items, carrying its count of
		// 1.
		if (project != null) {
			cartList.add(project);
		}
		addCart();
	}
	public void getServiceProject(){
		AjaxParams params = new AjaxParams();
		params.put("Uid",mTch.getUserId());
		FinalHttp http = new FinalHttp();		
		// The reply is read as JSON with a "status" field. When status is 1, it also carries a
		// "msg" array of project objects.
		http.post(BaseApplication.SERVER + "/ashx/goods/GetServerPro.ashx",params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject json = new JSONObject(t.toString());
					Integer status = Integer.valueOf(json.getString("status"));
					if (status == 1) {
						mList = new ArrayList<ServiceProject>();
						JSONArray msg = json.getJSONArray("msg");
						for (int i = 0; i < msg.length(); i++) {
							ServiceProject pro = new ServiceProject();
							// opt returns null for a missing key. A reply lacking any of these
							// fields then throws on toString and ends in the catch below, so no
							// list is shown.
							pro.setId(((JSONObject) msg.get(i)).opt("id").toString());
							pro.setCategry_id(((JSONObject) msg.get(i)).opt("category_id").toString());
							pro.setProj_name(((JSONObject) msg.get(i)).opt("title").toString());
							pro.setProj_time(((JSONObject) msg.get(i)).opt("ttime").toString());
							pro.setProj_unit(((JSONObject) msg.get(i)).opt("dw").toString());
							pro.setIsCheck(((JSONObject) msg.get(i)).opt("is_check").toString());
							pro.setImg_url(((JSONObject) msg.get(i)).opt("img_url").toString());
							pro.setProj_details_link(((JSONObject) msg.get(i)).opt("content").toString());
							pro.setProj_price(((JSONObject) msg.get(i)).opt("sell_price").toString());
							// Every parsed item starts at "0", so nothing from the list reaches
							// the cart until the user taps plus.
							pro.setCount("0");
							mList.add(pro);
						}
						// Binding goes through mHandler instead of calling bindData directly;
						// GET_SUCCESS and GET_FAILD pick the branch in handleMessage.
						mHandler.sendEmptyMessage(GET_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(GET_FAILD);
					}
				} catch (Exception e) {
					showToastMsg("异常...");
				}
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
		// bindData runs only after a successful parse, which always assigns mList, so this check
		// is for an empty reply rather than for null.
		if (mList.size() != 0) {
			for (int i = 0; i < mList.size(); i++) {
				String isCheck = mList.get(i).getIsCheck();
				if ("1".equals(isCheck)) {
					project = mList.get(i);
					project.setCount("1");
					// The flagged item is removed so it appears only in the top panel. The break
					// stops at the first match, so any later items flagged "1" stay in the list.
					mList.remove(i);
					break;
				}
			}
			// tempList and mList are the same list object, so positions reported by the adapter
			// index tempList directly, which onListItemSubViewClick relies on.
			tempList = mList;
			if (project != null) {
				setCheckProject();
			} else {
				viewOpenDet.setVisibility(View.GONE);
			}
			mAdapter = new TchServiceListAdapter(this, mList,this);
			mListView.setAdapter(mAdapter);
			
		} else {
			viewOpenDet.setVisibility(View.GONE);
			showToastMsg("无服务项目...");
		}
	}
	public void setCheckProject(){
		FinalBitmap fb = app.getFinalBitmap();
		// The shared FinalBitmap from the application is limited to 200 by 200. The image address
		// is the server base joined with the relative img_url.
		fb.configBitmapMaxHeight(200);
		fb.configBitmapMaxWidth(200);
		fb.display(iv_proImg, BaseApplication.SERVER + project.getImg_url());
		tv_proName.setText(project.getProj_name());
		tv_proMoney.setText(project.getProj_price());
		tv_proTime.setText(project.getProj_time());
		tv_proUnit.setText(project.getProj_unit());
	}
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SUCCESS:
				bindData();
				break;
			case GET_FAILD:
				showToastMsg("获取服务失败");
				break;
			}
		};
	};
	@Override
	public void onListItemSubViewClick(ViewGroup parent, View currentView,
			int position, long subid) {
		// The sub-view id arrives as the long subid and is cast back to int to match the layout
		// ids.
		switch ((int) subid) {
		case R.id.ibtn_pro_item_desc:
			// 点击了减号
			TextView tv_count = (TextView) currentView
					.findViewById(R.id.tv_pro_item_count);
			// The count is read from the row's text, then written to both the text and the item,
			// so the two stay in step. For example, "2" becomes "1", and 0 is left unchanged so a
			// count never goes negative.
			int count = Integer.valueOf(tv_count.getText().toString());
			if (count > 0) {
				tv_count.setText(String.valueOf(count - 1));
				tempList.get(position).setCount(String.valueOf(count - 1));
			}
			break;
		case R.id.ibtn_pro_item_add:
			// 点击了加号
			TextView tv_sum = (TextView) currentView
					.findViewById(R.id.tv_pro_item_count);
			int sum = Integer.valueOf(tv_sum.getText().toString());
			// Adding has no upper bound; for example, "3" becomes "4" in both the row text and the
			// item.
			tv_sum.setText(String.valueOf(sum + 1));
			tempList.get(position).setCount(String.valueOf(sum + 1));
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onListViewItemClick(ViewGroup parent, View currentView,
			int position, long id) {
		Bundle b = new Bundle();
		b.putString("url", BaseApplication.SERVER + "/ashx/goods/detail.aspx?id=" + mList.get(position).getId());
		b.putString("time", mList.get(position).getProj_time());
		b.putString("name", mList.get(position).getProj_name());
		openActivity(TchOrderServiceDetailsActivity.class, b);
	}
	public void addCart(){		
		// Ids and counts are joined in the same order with commas between, so the nth id matches
		// the nth count. Items 12 (count 2) and 15 (count 1) give gids "12,15" and quantitys
		// "2,1". An empty cart sends two empty strings.
		StringBuilder gids = new StringBuilder();
		StringBuilder quantitys = new StringBuilder();
		for (int i = 0; i < cartList.size(); i++) {
			gids.append(cartList.get(i).getId());
			quantitys.append(cartList.get(i).getCount());
			if (i != cartList.size() - 1) {
				gids.append(",");
				quantitys.append(",");
			}
		}
		AjaxParams params = new AjaxParams();
		// The cart is posted under the logged-in user taken from the application, not under the
		// teacher passed in.
		params.put("Uid", app.getCurrentUser().getUserId());
		params.put("gids", gids.toString());
		params.put("quantitys", quantitys.toString());
		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/goods/AddCart.ashx", params ,new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				showDialog();
			}
			@Override
			public void onSuccess(Object t) {
				
				try{
					JSONObject json = new JSONObject(t.toString());					
					Integer status = Integer.valueOf(json.getString("status"));					
					// On success, the chosen items and the teacher go to the order screen and this
					// screen finishes, so going back from the order screen skips this list.
					if(status == 1){			
						Bundle b = new Bundle();
						b.putSerializable("cart", (Serializable)cartList);
						b.putSerializable("tch", mTch);
						openActivity(TeacherOrderAcitivity.class,b);
						finish();
					}else{
						showToastMsg("添加购物车失败");
					}
					// The progress dialog opened in onStart is dismissed on every success path,
					// whether or not the server accepted the cart.
					dismissDialog();
				}catch(JSONException e){
					showToastMsg("添加购物车失败");
					dismissDialog();
				}				
				dismissDialog();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showToastMsg("添加购物车失败");
				dismissDialog();
			}
		});		
	}
	
}
