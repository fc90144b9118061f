/*
 * Read-only article summary used in list rows and search results. Its date is a raw long rather
 * than text, and numeric fields that are never set read 0.
 */
package com.rs.jiaz.entity;

/**
 * 文章
 */
public class Article {

	private int aid;
	private String title;
	private String author;
	private String copyfrom;
	private String description;
	private String imgurl;
	private long date;

	public int getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getCopyfrom() {
		return copyfrom;
	}

	public String getDescription() {
		return description;
	}

	public String getImgurl() {
		return imgurl;
	}

	public long getDate() {
		return date;
	}
}
