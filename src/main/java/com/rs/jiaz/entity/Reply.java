/*
 * Read-only comment record. Its ptime is a raw long time, not formatted text.
 */
package com.rs.jiaz.entity;

/**
 * 评论
 */
public class Reply {

	private String author;
	private String content;
	private long ptime;

	public String getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}

	public long getPtime() {
		return ptime;
	}
}
