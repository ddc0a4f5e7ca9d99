/*
 * Binds each Order to an order_list_item row and fills its text fields from the order. It loads
 * the avatar through the application's FinalBitmap loader. The tab number given at construction
 * decides which buttons show. Tab 1 shows the button frame with cancel and debt listeners and a
 * fixed status text. Tab 2 hides that frame, shows the evaluation button and picks the status text
 * from the order's state code. Button clicks reach onListItemSubViewClick with the button id, and
 * a click on the row reaches onListViewItemClick.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.bean.Order;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.widget.RoundCornerImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * @类名: OrderListAdapter.java
 * @包名: com.taldatec.xyy.ezuliao.adapter
 * 
 */
public class OrderListAdapter extends AdapterBase {

	private Context mContext;
	/**
	 * Tab 1 or 2 selects the layouts set in getView; any other value leaves visibility as inflated
	 * and attaches no button listeners.
	 */
	private int whitchTab;
	private ListItemOnClickHelp callback;

	public OrderListAdapter(Context pContext, @SuppressWarnings("rawtypes") List pList,
			ListItemOnClickHelp callback, int tab) {
		super(pContext, pList);
		this.callback = callback;
		mContext = pContext;
		whitchTab = tab;

	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = getLayoutInflater().inflate(R.layout.order_list_item, null);
			// iv and iv_head are both looked up with the same id, so they are one view, and the
			// avatar is displayed through iv.
			holder.iv = (RoundCornerImageView) convertView.findViewById(R.id.iv_order_head);
			holder.tv_orderNo = (TextView) convertView.findViewById(R.id.tv_order_orderNo);
			holder.tv_orderState = (TextView) convertView.findViewById(R.id.tv_order_state);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_order_head);
			holder.tv_tchName = (TextView) convertView.findViewById(R.id.tv_order_tchName);
			holder.tv_tchSex = (TextView) convertView.findViewById(R.id.tv_order_tchSex);
			holder.tv_serviceName = (TextView) convertView.findViewById(R.id.tv_order_services);
			holder.tv_reverTime = (TextView) convertView.findViewById(R.id.tv_order_reverveTime);
			holder.tv_totalTime = (TextView) convertView.findViewById(R.id.tv_order_totalTime);
			holder.tv_tatalCost = (TextView) convertView.findViewById(R.id.tv_order_serviceCost);
			holder.tv_serviceAddr = (TextView) convertView.findViewById(R.id.tv_order_serviceAddress);
			holder.tv_serviceType = (TextView) convertView.findViewById(R.id.tv_order_serviceType);
			holder.btn_cancel = (Button) convertView.findViewById(R.id.btn_order_cancel);
			holder.btn_debt = (Button) convertView.findViewById(R.id.btn_order_debt);
			holder.btn_evaluation = (Button) convertView.findViewById(R.id.btn_order_evaluation);
			holder.buttonFrame = convertView.findViewById(R.id.order_button_frame);
			holder.lines = convertView.findViewById(R.id.view_order_lines);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Order odr = (Order) getItem(position);
		holder.tv_tchSex.setText(odr.getTchSex());
		// Units are appended as text, so a pay cost of 80 shows as 80元 and a total time of 60 as
		// 60分钟.
		holder.tv_tatalCost.setText(odr.getPayCost() + "元");
		holder.tv_tchName.setText(odr.getMsn());
		holder.tv_totalTime.setText(odr.getTotalTime() + "分钟");
		holder.tv_orderNo.setText(odr.getOrderNo());
		// This is the default status text; tab 1 always overwrites it, and tab 2 overwrites it for
		// states 3, 4 and 5.
		holder.tv_orderState.setText(odr.getOrderState());
		holder.tv_reverTime.setText(odr.getReverveTime());
		holder.tv_serviceAddr.setText(odr.getServiceAddr());
		holder.tv_serviceName.setText(odr.getServiceName());
		holder.tv_serviceType.setText(odr.getServiceTypeText());
		// The application context must be a BaseApplication or this cast throws. The loader is
		// configured on every bind: images are capped at 200 by 200, and the no_head drawable
		// shows while loading and when loading fails.
		FinalBitmap fb = ((BaseApplication)mContext.getApplicationContext()).getFinalBitmap();
		fb.configBitmapMaxHeight(200);
		fb.configBitmapMaxWidth(200);
		fb.configLoadfailImage(R.drawable.no_head);
		fb.configLoadingImage(R.drawable.no_head);
		// The image URL is the server prefix joined with the order's avatar path.
		fb.display(holder.iv, BaseApplication.SERVER+odr.getAvatar());
		final View currView = convertView;
		// Button ids are read once here so each listener can report which button was pressed.
		final int idCancel = holder.btn_cancel.getId();
		final int idDebt = holder.btn_debt.getId();
		final int idEvl =holder.btn_evaluation.getId();
		// Listeners are reassigned on every bind, so a recycled row always reports its current
		// position.
		if (whitchTab == 1) {
			holder.tv_orderState.setText("预约成功");
			holder.btn_evaluation.setVisibility(View.GONE);
			holder.buttonFrame.setVisibility(View.VISIBLE);
			holder.lines.setVisibility(View.VISIBLE);
			holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onListItemSubViewClick(parent, currView, position, idCancel);
				}
			});
			holder.btn_debt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onListItemSubViewClick(parent, currView, position, idDebt);
				}
			});
		} else if (whitchTab == 2) {
			holder.buttonFrame.setVisibility(View.GONE);
			holder.lines.setVisibility(View.GONE);
			holder.btn_evaluation.setVisibility(View.VISIBLE);
			// State codes other than 3, 4 and 5 keep the text from getOrderState.
			String state = odr.getState();
			if ("3".equals(state)) {
				holder.tv_orderState.setText("已完成");
			}
			if ("4".equals(state)) {
				holder.tv_orderState.setText("已拒单");
			}
			if ("5".equals(state)) {
				holder.tv_orderState.setText("已退单");
			}
			// A positive comment count greys the evaluation button; zero or less colours it
			// rgb(69, 191, 191).
			if (odr.getComCount() > 0) {
				holder.btn_evaluation.setBackgroundColor(Color.rgb(225, 225, 225));
			} else if(odr.getComCount() <= 0) {
				holder.btn_evaluation.setBackgroundColor(Color.rgb(69, 191, 191));
			}
			holder.btn_evaluation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					callback.onListItemSubViewClick(parent, currView, position, idEvl);
				}
			});
		}
		// The row click passes the row view's own id as the id argument, not a child view's id.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callback.onListViewItemClick(parent, currView, position, currView.getId());
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's views so getView looks them up only when a row is first inflated.
	 */
	class Holder {
		private RoundCornerImageView iv;
		private TextView tv_orderNo,tv_orderState, tv_tchSex; // 订单号,状态
		private ImageView iv_head;
		private TextView tv_tchName;
		private TextView tv_serviceName;
		private TextView tv_totalTime;
		private TextView tv_reverTime;
		private TextView  tv_tatalCost,tv_serviceType, tv_serviceAddr;
		private View buttonFrame; 
		private View lines; 
		private Button btn_cancel, btn_debt, btn_evaluation;
	}

}
