/*
 * Binds list items into project_list_item rows in one of two modes fixed at construction. With
 * isOrder true each item is read as a TempProject and shown read-only with an "x" quantity label.
 * Otherwise each item is a ServiceProject whose row shows either a check box or add/decrease count
 * buttons, plus a details link. Taps on these children are forwarded to ListItemOnClickHelp with
 * the parent, the row view, the position and the tapped child's view id, so one handler can tell
 * the controls apart. Row children are looked up once, kept in a Holder stored as the view's tag,
 * and reused when a row is recycled.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.bean.ServiceProject;
import com.taldatec.xyy.ezuliao.bean.TempProject;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ProjectListAdapter extends AdapterBase {
	private ListItemOnClickHelp mCallback;
	private Context mContext;
	/**
	 * Decides the item type for the whole list: when true every item must be a TempProject, when
	 * false a ServiceProject, or the cast in getView throws ClassCastException.
	 */
	private boolean isOrder = false;

	public ProjectListAdapter(Context pContext, List pList,
			ListItemOnClickHelp callback, boolean isOrder) {
		super(pContext, pList);
		this.mCallback = callback;
		this.mContext = pContext;
		this.isOrder = isOrder;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		Holder holder;

		// A null view means no recycled row is available, so the layout is inflated and its
		// children looked up; otherwise the Holder saved in the tag gives the same children
		// without repeated findViewById calls.
		if (view == null) {
			holder = new Holder();
			view = getLayoutInflater().inflate(R.layout.project_list_item, null);

			holder.iv = (ImageView) view.findViewById(R.id.iv_tch_service_img);
			holder.chk_check = (CheckBox) view.findViewById(R.id.chk_project);
			holder.name = (TextView) view
					.findViewById(R.id.tv_service_serviceName);
			holder.unit = (TextView) view.findViewById(R.id.tv_service_unit);
			holder.price = (TextView) view
					.findViewById(R.id.tv_service_servicePrice);
			holder.time = (TextView) view
					.findViewById(R.id.tv_service_serviceTime);
			holder.openDetails = (TextView) view
					.findViewById(R.id.tv_service_openDetail);
			holder.ibtn_add = (ImageButton) view
					.findViewById(R.id.ibtn_tch_service_add);
			holder.ibtn_desc = (ImageButton) view
					.findViewById(R.id.ibtn_tch_service_desc);
			holder.updateCount = view.findViewById(R.id.view_update_count);
			holder.countOrCheck = (TextView) view.findViewById(R.id.tv_isCheck);
			holder.count = (TextView) view
					.findViewById(R.id.tv_service_setCount);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// The loader comes from the application object and is configured again on every bind,
		// capping decoded images at 200 by 200 before display.
		FinalBitmap fb = ((BaseApplication) mContext.getApplicationContext())
				.getFinalBitmap();
		fb.configBitmapMaxHeight(200);
		fb.configBitmapMaxWidth(200);
		if (isOrder) {
			TempProject pro = (TempProject) getItem(position);
			// A URL containing "http" is used as is; any other value is treated as a
			// server-relative path, so "/upload/a.jpg" becomes BaseApplication.SERVER +
			// "/upload/a.jpg". A null URL throws NullPointerException here.
			if (pro.getImg_url().contains("http")) {
				fb.display(holder.iv, pro.getImg_url());
			} else {
				fb.display(holder.iv, BaseApplication.SERVER + pro.getImg_url());
			}
			holder.name.setText(pro.getTitle());
			holder.price.setText(pro.getSell_price());
			holder.time.setText(pro.getTtime());
			holder.unit.setText(pro.getDw());
			// Order mode hides the check box, the count controls and the details link and attaches
			// no listeners, leaving only the quantity label as the row's changing part.
			holder.chk_check.setVisibility(View.GONE);
			holder.updateCount.setVisibility(View.GONE);
			holder.countOrCheck.setVisibility(View.VISIBLE);
			// A quantity of 3 is shown as "x3".
			holder.countOrCheck.setText("x" + pro.getQuantitys());
			holder.openDetails.setVisibility(View.GONE);
		} else {
			ServiceProject pro = (ServiceProject) getItem(position);
			if (pro.getImg_url().contains("http")) {
				fb.display(holder.iv, pro.getImg_url());
			} else {
				fb.display(holder.iv, BaseApplication.SERVER + pro.getImg_url());
			}
			holder.name.setText(pro.getProj_name());
			holder.price.setText(pro.getProj_price());
			holder.time.setText(pro.getProj_time());
			holder.unit.setText(pro.getProj_unit());
			// The view ids tell the callback which sub view was tapped.
			final View currentView = view;
			final long openid = holder.openDetails.getId();
			final long checkid = holder.chk_check.getId();
			final long addid = holder.ibtn_add.getId();
			final long descid = holder.ibtn_desc.getId();
			// Any isCheck value other than "1" hides the check box and shows the count controls;
			// "1" shows the check box alone. A null isCheck throws.
			if (!pro.getIsCheck().equals("1")) {
				holder.chk_check.setVisibility(View.GONE);
				holder.countOrCheck.setVisibility(View.GONE);
				holder.updateCount.setVisibility(View.VISIBLE);
				holder.count.setText(pro.getCount());
				// Listeners are attached again on every bind, replacing those from the row's
				// earlier use, so a recycled row reports its current position.
				holder.ibtn_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCallback.onListItemSubViewClick(parent, currentView,
								position, addid);
					}
				});
				holder.ibtn_desc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCallback.onListItemSubViewClick(parent, currentView,
								position, descid);
					}
				});
			} else {
				holder.chk_check.setVisibility(View.VISIBLE);
				holder.updateCount.setVisibility(View.GONE);
			}
			// The check box and details listeners are set whatever isCheck holds; in the count
			// branch the check box is hidden, so its listener only fires in the "1" case.
			holder.chk_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mCallback.onListItemSubViewClick(parent, currentView, position,
							checkid);
				}
			});
			holder.openDetails.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.onListItemSubViewClick(parent, currentView, position,
							openid);
				}
			});
		}

		return view;
	}

	/**
	 * Caches the row's child views so a recycled row can be rebound without looking them up again.
	 */
	class Holder {
		private ImageView iv;
		private TextView name;
		private TextView unit;
		private TextView countOrCheck;

		private CheckBox chk_check;
		private TextView price;
		private TextView time;
		private TextView openDetails;
		private ImageButton ibtn_add;
		private ImageButton ibtn_desc;
		private View updateCount;
		private TextView count;
	}

}
