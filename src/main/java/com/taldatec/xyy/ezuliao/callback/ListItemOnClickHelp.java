/*
 * Separates a click on a child view inside a list row from a click on the whole row, each
 * reporting position and id.
 */
package com.taldatec.xyy.ezuliao.callback;

import android.view.View;
import android.view.ViewGroup;

/**
 * 在ListView的Item里面的TextView设置setOnclickListener，而Item对它的响应是listview.setOnItemClickListener()
 * 点击子视图的问题 
 */
public interface ListItemOnClickHelp {
	void onListItemSubViewClick(ViewGroup parent, View v, int position,
			long id);

	void onListViewItemClick(ViewGroup parent, View v, int position, long id);
}
