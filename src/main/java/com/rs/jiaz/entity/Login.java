/*
 * Read-only login reply holding a status, a message and a Member, which is null if not sent.
 */
package com.rs.jiaz.entity;

/**
 * 登录返回
 */
public class Login {

	private int status;
	private String message;
	private Member member;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public Member getMember() {
		return member;
	}
}
