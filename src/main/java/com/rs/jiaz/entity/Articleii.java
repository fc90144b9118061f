/*
 * Read-only article detail: Article's fields plus the full content. The time is kept as the string
 * addtime, so any code that needs a number must parse it.
 */
package com.rs.jiaz.entity;

/**
 * 文章详细
 */
public class Articleii {

	private int aid;
	private String title;
	private String author;
	private String copyfrom;
	private String description;
	private String content;
	private String imgurl;
	private String addtime;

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

	public String getContent() {
		return content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getAddtime() {
		return addtime;
	}
}
