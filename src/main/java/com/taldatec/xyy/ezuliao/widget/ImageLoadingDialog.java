/*
 * Shows a plain dialog whose only content is a padded text view saying that a picture is loading.
 */
package com.taldatec.xyy.ezuliao.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * 图片加载中的提示框
 */
public class ImageLoadingDialog extends Dialog {

	public ImageLoadingDialog(Context context) {
		super(context);
		TextView text = new TextView(context);
		text.setPadding(40, 40, 40, 40);
		text.setText("图片加载中...");
		setContentView(text);
	}
}
