/*
 * Stand-in for afinal's AjaxCallBack: FinalHttp calls it on the main thread when the request starts,
 * then with the reply text or the failure.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
