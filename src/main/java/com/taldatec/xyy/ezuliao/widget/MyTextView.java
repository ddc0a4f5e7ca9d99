/*
 * Adds nothing to the platform text view; its one constructor is the one layout inflation calls.
 */
package com.taldatec.xyy.ezuliao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 列表中的名字
 */
public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
