/*
 * Stand-in for the pull-to-refresh library's PullableListView: a ListView that can be pulled down
 * when its first row shows whole, and up when its last row shows whole.
 */
package com.jingchen.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		int last = getLastVisiblePosition();
		return last == getCount() - 1 && getChildAt(last - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight();
	}
}
