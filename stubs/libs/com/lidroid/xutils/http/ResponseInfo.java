/*
 * Stand-in for the xUtils library's ResponseInfo (see HttpUtils): the answer's body.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/**
	 * Only the body; xUtils' ResponseInfo also holds the status code.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
