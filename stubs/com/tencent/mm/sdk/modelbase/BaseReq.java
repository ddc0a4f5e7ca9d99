/*
 * Stand-in for the WeChat SDK's BaseReq: a request to WeChat, by type.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public abstract int getType();
}
