/*
 * Binds ServiceProject items into service_set_list_item rows whose price is an editable field. In
 * order mode the row is display only: price, time plus unit and an "x" count sit in the details
 * slot, all in red. Otherwise taps on the details link go to ListItemOnClickHelp, and every edit
 * of the price text goes to ListItemTextChangeHelp, each with the parent, the row view, the
 * position and that child's view id. The Holder keeps the watcher last attached to the price
 * field, so a recycled row can detach it before its text is reset.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.bean.ServiceProject;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.callback.ListItemTextChangeHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ProjectSetListAdapter extends AdapterBase {
	private ListItemOnClickHelp mCallback;
	private ListItemTextChangeHelp mTextChangeCallback;
	private Context mContext;
	private boolean isOrder = false;

	public ProjectSetListAdapter(Context pContext, List pList,
			ListItemOnClickHelp callback, ListItemTextChangeHelp changeCallback,
			boolean isOrder) {
		super(pContext, pList);
		this.mCallback = callback;
		this.mTextChangeCallback = changeCallback;
		this.mContext = pContext;
		this.isOrder = isOrder;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		Holder holder;

		if (view == null) {
			holder = new Holder();
			view = getLayoutInflater().inflate(R.layout.service_set_list_item,
					null);
			holder.iv = (ImageView) view.findViewById(R.id.iv_project_img);
			holder.name = (TextView) view.findViewById(R.id.tv_set_projectName);
			holder.price = (EditText) view
					.findViewById(R.id.tv_set_projectPrice);
			holder.time = (TextView) view.findViewById(R.id.tv_set_projectTime);
			holder.unit = (TextView) view.findViewById(R.id.project_text);
			holder.openDetails = (TextView) view
					.findViewById(R.id.tv_project_setDetail);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		ServiceProject pro = (ServiceProject) getItem(position);
		holder.name.setText(pro.getProj_name());

		FinalBitmap fb = ((BaseApplication) mContext.getApplicationContext())
				.getFinalBitmap();
		fb.configBitmapMaxHeight(200);
		fb.configBitmapMaxWidth(200);
		if (pro.getImg_url().contains("http")) {
			fb.display(holder.iv, pro.getImg_url());
		} else {
			fb.display(holder.iv, BaseApplication.SERVER + pro.getImg_url());
		}
		
		if (isOrder) {
			holder.unit.setText("￥");
			// Color.rgb(253, 77, 77) is used for every text in order mode.
			holder.unit.setTextColor(Color.rgb(253, 77, 77));
			holder.price.setText(pro.getProj_price());
			holder.price.setTextColor(Color.rgb(253, 77, 77));
			// Time and unit are joined with no separator, so "60" and "min" show as "60min".
			holder.time.setText(pro.getProj_time() + pro.getProj_unit());
			holder.time.setTextColor(Color.rgb(253, 77, 77));
			holder.openDetails.setText("x" + pro.getCount());
			holder.openDetails.setTextColor(Color.rgb(253, 77, 77));
		} else {

			// The old watcher must come off before setText. Otherwise setting the new price would
			// fire the previous binding's afterTextChanged with the old position, and each rebind
			// would add another watcher to the field.
			holder.price.removeTextChangedListener(holder.watcher);
			holder.price.setText(pro.getProj_price());
			holder.time.setText(pro.getProj_time() + pro.getProj_unit());
			final View currentView = view;
			final long openid = holder.openDetails.getId();
			final long priceid = holder.price.getId();
			holder.openDetails.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.onListItemSubViewClick(parent, currentView, position,
							openid);
				}
			});
			// The new watcher is stored in the Holder as it is attached, for the removal above on
			// the next bind. Only afterTextChanged reports, once per change to the price text,
			// after the initial setText above.
			holder.price.addTextChangedListener(holder.watcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {
					mTextChangeCallback.onListItemSubTextChange(parent,
							currentView, position, priceid);
				}
			});
		}
		return view;
	}

	class Holder {
		private ImageView iv;
		private TextView name;
		private EditText price;
		private TextView time;
		private TextView unit;
		private TextView openDetails;
		/**
		 * Last watcher attached to price; consulted only in the non-order branch.
		 */
		private TextWatcher watcher;
	}

}
