/*
 * Lists coupon detail entries, and each row shows the remark, the amount and the date part of the
 * entry's time. Rows are recycled through a Holder kept as the view tag. The callback is stored,
 * but getView sets no listeners.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.bean.CoupousDet;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.utils.DateUtil;

import java.util.List;

/**
 * 
 * <p>
 * Title: CoupousDetAdapter
 * </p>
 * <p>
 * Description: 优惠券明细
 * </p>
 * 
 */

public class CoupousDetAdapter extends AdapterBase {
	private ListItemOnClickHelp callBack;
	private Context mContext;

	public CoupousDetAdapter(Context context, List list,
			ListItemOnClickHelp callBack) {
		super(context, list);
		this.callBack = callBack;
		this.mContext = context;
	}

	class Holder {
		// 原因标记
		private TextView flag;
		// 时间
		private TextView time;
		// 钱
		private TextView price;
	}

	@Override
	public View getView(int position, View convertView,
			final ViewGroup parent) {
		Holder holder;
		// The three text views are looked up only when a row is first inflated; recycled rows take
		// them from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = getLayoutInflater().inflate(
					R.layout.coupous_det_list_item, null);
			holder.flag = (TextView) convertView
					.findViewById(R.id.tv_coupoust_det_item_flag);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_coupoust_det_item_time);
			holder.price = (TextView) convertView
					.findViewById(R.id.tv_coupoust_det_item_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CoupousDet cp = (CoupousDet) getItem(position);
		holder.flag.setText(cp.getRemark());
		holder.price.setText(cp.getAmount());
		// The yyyy-MM-dd pattern keeps only the calendar date, so entries from the same day show
		// the same text.
		String time = DateUtil.getFormatDate(cp.getTime(), "yyyy-MM-dd");
		holder.time.setText(time);
		return convertView;
	}
}
