/*
 * Binds ServiceProject items into service_pro_list_item rows with an image, name, price, time,
 * unit and a count between add and decrease buttons. Button taps go to
 * ListItemOnClickHelp.onListItemSubViewClick with that button's view id. A tap elsewhere on the
 * row goes to onListViewItemClick with the row view's own id. The adapter never changes a count
 * itself: the label shows the item's getCount at bind time, so a change only appears after the row
 * is bound again. Images use the shared FinalBitmap, with relative paths prefixed by
 * BaseApplication.SERVER.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.bean.ServiceProject;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class TchServiceListAdapter extends AdapterBase {
	private ListItemOnClickHelp mCallback;
	private Context mContext;

	public TchServiceListAdapter(Context pContext, List pList,
			ListItemOnClickHelp callback) {
		super(pContext, pList);
		this.mCallback = callback;
		this.mContext = pContext;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		Holder holder;

		if (view == null) {
			holder = new Holder();
			view = getLayoutInflater().inflate(R.layout.service_pro_list_item,
					null);
			holder.iv = (ImageView) view.findViewById(R.id.iv_pro_item_img);
			holder.name = (TextView) view.findViewById(R.id.tv_pro_item_name);
			holder.unit = (TextView) view.findViewById(R.id.tv_pro_item_unit);
			holder.price = (TextView) view.findViewById(R.id.tv_pro_item_money);
			holder.time = (TextView) view.findViewById(R.id.tv_pro_item_time);
			holder.ibtn_add = (ImageButton) view
					.findViewById(R.id.ibtn_pro_item_add);
			holder.ibtn_desc = (ImageButton) view
					.findViewById(R.id.ibtn_pro_item_desc);
			holder.count = (TextView) view.findViewById(R.id.tv_pro_item_count);
            view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		FinalBitmap fb = ((BaseApplication) mContext.getApplicationContext())
				.getFinalBitmap();
		fb.configBitmapMaxHeight(200);
		fb.configBitmapMaxWidth(200);
		ServiceProject pro = (ServiceProject) getItem(position);
		// A URL containing "http" is used as is, otherwise it is prefixed with the server address;
		// a null URL throws.
		if (pro.getImg_url().contains("http")) {
			fb.display(holder.iv, pro.getImg_url());
		} else {
			fb.display(holder.iv, BaseApplication.SERVER + pro.getImg_url());
		}
		holder.name.setText(pro.getProj_name());
		holder.price.setText(pro.getProj_price());
		holder.time.setText(pro.getProj_time());
		holder.unit.setText(pro.getProj_unit());
		holder.count.setText("0");

		// The row view and button ids are captured as finals for the listeners, so the callback
		// can tell add from decrease by id.
		final View currentView = view;
		final long addid = holder.ibtn_add.getId();
		final long descid = holder.ibtn_desc.getId();
		// The item's own count string, not the adapter's item count.
		holder.count.setText(pro.getCount());
		holder.ibtn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onListItemSubViewClick(parent, currentView, position, addid);
			}
		});
		holder.ibtn_desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback
						.onListItemSubViewClick(parent, currentView, position, descid);
			}
		});
		// The whole-row listener is replaced on every bind, so a recycled row reports its current
		// position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onListViewItemClick(parent, currentView, position,
						currentView.getId());
			}
		});
		return view;
	}

	class Holder {
		private ImageView iv;
		private TextView name;
		private TextView unit;
		private TextView price;
		private TextView time;
		private ImageButton ibtn_add;
		private ImageButton ibtn_desc;
		private TextView count;

	}

}
