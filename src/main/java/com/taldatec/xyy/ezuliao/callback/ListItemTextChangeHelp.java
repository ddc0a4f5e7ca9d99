/*
 * Reports a text change in a view inside a list row, with its position and id.
 */
package com.taldatec.xyy.ezuliao.callback;

import android.view.View;
import android.view.ViewGroup;

/**
 * EditText内容监听器
 */
public interface ListItemTextChangeHelp {
	void onListItemSubTextChange(ViewGroup parent, View v, int position,
			long id);
}
