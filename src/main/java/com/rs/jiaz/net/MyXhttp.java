/*
 * Lazily creates one shared xUtils HttpUtils. getInstance is synchronized, so concurrent first
 * calls still get the same instance.
 */
package com.rs.jiaz.net;

import com.lidroid.xutils.HttpUtils;

/**
 * 全局唯一的xUtils请求
 */
public class MyXhttp {

	private static HttpUtils mHttpUtils;

	public static synchronized HttpUtils getInstance() {
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils();
		}
		return mHttpUtils;
	}
}
