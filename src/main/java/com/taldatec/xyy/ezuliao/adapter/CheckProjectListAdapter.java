/*
 * Builds list rows for service projects, each showing name, price, time, unit, a fixed
 * required-item label and an image from the server, and opens a details screen when a row is
 * tapped. getView reuses recycled rows through a Holder kept in the view's tag, binds the item at
 * the given position, and sets a click listener that passes the detail page URL, time and name in
 * a Bundle.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.TchOrderServiceDetailsActivity;
import com.taldatec.xyy.ezuliao.bean.ServiceProject;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CheckProjectListAdapter extends AdapterBase {
	private Context mContext;

	public CheckProjectListAdapter(Context context, List list) {
		super(context, list);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are cached in a Holder tag to skip findViewById on later reuse.
		if (null == convertView) {
			holder = new Holder();
			convertView = getLayoutInflater().inflate(
					R.layout.service_project_checked, null);
			holder.price = (TextView) convertView
					.findViewById(R.id.tv_pro_money);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_pro_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_pro_time);
			holder.unit = (TextView) convertView.findViewById(R.id.tv_pro_unit);
			holder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_pro_type);
			holder.iv_img = (ImageView) convertView
					.findViewById(R.id.iv_pro_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Every item in the list must be a ServiceProject, or this cast throws ClassCastException.
		final ServiceProject pro = (ServiceProject) this.getItem(position);

		holder.tv_name.setText(pro.getProj_name());
		holder.price.setText(pro.getProj_price());
		holder.time.setText(pro.getProj_time());
		holder.unit.setText(pro.getProj_unit());
		holder.tv_type.setText("必选项目");
		FinalBitmap fb = FinalBitmap.create(mContext);
		// The image path from the project is appended directly to the server base address.
		fb.display(holder.iv_img, BaseApplication.SERVER + pro.getImg_url());

		// The listener is replaced on every bind, so a recycled row opens the project it currently
		// shows and not the one it first displayed.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						TchOrderServiceDetailsActivity.class);
				Bundle b = new Bundle();
				// The detail page is found by the project's id, given as a query parameter.
				b.putString("url", BaseApplication.SERVER + "/ashx/goods/detail.aspx?id=" + pro.getId());
				b.putString("time", pro.getProj_time());
				b.putString("name", pro.getProj_name());
				intent.putExtras(b);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder {
		private TextView tv_name;// 服务项名称
		private TextView tv_type;// 选/必选
		private TextView time;// 服务项时间
		private TextView unit;// 计量单位
		private TextView price;// 服务项价格
		private ImageView iv_img;// 服务项图片
	}
}
