/*
 * Stand-in for the pull-to-refresh library's PullToRefreshLayout: it holds a Pullable child; a pull
 * past the top of it calls onRefresh, a pull past its bottom onLoadMore, and refreshFinish ends
 * whichever is running (until then no new pull starts one).
 */
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.jingchen.pulltorefresh.pullableview.Pullable;

public class PullToRefreshLayout extends FrameLayout {
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener mListener;
	private boolean running;
	private float downY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Ends the refresh or load-more that is running; result is SUCCEED or FAIL. */
	public void refreshFinish(int result) {
		running = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !running && mListener != null
				&& getChildAt(0) instanceof Pullable) {
			float pulled = ev.getY() - downY;
			float distance = 60 * getResources().getDisplayMetrics().density;
			Pullable child = (Pullable) getChildAt(0);
			if (pulled > distance && child.canPullDown()) {
				running = true;
				mListener.onRefresh(this);
			} else if (-pulled > distance && child.canPullUp()) {
				running = true;
				mListener.onLoadMore(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
