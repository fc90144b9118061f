/*
 * Static front for HTTP GET and POST. Every call goes through one shared AsyncHttpClient. Each
 * caller's handler is wrapped by hold, which keeps the wrapper in the waiting set from the moment
 * the request is made until onFinish.
 */
package com.rs.jiaz.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashSet;
import java.util.Set;

/**
 * 异步请求，所有请求共用一个AsyncHttpClient
 */
public class MyAsyncHttp {

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * AsyncHttpClient只弱引用回调，回调在主线程执行前可能被回收而丢失结果，所以在回调结束前一直引用它
	 */
	private static Set<AsyncHttpResponseHandler> waiting = new HashSet<AsyncHttpResponseHandler>();

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, hold(handler));
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, hold(handler));
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, hold(handler));
	}

	/**
	 * The wrapper passes on only onSuccess(String) and onFailure(Throwable, String). In onFinish
	 * it removes itself from waiting without calling the caller's onFinish.
	 */
	private static AsyncHttpResponseHandler hold(final AsyncHttpResponseHandler handler) {
		AsyncHttpResponseHandler held = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				handler.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				handler.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				waiting.remove(this);
			}
		};
		waiting.add(held);
		return held;
	}
}
