/*
 * Binds Evaluations entries to rows that show the reviewer's name, an order number, a time and a
 * head image loaded from the server. A tap anywhere on a row goes to the callback's
 * onListViewItemClick with the row's position.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.bean.Evaluations;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.widget.CircleImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 
 * <p>
 * Title: EvaluationListAdapter
 * </p>
 * <p>
 * Description: 点评
 * </p>
 * 
 */

public class EvaluationListAdapter extends AdapterBase {
	private ListItemOnClickHelp callBack;
	private Context mContext;

	public EvaluationListAdapter(Context context, List list,
			ListItemOnClickHelp callBack) {
		super(context, list);
		this.callBack = callBack;
		this.mContext = context;
	}

	class Holder {
		// 名字
		private TextView name;
		// 时间
		private TextView time;
		// 头像
		private CircleImageView iv_head;
		// 订单号
		private TextView orderNo;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = getLayoutInflater().inflate(
					R.layout.client_evaluation_list_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_evaluation_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_eval_time);
			holder.iv_head = (CircleImageView) convertView
					.findViewById(R.id.iv_eval_head);
			holder.orderNo = (TextView) convertView
					.findViewById(R.id.tv_eval_orderNo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Evaluations eva = (Evaluations) getItem(position);
		// Each bind caps the shared loader at 200x200 before loading SERVER followed by the
		// entry's image path.
		FinalBitmap fb = ((BaseApplication) mContext.getApplicationContext())
				.getFinalBitmap();
		fb.configBitmapMaxHeight(200);
		fb.configBitmapMaxWidth(200);
		fb.display(holder.iv_head, BaseApplication.SERVER + eva.getImgUrl());

		// Name, order number and time are shown exactly as the bean returns them, with no
		// formatting.
		holder.name.setText(eva.getEvalName());
		holder.orderNo.setText(eva.getOrderNo());
		holder.time.setText(eva.getEvalTime());
		// Copied into a final so the anonymous listener can capture it.
		final View itemView = convertView;
		// The listener is replaced on each bind, so a recycled row reports its current position.
		// The id passed on is the row view's own id, not a child's.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.onListViewItemClick(parent, itemView,
						position, itemView.getId());
			}
		});
		return convertView;
	}
}
