/*
 * Lazily creates one shared Gson. getInstance is synchronized, so two threads cannot each create
 * their own.
 */
package com.rs.jiaz.net;

import com.google.gson.Gson;

/**
 * 全局唯一的Gson
 */
public class MyGson {

	private static Gson mGson;

	public static synchronized Gson getInstance() {
		if (mGson == null) {
			mGson = new Gson();
		}
		return mGson;
	}
}
