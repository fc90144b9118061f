/*
 * Stand-in for the xUtils library's HttpRequest (see HttpUtils): only its method names.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only GET and POST; xUtils also has PUT and DELETE.
		 */
		GET, POST
	}
}
