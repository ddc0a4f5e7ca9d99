/*
 * List adapter base holding the data list and a LayoutInflater; subclasses must still supply
 * getView and reach both through the getters.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：数据为一个List
 */
public abstract class AdapterBase extends BaseAdapter {
	private final List mList;
	private final LayoutInflater mInflater;

	public AdapterBase(Context context, List list) {
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	public List getList() {
		return mList;
	}

	public LayoutInflater getLayoutInflater() {
		return mInflater;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when rows are added or removed.
		return position;
	}
}
