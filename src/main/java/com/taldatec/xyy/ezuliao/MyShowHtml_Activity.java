/*
 * Web page screen of ShowHtml_Activity with an "编辑" title-bar action that opens
 * RichEditorActivity.
 */
package com.taldatec.xyy.ezuliao;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的风采展示：文章列表网页，"编辑"写新文章
 */
public class MyShowHtml_Activity extends ShowHtml_Activity {
	@ViewInject(id = R.id.tv_title_right, click = "edit_Click")
	TextView tv_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_edit.setVisibility(View.VISIBLE);
		tv_edit.setText("编辑");
	}

	public void edit_Click(View v) {
		openActivity(RichEditorActivity.class);
		// Finishing here means leaving the editor does not come back to this page.
		finish();
	}
}
