/*
 * Submit reply. Callers treat status 1 as success and show message either way.
 */
package com.rs.jiaz.entity;

/**
 * 提交后返回的提示
 */
public class JsonTip {

	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
