/*
 * Shows one order's details. onCreate reads the Order passed as the "order" intent extra and
 * starts GetOrderDetailTask, which posts the order number to the review-order endpoint off the
 * main thread. The task parses the reply into orderMsg (string fields under local keys) and mList
 * (one ServiceProject per ordered item). onPostExecute then either posts UPDATA_LIST to mHandler
 * or shows a failure toast. bindData runs only after that message, so it reads orderMsg and mList
 * after a successful load has filled them.
 */
package com.taldatec.xyy.ezuliao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.adapter.ProjectSetListAdapter;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.Order;
import com.taldatec.xyy.ezuliao.bean.ServiceProject;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.utils.HttpUtils;
import com.taldatec.xyy.ezuliao.widget.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情页面
 * 
 * **/
public class OrderDetailActivity extends BaseFinalActivity {

	/**
	 * Message code that makes mHandler call bindData once the detail load has filled orderMsg and
	 * mList.
	 */
	private static final int UPDATA_LIST = 1;
	@ViewInject(click = "backTo",id=R.id.ibtn_back)
	ImageButton ibtn_back;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.tv_order_det_orderNo)
	TextView tv_orderNo;
	@ViewInject(id = R.id.tv_order_det_orderState)
	TextView tv_orderState;
	@ViewInject(id = R.id.tv_order_det_clientName)
	TextView tv_clientName;
    @ViewInject(id = R.id.tv_order_det_serviceType)
    TextView tv_serverType;
	@ViewInject(id = R.id.tv_order_det_clientAddress)
	TextView tv_serviceAddr;
	@ViewInject(id = R.id.tv_order_det_clientTel)
	TextView tv_clientTel;
	@ViewInject(id = R.id.tv_order_det_clientTime)
	TextView tv_serviceTime;
	@ViewInject(id = R.id.tv_order_det_totalTime)
	TextView tv_totalTime;
	@ViewInject(id = R.id.tv_order_det_totalCost)
	TextView tv_totalCost;
	@ViewInject(id = R.id.lv_order_det_list)
	MyListView mListView;
	private Order mOrder;
	private List<ServiceProject> mList;
	/**
	 * Holds response values under local keys such as serverType, serverTime and totalCost; it is
	 * rebuilt on each successful load.
	 */
	private Map<String,String> orderMsg;
	private ProjectSetListAdapter mAdapter;
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_LIST:
				bindData();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		tv_title.setText("订单详情");
		if(getIntent().getExtras()!=null){
			mOrder = (Order) getIntent().getExtras().getSerializable("order");
		}
		
		// The request runs on a background thread; the views are filled later through mHandler.
		GetOrderDetailTask task = new GetOrderDetailTask();
		task.execute();
	}

	public void backTo(View v) {
		this.finish();
	}

	@Override
	public void initView() {
		
	}
    
	@Override
	public void bindData() {
		mAdapter = new ProjectSetListAdapter(this, mList, null, null,true);
		mListView.setAdapter(mAdapter);
		
		tv_orderNo.setText(mOrder.getOrderNo());
		// Status codes map to labels: payment status "2" shows paid, and order state "3" then
		// overrides it with completed; any other combination leaves the text as laid out.
		if(orderMsg.get("payStatus").equals("2")){
			tv_orderState.setText("已付款");
		}
		if(orderMsg.get("orderState").equals("3")){
			tv_orderState.setText("已完成");
		}
		// servtype "1" shows a home visit and "2" an in-store visit; other values leave the
		// layout's text.
		if(orderMsg.get("serverType").equals("1")){
			tv_serverType.setText("预约上门");
		}else if(orderMsg.get("serverType").equals("2")){
			tv_serverType.setText("预约到店");
		}
		// The client-name view shows the recipient name (accept_name), not user_name.
		tv_clientName.setText(orderMsg.get("acceptName"));
		tv_clientTel.setText(orderMsg.get("clientTel"));
		tv_serviceAddr.setText(orderMsg.get("serverAddr"));
		tv_serviceTime.setText(orderMsg.get("serverTime"));
		// Total time comes from the passed Order, not from the minutes computed into orderMsg.
		tv_totalTime.setText(mOrder.getTotalTime()+"分钟");
		tv_totalCost.setText(orderMsg.get("totalCost")+"元");
	}

	@Override
	public void registListener() {
	}

	private class GetOrderDetailTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			Map<String, String> param = new HashMap<String, String>();
			param.put("order_no", mOrder.getOrderNo());

			try {
				// Any failure from here on, whether network, JSON or date parsing, is caught and
				// turned into a false result.
				String result = HttpUtils.requstHttp(BaseApplication.SERVER + "/ashx/goods/ReviewOrder.ashx", param);
				JSONObject json = new JSONObject(result.toString());
				// Only status 1 counts as success; any other value returns false without filling
				// orderMsg or mList.
				Integer status = Integer.valueOf(json.getString("status"));
				if (status == 1) {
					mList = new ArrayList<ServiceProject>();
					orderMsg = new HashMap<String,String>();
					JSONObject msg = json.getJSONObject("msg");
					JSONArray project = msg.getJSONArray("order_goods");
					// msg1 is a top-level array read in step with order_goods: entry i supplies
					// the duration for item i.
					JSONArray project2 = json.getJSONArray("msg1");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					
					orderMsg.put("clientName", msg.getString("user_name"));
					orderMsg.put("serverType", msg.getString("servtype"));
					orderMsg.put("serverAddr", msg.getString("address"));
					orderMsg.put("clientTel", msg.getString("mobile"));
					orderMsg.put("totalCost", msg.getString("payable_amount"));
					orderMsg.put("acceptName", msg.getString("accept_name"));
					orderMsg.put("orderState", msg.getString("status"));
					orderMsg.put("payStatus", msg.getString("payment_status"));
					
					/*service time and duration in minutes*/
					String sTime = msg.getString("servstarttime");
					String eTime = msg.getString("servendtime");
					// An empty or literal "null" start time leaves serverTime empty, which
					// triggers the fallback below.
					if(!"".equals(sTime)&&!"null".equals(sTime)){
						String startT = "";
						String endT = "";

					// Handles the "/Date(ms)/" form: dropping six leading and two trailing
					// characters leaves the epoch milliseconds, e.g. "/Date(90000)/" becomes
					// "90000"; the end time is cut the same way.
					if(sTime.contains("/Date")){
						startT = sTime.substring(6,sTime.length());
						startT = startT.substring(0, startT.length()-2);
						
						endT = eTime.substring(6,eTime.length());
						endT = endT.substring(0, endT.length()-2);
						
						Date endTime = new Date(Long.valueOf(endT));
						Date startTime = new Date(Long.valueOf(startT));
						long et = endTime.getTime();   
			            long st = startTime.getTime();
			            // Integer division by 60000 ms gives whole minutes, e.g. a difference of
			            // 5400000 ms yields 90, and 5459999 ms still yields 90.
			            long serviceTime = (et - st)/60000;
			            orderMsg.put("totalTime", String.valueOf(serviceTime));
			            
			            startT = sdf.format(new Date(Long.valueOf(startT)));
						endT = sdf.format(new Date(Long.valueOf(endT)));
					}else{
						
						// Otherwise the strings must parse as yyyy-MM-dd HH:mm; the round trip
						// normalizes them, and a mismatch throws into the catch.
						startT	= sdf.format(sdf.parse(sTime));
						endT = sdf.format(sdf.parse(eTime));
						long serviceTime = (sdf.parse(endT).getTime()-sdf.parse(startT).getTime())/(60*1000);
						orderMsg.put("totalTime", String.valueOf(serviceTime));
					  } 
					  orderMsg.put("serverTime", startT+"~"+endT);
					}else{
						orderMsg.put("serverTime", "");
					}
					
					/*set default serverTime*/
					if("".equals(orderMsg.get("serverTime"))){
						orderMsg.put("serverTime", mOrder.getStartTime()+"~"+mOrder.getEndTime());
					}
					
					for (int i = 0; i < project.length(); i++) {
						ServiceProject pro = new ServiceProject();
						pro.setProj_name(((JSONObject) project.get(i)).optString("goods_title"));
						pro.setImg_url(((JSONObject) project.get(i)).optString("img_url"));
						pro.setProj_price(((JSONObject) project.get(i)).optString("goods_price"));
						pro.setCount(((JSONObject) project.get(i)).optString("quantity"));
						// project2 must hold at least as many entries as project, or get(i) throws
						// and the whole load reports failure.
						pro.setProj_time(((JSONObject) project2.get(i)).optString("ttime"));
						// Every item's duration unit is fixed to minutes.
						pro.setProj_unit("分钟");
						mList.add(pro);
					}

				} else {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissDialog();
			if (result) {
				// onPostExecute already runs on the main thread; the message defers bindData to a
				// later pass of its queue.
				mHandler.sendEmptyMessage(UPDATA_LIST);
			} else {
				showToastMsg("获取订单明细失败");
			}
		}
	}
}
