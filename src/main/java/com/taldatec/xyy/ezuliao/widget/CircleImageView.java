/*
 * Adds nothing to RoundImageView except the two-argument constructor that layout inflation uses.
 */
package com.taldatec.xyy.ezuliao.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片（评价人的头像）
 */
public class CircleImageView extends RoundImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
