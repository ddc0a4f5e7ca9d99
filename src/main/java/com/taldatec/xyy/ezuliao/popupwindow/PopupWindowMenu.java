/*
 * A focusable popup showing a single-column list of strings, with its width given in dp and its
 * height fitted to the list.
 */
package com.taldatec.xyy.ezuliao.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 弹出菜单：一列选项，宽度以dp计
 */
public class PopupWindowMenu extends PopupWindow {

	public PopupWindowMenu(Activity context, AdapterView.OnItemClickListener listener, List<String> items, int width) {
		super(context);
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(listener);
		setContentView(list);
		// Converts dp to pixels; for example, 120 dp at density 2.0 gives 240 px.
		setWidth((int) (width * context.getResources().getDisplayMetrics().density));
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A background drawable is set so that a touch outside the popup can dismiss it; being
		// focusable, the popup also takes the back key.
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}
}
