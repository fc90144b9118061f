/*
 * Stand-in for the xUtils library's HttpException (see HttpUtils): a failed request.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps no status code, unlike xUtils' getExceptionCode().
	 */
	public HttpException(String message) {
		super(message);
	}
}
