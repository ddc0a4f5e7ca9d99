/*
 * Callback through which a fragment hands back an int source code and a Bundle.
 */
package com.taldatec.xyy.ezuliao.callback;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment回调接口
 */
public interface FragmentCallback {
	public void onFragmentCallback(Fragment fragment, int from, Bundle bundle);
}
