/*
 * Stand-in for the Yuntongxun IM kit's conversation list (the IM service can't be had here): it
 * shows that there are no conversations.
 */
package com.yuntongxun.kitsdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ECConversationListFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView empty = new TextView(getActivity());
		empty.setGravity(Gravity.CENTER);
		empty.setText("暂无会话");
		return empty;
	}
}
