/*
 * Shows one Bitmap per report_list_item row, reading count, items and ids straight from the list
 * given to the constructor rather than through AdapterBase. Rows are recycled through a tagged
 * Holder, and each bind only sets the image.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;

import java.util.List;

public class ReportAdapter extends BaseAdapter {

	/**
	 * Kept by reference as passed in, so the caller's later changes to the list are what the
	 * adapter reads.
	 */
	private List<Bitmap> bmp;
	private Context mContext;
	private ListItemOnClickHelp callBack;

	public ReportAdapter(Context pContext, List<Bitmap> bitmap,
			ListItemOnClickHelp callBack) {
		this.mContext = pContext;
		this.callBack = callBack;
		this.bmp = bitmap;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		Holder holder;

		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.report_list_item, null);
			holder.iv = (ImageView) view.findViewById(R.id.iv_report_img);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// Reads bmp at this position; a position outside the list throws
		// IndexOutOfBoundsException.
		Bitmap bt = (Bitmap) getItem(position);
		holder.iv.setImageBitmap(bt);
		return view;
	}

	@Override
	public int getCount() {
		return this.bmp.size();
	}

	@Override
	public Object getItem(int position) {
		return this.bmp.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}

	class Holder {
		private ImageView iv;

	}

}
