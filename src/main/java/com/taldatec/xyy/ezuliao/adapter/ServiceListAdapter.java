/*
 * Shows the price, time and unit of each ServiceProject in a project_det_list_item row, with no
 * image and no click handling, reusing rows through a Holder kept in the view tag.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.bean.ServiceProject;

import java.util.List;

public class ServiceListAdapter extends AdapterBase {
	private Context mContext;

	public ServiceListAdapter(Context pContext, List pList) {
		super(pContext, pList);
		this.mContext = pContext;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		Holder holder;

		if (view == null) {
			holder = new Holder();
			view = getLayoutInflater().inflate(R.layout.project_det_list_item,
					null);
			holder.price = (TextView) view
					.findViewById(R.id.tv_det_projectPrice);
			holder.time = (TextView) view.findViewById(R.id.tv_det_projectTime);
			holder.unit = (TextView) view.findViewById(R.id.tv_det_projectUnit);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// Every item must be a ServiceProject or this cast throws.
		ServiceProject pro = (ServiceProject) getItem(position);

		holder.price.setText(pro.getProj_price());
		holder.time.setText(pro.getProj_time());
		holder.unit.setText(pro.getProj_unit());

		return view;
	}

	class Holder {
		private TextView price;
		private TextView time;
		private TextView unit;
	}

}
