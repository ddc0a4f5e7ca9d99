/*
 * Supplies four pager pages by class name: the teacher, looked, conversation-list and self
 * fragments, in that order. getItem builds a fresh fragment by reflection through
 * Fragment.instantiate, so each class needs a public no-argument constructor. FragmentPagerAdapter
 * calls getItem only when it has no fragment stored for that position.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.taldatec.xyy.ezuliao.fragment.LookedFragment;
import com.taldatec.xyy.ezuliao.fragment.SelfFragment;
import com.taldatec.xyy.ezuliao.fragment.TeacherFragment;
import com.yuntongxun.kitsdk.ui.ECConversationListFragment;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * The array order is the page order, and its length of four is the page count returned by
	 * getCount.
	 */
	private String[] fragmetns = {TeacherFragment.class.getName(),LookedFragment.class.getName(), ECConversationListFragment.class.getName(), SelfFragment.class.getName()};

	private Context mContext;

	public MyFragmentPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return fragmetns.length;
	}

	@Override
	public Fragment getItem(int position) {
		return Fragment.instantiate(mContext, fragmetns[position]);
	}

}
