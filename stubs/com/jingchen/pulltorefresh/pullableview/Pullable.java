/*
 * Stand-in for the pull-to-refresh library's Pullable: a child view says whether it can be pulled.
 */
package com.jingchen.pulltorefresh.pullableview;

public interface Pullable {
	/** At the top: a pull down refreshes. */
	boolean canPullDown();

	/** At the bottom: a pull up loads more. */
	boolean canPullUp();
}
