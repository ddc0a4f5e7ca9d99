/*
 * Shows a grid of OrderTime slots for one day and highlights the slots that the hosting activity's
 * checker for that day accepts. The day value 1, 2 or 3 picks mTodayCheck, mTomorrowCheck or
 * mAfterCheck from the context, so the context must be a TchServiceTimeCheckActivity or the cast
 * fails. Each bind records its result in isCheck, which getCheck exposes, so the array holds
 * results only for slots that have been drawn. setPosition marks one slot as chosen, and that
 * styling is drawn over the rest.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.TchServiceTimeCheckActivity;
import com.taldatec.xyy.ezuliao.bean.OrderTime;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;

import java.util.List;

/**
 * Description:选择服务时间适配器
 */

public class CheckTimeGridViewAdapter extends AdapterBase {
	private ListItemOnClickHelp callBack;
	/**
	 * -1 matches no position, so no slot is drawn as chosen until setPosition is called.
	 */
	private int chkPosition = -1;
	private Context mContext;

	// 标记哪一天
	private int day = 1;

	// 标记这个Item是否有老师提的服务时间
	private Boolean[] isCheck;

	public void setPosition(int chkPosition) {
		this.chkPosition = chkPosition;
	}

	public Boolean[] getCheck() {
		return isCheck;
	}

	public CheckTimeGridViewAdapter(Context context,
			List list, int day) {
		super(context, list);
		this.mContext = context;
		this.day = day;
		// The array length is fixed at the list size given here, and every entry starts as false.
		isCheck = new Boolean[list.size()];
		for (int i = 0; i < isCheck.length; i++) {
			isCheck[i] = false;
		}
	}

	class Holder {
		// 安排时间带有时间
		private TextView time;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tch_service_checktime_item, null);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_service_checktime_timeitem);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		OrderTime ot = (OrderTime) getItem(position);
		String time = ot.getTime();

		holder.time.setText(time);
		boolean b = false;
		// 根据老师服务时间设置选中与否
		switch (day) {
		case 1:
			if (((TchServiceTimeCheckActivity) mContext).mTodayCheck != null) {
				b = ((TchServiceTimeCheckActivity) mContext).mTodayCheck
						.checkTime(time);
				System.out.println(time + ":" + b);
			}

			break;
		case 2:
			if (((TchServiceTimeCheckActivity) mContext).mTomorrowCheck != null) {
				b = ((TchServiceTimeCheckActivity) mContext).mTomorrowCheck
						.checkTime(time);
			}
			break;
		case 3:
			if (((TchServiceTimeCheckActivity) mContext).mAfterCheck != null) {
				b = ((TchServiceTimeCheckActivity) mContext).mAfterCheck
						.checkTime(time);
			}
			break;
		default:
			break;
		}

		// An accepted slot gets a red background with white text. Any other slot gets a white
		// background with light grey text (225, 225, 225).
		if (b) {
			holder.time.setBackgroundResource(R.drawable.red);
			holder.time.setTextColor(Color.rgb(255, 255, 255));
			isCheck[position] = true;
		} else {
			holder.time.setBackgroundResource(R.drawable.white);
			holder.time.setTextColor(Color.rgb(225, 225, 225));
			isCheck[position] = false;
		}

		// Applied last, so the chosen slot shows the time_check style whether or not its day's
		// checker accepted it.
		if (position == chkPosition) {
			holder.time.setBackgroundResource(R.drawable.time_check);
			holder.time.setTextColor(Color.rgb(255, 255, 255));
		}
		return convertView;
	}

}
