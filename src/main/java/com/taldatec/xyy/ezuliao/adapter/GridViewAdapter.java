/*
 * Shows a grid of image paths, each loaded from SERVER followed by the path. In "edit" mode the
 * last entry is not loaded; that cell shows an add icon instead, so the caller's list must reserve
 * its final slot for it. Every cell, including the add cell, forwards taps on its image to the
 * callback with its position. The image loader is configured once in the constructor with a
 * 200x200 cap and no_head as both the loading and the failure image.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.widget.RoundImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 
 * <p>
 * Title: GridViewAdapter
 * </p>
 * <p>
 * Description: 邀约时候的gridview的适配器
 * </p>
 * 
 */

public class GridViewAdapter extends BaseAdapter {
	private List<String> urls;
	private Context mContext;
	// 标记edit为老师自己编辑邀约状态，否则就是老师查看邀约
	private String flag = "";
	private FinalBitmap fb = null;
	
	private ListItemOnClickHelp callBack;

	public GridViewAdapter(Context context, List<String> urls,ListItemOnClickHelp callBack,
			String flag) {
		this.mContext = context;
		this.urls = urls;
		this.flag = flag;
		this.callBack = callBack;
		fb = ((BaseApplication) mContext.getApplicationContext()).getFinalBitmap();
		fb.configBitmapMaxHeight(200);
		fb.configBitmapMaxWidth(200);
		fb.configLoadfailImage(R.drawable.no_head);
		fb.configLoadingImage(R.drawable.no_head);
	}

	class Holder {
		private RoundImageView iv;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridview_list_item, null);
			holder.iv = (RoundImageView) convertView
					.findViewById(R.id.iv_gridView_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// For example, with three entries in edit mode, positions 0 and 1 load images and position
		// 2 shows add_address. In view mode all three load.
		if ("edit".equals(flag)) {
			if (position == urls.size() - 1) {
				holder.iv.setFocusable(true);
				holder.iv.setClickable(true);
				holder.iv.setImageResource(R.drawable.add_address);
			} else {
				fb.display(holder.iv, BaseApplication.SERVER + urls.get(position));
			}
		} else {
			fb.display(holder.iv, BaseApplication.SERVER + urls.get(position));
		}
		
		final Holder itemHolder = holder;
		// Every cell's image view has the same id, so the receiver must use the position to tell
		// cells apart.
		final long itemId = holder.iv.getId();

		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view handed to the callback is the tapped image view, not the whole cell.
				callBack.onListItemSubViewClick(parent, itemHolder.iv, position, itemId);
				
			}
		});
		return convertView;
	}
}
