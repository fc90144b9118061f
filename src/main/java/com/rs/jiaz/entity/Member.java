/*
 * Read-only member record holding mid and mname, with no setters.
 */
package com.rs.jiaz.entity;

/**
 * 会员
 */
public class Member {

	private int mid;
	private String mname;

	public int getMid() {
		return mid;
	}

	public String getMname() {
		return mname;
	}
}
