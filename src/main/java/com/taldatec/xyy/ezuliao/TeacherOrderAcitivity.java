/*
 * Collects a booking for the provider passed in as "tch" with a cart of ServiceProject items,
 * checks it, and hands it to PayActivity. The service type is "2" for in-store (the default) or
 * "1" for a home visit; mHandler switches between them, resets the related fields and slides a
 * cursor image between the two halves of the screen. Pickers for time, team members and map
 * location are started for result with codes 100, 200 and 300, and onActivityResult writes their
 * answers into the fields, mTchList and locations. submitOrder builds the parameter map and team
 * list, stores a TempPay on the application so onResume can refill the form, then opens payment
 * and finishes.
 */
package com.taldatec.xyy.ezuliao;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.ServiceProject;
import com.taldatec.xyy.ezuliao.bean.TempPay;
import com.taldatec.xyy.ezuliao.bean.TempProject;
import com.taldatec.xyy.ezuliao.bean.TempTch;
import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.yuntongxun.kitsdk.ECDeviceKit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

@SuppressLint({ "NewApi", "HandlerLeak" })
@TargetApi(3)
public class TeacherOrderAcitivity extends BaseFinalActivity	{
	@ViewInject(id=R.id.ibtn_back,click="backTo") ImageButton ibtn_back;
	@ViewInject(id=R.id.tv_title) TextView tv_title;
	@ViewInject(id=R.id.tv_title_right,click="openCustomerSerevice") TextView tv_servicer;
	@ViewInject(id=R.id.et_tch_tab_order_name) EditText et_name;
	@ViewInject(id=R.id.et_tch_tab_order_phone) EditText et_phone;
	@ViewInject(id=R.id.et_tch_tab_order_peoCount) EditText et_peoCount;
	@ViewInject(id=R.id.et_tch_tab_order_messages) EditText et_messages;
	@ViewInject(id=R.id.et_tch_tab_order_address) TextView et_address;
	@ViewInject(id=R.id.tv_tch_tab_order_time) TextView tv_serviceTime;
	@ViewInject(id=R.id.tv_tch_tab_order_peopleSum) TextView tv_peopleSum;
	@ViewInject(id=R.id.chk_tch_tab_order_protocol) CheckBox chk_protocol;
	@ViewInject(id=R.id.btn_tch_tab_order_next,click="submitOrder") Button btn_next;
	@ViewInject(id=R.id.btn_tch_tab_order_goTo,click="orderGoTo") Button btn_goTo;
	@ViewInject(id=R.id.btn_tch_tab_order_comeTo,click="orderComeTo") Button btn_comeTo;
	@ViewInject(id=R.id.layout_tch_tab_order_serviceTime,click="checkServiceTime") 
	View viewCheckTime;
	@ViewInject(id=R.id.layout_tch_tab_order_checkTch,click="checkPeopleSum") 
	View viewCheckPeople;
	@ViewInject(id=R.id.layout_tch_tab_order_openMap,click="openMap_Click") 
	View viewOpenMap;
	@ViewInject(id=R.id.loyout_tch_tab_order_serviceProtocol,click="openProtocolContent") 
	View viewOpenProtocol;
	
	
	// Last cursor animation built by mHandler; submitOrder cancels it after leaving for payment.
	private Animation am = null;
	// Team members returned by the picker (request 200). A non-null list makes submitOrder treat
	// the order as a team order, and submitOrder appends the main provider to it.
	private List<TempTch> mTchList;
	// True while the cursor sits on the left (in-store) half; it decides whether mHandler animates
	// a move or keeps the cursor where it is.
	private boolean isStartX = false;
	private Dialog dialog = null;
	private ViewGroup group;
	private ImageView iv_cursor;
	private int screenWidth;
	private BaseApplication app;
	// "2" means in-store and "1" means home visit; it gates the map, picks the coordinates sent,
	// and sets the type passed to the pickers.
	private String serviceType = "2";
	private List<ServiceProject> cartList;
	// Filled asynchronously by getServerAccount; while it stays empty, openCustomerSerevice does
	// nothing.
	private String serverMobile = "";
	private boolean isMorePeople = false;
	// Latitude at index 0 and longitude at index 1; they stay zero until the map returns (request
	// 300) or a TempPay is restored.
	private double []locations = new double[2];
	private User mTch;
	// Parameters for PayActivity; submitOrder clears and rebuilds them on each submit and also
	// saves them in TempPay.
	private Map<String, String> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tch_tab_order2);
		app = (BaseApplication)getApplicationContext();
		
		viewCheckPeople.setVisibility(View.GONE);//默认单人下单，团队下单不可见
		et_peoCount.setText("1");//默认下单人数为1人
		map = new HashMap<String, String>();
		locations[0]=0;
		locations[1]=0;
		// Must come after setContentView, because it looks up the frame layout that the cursor is
		// added to.
		initCursorAnimotion();
		//获取传递过来的参数
		if(getIntent().getExtras()!=null){
			// Read before bindData, which takes the shop address from mTch.
			mTch = (User)getIntent().getExtras().getSerializable("tch");
			cartList = (List<ServiceProject>)getIntent().getExtras().getSerializable("cart");
		}
		bindData();
		getServerAccount();
		sendUserBroadCast();
		// Keeps the team section in step with the typed head count. For example, "3" shows it, "0"
		// hides it, and "1" or an empty field drops any team already chosen, so the order goes out
		// as a single order.
		et_peoCount.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				if(!"".equals(s.toString())){//输入的内容不为空串，才进行运算
					int peoCount = Integer.valueOf(s.toString());
					if(peoCount>1){
						viewCheckPeople.setVisibility(View.VISIBLE);//超过1人，显示指定人数界面
						
					}else if(peoCount<1){//可能用户（清空）或者输入0等小于1的数字
						viewCheckPeople.setVisibility(View.GONE);//不显示指定人数界面
						
					}else if(peoCount==1){//单人，但已经选择过技师
						if(mTchList!=null){//之前已经选择过技师
							mTchList = null;//只须mTchList不为空，则下单传递的参数就是团队
							tv_peopleSum.setText("");
						}
					}
				}else{//用户把输入框的内容清空(即：退格键全部删光)
					
					if(mTchList!=null){//之前已经选择过技师
						mTchList = null;//只须mTchList不为空，则下单传递的参数就是团队
						tv_peopleSum.setText("");
					}
					
					viewCheckPeople.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
	}
	
	
	
	
	protected void onResume()	{
		super.onResume();
		//恢复之前保存的订单数据
		TempPay p = app.getPay();
		if(p!=null){
			mTch = p.getUser();//取出技师
			cartList = p.getPro();//取出服务项目
			map = p.getParmas();//取出相应参数
			et_phone.setText(app.getCurrentUser().getMobile()+"");
			btn_goTo.setTextColor(Color.rgb(253, 77, 77));
			et_address.setText(mTch.getShopAddress());
			et_name.setText(map.get("userName"));
			tv_serviceTime.setText(map.get("serviceTime"));
			et_messages.setText(map.get("message"));
			// Coordinates are kept as strings in the map ("0" for in-store), so they are parsed
			// back into locations here.
			locations[0] = Double.valueOf(map.get("lat"));
			locations[1] = Double.valueOf(map.get("long"));
		}
	}


	public void openMap_Click(View v){
		// The map opens only for a home visit; its answer comes back in onActivityResult under
		// request 300.
		if("1".equals(serviceType)){
		Intent intent = new Intent(this, MapActivity.class);
		startActivityForResult(intent, 300);
		}
	}
	
	@Override
	public void bindData()	{
		tv_title.setText("预约");
		tv_servicer.setVisibility(View.VISIBLE);
		tv_servicer.setText("客服");
		et_phone.setText(app.getCurrentUser().getMobile()+"");
		//默认为到店服务
		btn_goTo.setTextColor(Color.rgb(253, 77, 77));
		et_address.setText(mTch.getShopAddress());
	}


	@Override
	public void initView()	{
		
	}



	@Override
	public void registListener()	{
		
	}

	/**
	 * 获取后台配置表的客服电话
	 */
	public void getServerAccount(){
		// Posts to the config endpoint; only a reply with status 1 sets serverMobile from
		// msg.ServerMobile. Any parse failure is swallowed, which leaves serverMobile empty.
		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/user/Getconfig.ashx", new AjaxCallBack<Object>(){

			@Override
			public void onSuccess(Object result)	{
				try {
					JSONObject json = new JSONObject(result.toString());
					Integer status = Integer.valueOf(json.getString("status"));
					if(status==1){
						serverMobile = json.getJSONObject("msg").getString("ServerMobile");
					}
				} catch (Exception e) {
			
				}
			}
		});
	}
	
	
	/**
	 * 四项认证信息是否都已填写
	 */
	public boolean isAuth(){
		// Checks the current user, not the provider: each of the four authentication values must
		// be neither empty nor the literal text "null", and one failing value keeps the result
		// false.
		boolean isAuth = false;
		if(!"".equals(app.getCurrentUser().getAnthEntication1())&&!"null".equals(app.getCurrentUser().getAnthEntication1())
				&&!"".equals(app.getCurrentUser().getAnthEntication2())&&!"null".equals(app.getCurrentUser().getAnthEntication2())
				&&!"".equals(app.getCurrentUser().getAnthEntication3())&&!"null".equals(app.getCurrentUser().getAnthEntication3())
				&&!"".equals(app.getCurrentUser().getAnthEntication4())&&!"null".equals(app.getCurrentUser().getAnthEntication4())){
			isAuth = true;
		}
		return isAuth;
	}
	
	/**
	 * 判断技师现金券余额是否不低于配置中允许上门服务的额度
	 * @return
	 */
	public boolean isAmmount(){
		boolean isAmmount = false;
		// The provider's cash-coupon amount is read through toString and compared with the
		// configured threshold. For example, amount 50 against a threshold of 100 gives false,
		// while exactly 100 gives true, because the test is "not less than".
		double price = Double.valueOf(mTch.getAmount().toString());
		if(!(price<app.getConfig().getCanComeAmount())){
			isAmmount = true;
		}
		return isAmmount;
	}
	
	// Runs its checks in this order: field validation, the protocol checkbox, and then, for a home
	// visit only, an in-store-only provider dialog, the current user's authentication dialog and
	// the coupon-amount toast. The first check that fails stops the submit.
	public void submitOrder(View v){
		
		
		if(checkData())	{//检验数据
			if(!chk_protocol.isChecked()){
				showToastMsg("请遵守服务协议");
				return;
			}
			
			if("1".equals(serviceType)){//如果选择的是上门服务
				if("到店".equals(mTch.getServeTypeText())){//如果技师选择的为到店服务
					createDialog2();
					return;
				}else if(!isAuth()||!isAmmount()){
					if(!isAuth()){
						createDialog();
						return;
					}
					if(!isAmmount()){
						showToastMsg("该技师现金券余额不足，不能提供上门服务");
						return;
					}
				}
			}
			
			
				//团队下单
				isMorePeople = false;
				// A team order needs a non-null, non-empty team list; an empty list counts as a
				// single order.
				if(mTchList!=null){
					if(mTchList.size()>0){
						isMorePeople = true;
					}
				}
				
				//跳转到付款界面时需要传递的参数
				map.clear();//初始化map
				map.put("userName", et_name.getText().toString());
				map.put("userPhone", et_phone.getText().toString());
				map.put("serviceAddress", et_address.getText().toString());
				map.put("serviceTime", tv_serviceTime.getText().toString());
				map.put("message", et_messages.getText().toString());
				map.put("tchName", mTch.getUserName());
				// In-store orders always send "0" coordinates, and home visits send the location
				// picked on the map.
				if(serviceType.equals("2")){
					map.put("lat", "0");
					map.put("long", "0");
				}else{
				map.put("lat",locations[0]+"");
				map.put("long",locations[1]+"");
				}
				if("2".equals(serviceType)){
					map.put("serviceType", "2");
				}else if("1".equals(serviceType)){
					map.put("serviceType", "1");
				}
				
				//往传递的数据中添加主技师及其商品信息
				if(cartList!=null){
					TempTch tch = new TempTch();
					List<TempProject> proList = new ArrayList<TempProject>();
					// Copies each cart item into a TempProject, including quantity, unit and the
					// team-selection flag.
					for(int i=0;i<cartList.size();i++){
						TempProject pro = new TempProject();
						pro.setId(cartList.get(i).getId());
						pro.setTitle(cartList.get(i).getProj_name());
						pro.setTtime(cartList.get(i).getProj_time());
						pro.setSell_price(cartList.get(i).getProj_price());
						pro.setImg_url(cartList.get(i).getImg_url());
						pro.setQuantitys(cartList.get(i).getCount());//设置商品数量
						pro.setDw(cartList.get(i).getProj_unit());//设置单位
						pro.setIsCheck(cartList.get(i).getIsCheck());//设置是否被团队选中
						proList.add(pro);
					}
					tch.setGoods(proList);
					tch.setUid(app.getCurrentUser().getUserId());
					tch.setSend_user_id(mTch.getUserId());
					tch.setNick_name(mTch.getNickName());
					tch.setRemark_name(mTch.getRemarkName());
					tch.setAddress(mTch.getAddress());
					tch.setArea(mTch.getArea());
					tch.setAvatar(mTch.getAvatar());
					tch.setMobile(mTch.getMobile());
					
					
					//如果是团队下单
					if(mTchList!=null){	
						
						// Team members' goods are matched to the main provider's projects by
						// position k, taking quantity and check flag from proList[k]. If a member
						// has more goods than the main list (say 3 against 2), proList.get(2)
						// throws, and the submit stops with a toast asking for other providers.
						for(int j=0;j<mTchList.size();j++){
							//将服务次数和数量等信息传递给团队成员
							List<TempProject> tp = mTchList.get(j).getGoods();//获取此技师的所有商品
							for(int k=0;k<tp.size();k++){
								
								try{//和对应的商品进行匹配，获取对应的数量等信息
									tp.get(k).setQuantitys(proList.get(k).getQuantitys());
									tp.get(k).setIsCheck(proList.get(k).getIsCheck());
									
								}catch(Exception e){//主技师没有对应的服务项目，提示重新选择技师
									showToastMsg("所选技师与主技师服务项目不一致，请重新选择技师");
									return;
								}
								
							}
						}
					}else{//不是团队下单，添加主技师对象到团队对象中
						// For a single order the list starts empty, so after the add below it
						// holds only the main provider.
						mTchList=new ArrayList<TempTch>();
					}
					
					// The main provider is always appended last, so the remove(size-1) calls below
					// undo exactly this append when the count check fails, and a retry does not
					// add it twice.
					mTchList.add(tch);
					
					//保存订单数据到全局对象中，返回本界面时在onResume中恢复
					TempPay payP = new TempPay();
					payP.setPro(cartList);
					payP.setParmas(map);
					payP.setUser(mTch);
					app.setPay(payP);
				}
				
				// The typed head count must equal the list size including the main provider. For
				// example, a count of 3 with two chosen members plus the main provider passes,
				// while a count of 4 fails.
				if(isMorePeople){
					if("".equals(et_peoCount.getText().toString())){
						showToastMsg("请继续选择技师");
						mTchList.remove(mTchList.size()-1);
						return;
					}else if(Integer.valueOf(et_peoCount.getText().toString())!=mTchList.size()){
						showToastMsg("人数和技师不匹配");
						mTchList.remove(mTchList.size()-1);
						return;
					}
				}
				
				
				Bundle b = new Bundle();
				// "cart" carries the whole team list with the main provider last, not the raw
				// cart.
				b.putSerializable("cart",(Serializable) mTchList);//获取支付的所有数据：这里又添加了主技师的所有商品  
				b.putSerializable("map",(Serializable) map);//提供所有参数（服务人员信息、地址、时间等）
				b.putSerializable("tch", mTch);//技师对象（用于显示名称和价格）
				b.putBoolean("isMorePeople", isMorePeople);//是否是团队消费
				openActivity(PayActivity.class,b);//跳转到支付界面
				// The screen closes right after opening payment; a later return to booking goes
				// through a new instance, which onResume refills from TempPay.
				finish();
				if(am!=null){
					am.cancel();
				}
				iv_cursor.clearAnimation();
			}
		}
	
	


	/**
	 * 
	 * 获取所有客户信息，并检验；合法，返回true，否则返回false
	 */
	public boolean checkData()	{
		// Checks name, phone, address and time in that order; only the first empty one is
		// reported, so each call shows at most one toast.
		boolean flag = false;
		String name  = et_name.getText().toString().trim();
		String mobile = et_phone.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		String serviceTime = tv_serviceTime.getText().toString().trim();
		//发送数据验证 姓名不能为空，电话不能为空，地址不能为空，预约时间不能为空
		if("".equals(name))	{
			showToastMsg("姓名不能为空");
		}else if("".equals(mobile))	{
			showToastMsg("电话不能为空");
		}else if("".equals(address)){
			showToastMsg("请填写服务地址");
		}else if("".equals(serviceTime)){
			showToastMsg("请选择预约时间");
		}else	{
			flag = true;
		}
		return flag;
	}



	/**
	 * 
	 * 是否已经认证
	 */
	public void createDialog()	{
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.tch_order_dialog, (ViewGroup)findViewById(R.id.layout_dialog));
		TextView view = (TextView)layout.findViewById(R.id.tv_tch_order_dialog_text);
		Button btn_back = (Button)layout.findViewById(R.id.btn_tch_order_dialog_back);
		Button btn_auth = (Button)layout.findViewById(R.id.btn_tch_order_dialog_auth);
		// Replaces the shared dialog field. The back button only dismisses it, and the auth button
		// also opens IdentityAnthActivity.
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(layout);
		dialog.show();
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)	{
				if(dialog!=null)	{
					dialog.dismiss();
				}
			}
		});
		
		btn_auth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)	{
				if(dialog!=null)	{
					dialog.dismiss();
				}
				openActivity(IdentityAnthActivity.class);
			}
		});
	}
	
	/**
	 * 
	 * 不提供上门服务
	 */
	public void createDialog2()	{
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.tch_order_dialog2, (ViewGroup)findViewById(R.id.layout_dialog2));
		TextView view = (TextView)layout.findViewById(R.id.tv_tch_order_dialog_text2);
		Button btn_auth = (Button)layout.findViewById(R.id.btn_tch_order_dialog_auth2);
		// Single-button dialog shown when the provider serves only in store, both from submitOrder
		// and from orderComeTo.
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(layout);
		dialog.show();
		btn_auth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)	{
				if(dialog!=null)	{
					dialog.dismiss();
				}
			}
		});
	}
	

	
	/**
	 * 
	 * 到店服务
	 * @param v
	 */
	public void orderGoTo(View v)	{
		// The switch itself is done in mHandler, case 1.
		mHandler.sendEmptyMessage(1);
	}
	
	
	/**
	 * 
	 * 上门服务
	 * @param v
	 */
	public void orderComeTo(View v)	{
		// A provider whose serve type is in-store only gets the dialog, and the type stays
		// unchanged.
		if("到店".equals(mTch.getServeTypeText())){
			createDialog2();
		}else{
		mHandler.sendEmptyMessage(2);
		}
	}
	
	
	
	// Created on the thread that builds the activity (the main thread), so handleMessage can touch
	// views.
	private Handler mHandler = new Handler()	{
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1:	//到店服务
					// Switching to in-store clears name and time and puts the shop address back.
					serviceType = "2";//服务类型设置成2（代表到店）
					et_name.setText("");
					tv_serviceTime.setText("");
					et_name.setHint(R.string.tabOrderHintName2);//修改姓名提示
					et_address.setText(mTch.getShopAddress());//默认地址
					et_phone.setText(app.getCurrentUser().getMobile()+"");
					btn_goTo.setTextColor(Color.rgb(253, 77, 77));
					btn_comeTo.setTextColor(Color.rgb(112, 112, 112));
					//设置动画
					if(!isStartX){
					// Coming from the right half, the cursor slides from screenWidth/2 to 0 (for
					// example 540 to 0 on a 1080-pixel screen); if it is already on the left, a
					// zero move keeps it there.
					am = new TranslateAnimation(screenWidth/2, 0,0,0);
					 isStartX = true;
					}else{
					am = new TranslateAnimation(0,0,0,0);
					 isStartX = true;
					}
					am.setDuration(400);
					// fillAfter keeps the cursor at its end position after the 400 ms run.
					am.setFillAfter(true);
					iv_cursor.offsetTopAndBottom(-iv_cursor.getHeight()/2);
					iv_cursor.startAnimation(am);
					break;
			case 2:	//上门服务
					// Switching to a home visit clears the address, so one must come from the map
					// before checkData accepts the form.
					serviceType = "1";//服务类型设置成1（代表上门）
					et_name.setText("");
					et_address.setText("");
					tv_serviceTime.setText("");
					et_name.setHint(R.string.tabOrderHintName);//修改姓名提示
					et_address.setHint(R.string.tabOrderHintAddress);
					et_phone.setText(app.getCurrentUser().getMobile()+"");
					btn_comeTo.setTextColor(Color.rgb(253, 77, 77));
					btn_goTo.setTextColor(Color.rgb(112, 112, 112));
					//设置动画
					if(isStartX){
						// Mirror of case 1: it slides from 0 to screenWidth/2 when on the left, or
						// holds at screenWidth/2 when already on the right.
						am = new TranslateAnimation(0, screenWidth/2,0,0);
						 isStartX = false;
					}else{
						am = new TranslateAnimation(screenWidth/2, screenWidth/2,0,0);
						 isStartX = false;
					}
					am.setDuration(400);
					am.setFillAfter(true);
					iv_cursor.offsetTopAndBottom(-iv_cursor.getHeight()/2);
					iv_cursor.startAnimation(am);
					break;

			default:
				break;
			}
		}
	};


	/**
	 * 
	 * 返回按钮关闭当前页面
	 * @param btnBack
	 */
	public void backTo(View btnBack)	{
		finish();
	}
	
	
	/**
	 * 
	 * 客服
	 */
	public void openCustomerSerevice(View v)	{
		// serverMobile only decides whether the chat opens; the chat target's number and name are
		// read from the application config.
		if(!"".equals(serverMobile)){
	        ECDeviceKit.getIMKitManager().startConversationActivity(app.getConfig().getServerMobile(), app.getConfig().getServerName());//启动文本聊天
		}
	}
	
	
	
	
	/**
	 * 
	 * 检查预约时间
	 * @param v
	 */
	public void checkServiceTime(View v)	{
		// Nothing happens without a cart. The total sent is the sum of proj_time times count; for
		// example, items with times 60 and 30 and counts 1 and 2 give 60 + 60 = 120.
		if(cartList!=null){//如果添加过商品到订单中
			int time = 0;
			for(int i=0;i<cartList.size();i++){
				int count = Integer.valueOf(cartList.get(i).getCount());//获取该商品的数量
				int tt = Integer.valueOf(cartList.get(i).getProj_time())*count;//该时间就是服务时间
				time+=tt;
			}
				Intent intent = new Intent(this, TchServiceTimeCheckActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("tch", mTch);//传递技师对象，在时间设置界面中用于显示
				b.putInt("serviceTime", time);//传递服务时间
				// The picker gets type 40 for a home visit and 0 for in-store.
				if(serviceType.equals("1")){
					b.putInt("type", 40);
					}else{
					b.putInt("type", 0);
					}
				intent.putExtras(b);
				startActivityForResult(intent, 100);
		}
	}
	
	@Override
	protected void	onActivityResult(final int requestCode ,final int resultCode ,final Intent data	){
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so a cancelled picker leaves the fields
		// unchanged.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 100:	//获取选择的服务时间
				if(data!=null)	{
					tv_serviceTime.setText(data.getStringExtra("time"));
				}
				break;
			case 200://选择团队成员
				if(data!=null){
					// The returned team replaces any earlier one, and its nick names are shown
					// joined with commas, for example "A,B".
					mTchList = (List<TempTch>)data.getExtras().getSerializable("tchList");
					StringBuilder sb = new StringBuilder();
					for(int i=0;i<mTchList.size();i++){
						sb.append(mTchList.get(i).getNick_name());
						if(i!=mTchList.size()-1){
							sb.append(",");
						}
					}
				tv_peopleSum.setText(sb.toString());
				}
				break;
			case 300://获取上门地址和坐标
				if(data!=null){
					// The returned city text fills the address field, and the coordinates go into
					// locations for submitOrder.
					String city = data.getExtras().getString("city").toString();
					locations[0] = data.getExtras().getDouble("lat");
					locations[1] = data.getExtras().getDouble("long");
					et_address.setText(city);
				}
			default:
				break;
			}
		}
	}
	
	/**
	 * 
	 * 协议内容
	 * @param v
	 */
	public void openProtocolContent(View v)	{
		Bundle b = new Bundle();
		// Opens the bundled protocol page from the app assets in the HTML viewer.
		b.putString("url", "file:///android_asset/protocol.html");
		b.putString("title", "预约服务");
		openActivity(ShowHtml_Activity.class, b);
	}
		
		
		public void initCursorAnimotion()	{
			// The cursor starts on the left, matching the in-store default set in bindData.
			isStartX = true;
			//获取分辨率宽度
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			group = (ViewGroup)findViewById(R.id.framlayout_tab_order);
			//加载位移动画图片,将tab_indicator.xml作为ImageView的背景
			iv_cursor = new ImageView(this);
			// The cursor is half the screen less 35 pixels wide; for example, a 1080-pixel screen
			// gives (1080-35)/2 = 522.
			iv_cursor.setLayoutParams(new ViewGroup.LayoutParams((screenWidth-35)/2, ViewGroup.LayoutParams.MATCH_PARENT));
			iv_cursor.setScaleType(ImageView.ScaleType.FIT_XY);
			iv_cursor.setBackgroundResource(R.drawable.tab_indicator);
		    group.addView(iv_cursor);	
		    
			//设置游标图片的初始位置
			BitmapFactory.decodeResource(getResources(), R.drawable.tab_indicator);
			Matrix matrix = new Matrix();
			matrix.postTranslate(0,0);
			iv_cursor.setImageMatrix(matrix);
		}
		
		
		
		/**
		 * 
		 * 检查服务人数
		 */
		public void checkPeopleSum(View v)	{
			// A service time is required first because it is passed to the team picker; after that
			// the picker opens only while the team section is visible.
			if("".equals(tv_serviceTime.getText().toString())){
				showToastMsg("请选择服务时间");
			}else 	if(viewCheckPeople.getVisibility()==View.VISIBLE){
				StringBuilder sb = new StringBuilder();
				StringBuilder sbName = new StringBuilder();
				if(cartList.size()>0){
					// Builds two comma-joined lists in the same order: category ids and project
					// names. For example, two items give "id1,id2" and "name1,name2".
					for(int i=0;i<cartList.size();i++){
						sb.append(cartList.get(i).getCategry_id());
						sbName.append(cartList.get(i).getProj_name());
						if(i!=cartList.size()-1){
							sb.append(",");
							sbName.append(",");
						}
					}
				}

				Intent intent = new Intent(this, CheckPeopleActivity.class);
				Bundle b = new Bundle();
				b.putString("time", tv_serviceTime.getText().toString());
				b.putString("ids", sb.toString());
				if(serviceType.equals("1")){//传递是何种服务
					b.putString("type", "1");
				}else if(serviceType.equals("2")){
					b.putString("type", "2");
				}
				b.putString("name", sbName.toString());
				// The head count goes along so the picker knows how many providers to offer. The
				// section is visible only after a count above 1 was typed.
				b.putInt("num", Integer.valueOf(et_peoCount.getText().toString()));
				b.putSerializable("tch", mTch);
				intent.putExtras(b);
				startActivityForResult(intent, 200);
			}
			
		}

}
