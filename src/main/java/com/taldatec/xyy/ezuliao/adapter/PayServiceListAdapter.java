/*
 * Lists the service projects being paid for. It binds each ServiceProject to a pay_first_list_item
 * row with its name, price, time, unit and count, and loads its image through the application's
 * FinalBitmap loader. Views are looked up once per inflated row and kept in a Holder as the view's
 * tag.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.bean.ServiceProject;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * @类名: PayServiceListAdapter.java
 * @包名: com.taldatec.xyy.ezuliao.adapter
 */
public class PayServiceListAdapter extends AdapterBase {

	private ListItemOnClickHelp mCallback;
	private Context mContext;

	@SuppressWarnings("unchecked")
	public PayServiceListAdapter(Context pContext, @SuppressWarnings("rawtypes") List pList,
			ListItemOnClickHelp callback) {
		super(pContext, pList);
		mCallback = callback;
		mContext = pContext;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		Holder holder = null;
		if(view==null){
			holder = new Holder();
			view = getLayoutInflater().inflate(R.layout.pay_first_list_item, null);
			holder.iv=(ImageView) view.findViewById(R.id.iv_pay_first_img);
			holder.name=(TextView)view.findViewById(R.id.tv_pay_first_service_1_name);
			holder.unit=(TextView)view.findViewById(R.id.tv_pay_first_service_1_unit);
			holder.price = (TextView) view.findViewById(R.id.tv_pay_first_service_1_price);
			holder.time = (TextView) view.findViewById(R.id.tv_pay_first_service_1_time);
			holder.count=(TextView) view.findViewById(R.id.tv_pay_first_service_1_count);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		ServiceProject pro = (ServiceProject) getItem(position);
		holder.name.setText(pro.getProj_name());
		// The price gets a trailing slash, so a price of 30 shows as 30/, and the unit is set in
		// its own view.
		holder.price.setText(pro.getProj_price()+"/");
		holder.time.setText(pro.getProj_time());
		holder.unit.setText(pro.getProj_unit());
		// The count shows with an x prefix, so a count of 2 shows as x2.
		holder.count.setText("x"+pro.getCount());
		// The application context must be a BaseApplication or this cast throws. The image is
		// fetched from the server prefix plus the project's image path, and no size or placeholder
		// is configured here.
		FinalBitmap fb = ((BaseApplication)mContext.getApplicationContext()).getFinalBitmap();
		fb.display(holder.iv,BaseApplication.SERVER+pro.getImg_url());
		return view;
	}
	
	/**
	 * Caches one row's views so findViewById runs only when a row is first inflated.
	 */
	class Holder{
		private ImageView iv;
		private TextView name;
		private TextView unit;
		private TextView price;
		private TextView time;
		private TextView count;
		
	}

}
