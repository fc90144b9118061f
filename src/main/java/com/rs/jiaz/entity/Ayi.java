/*
 * Read-only Ayi record that uses the same article-style keys as Article, such as aid, title,
 * author and copyfrom, and adds keywords, tips, a note and pingcount. Numbers that are never set
 * read 0, strings read null, and addtime is text rather than a long.
 */
package com.rs.jiaz.entity;

/**
 * 阿姨
 */
public class Ayi {

	private int aid;
	private String title;
	private String author;
	private String copyfrom;
	private String keywords;
	private String content;
	private String description;
	private String imgurl;
	private String addtime;
	/**
	 * The three tips are separate fields, not a list, so a fourth tip needs its own field and
	 * getter.
	 */
	private String tipi;
	private String tipii;
	private String tipiii;
	private String note;
	private int pingcount;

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

	public String getKeywords() {
		return keywords;
	}

	public String getContent() {
		return content;
	}

	public String getDescription() {
		return description;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getTipi() {
		return tipi;
	}

	public String getTipii() {
		return tipii;
	}

	public String getTipiii() {
		return tipiii;
	}

	public String getNote() {
		return note;
	}

	public int getPingcount() {
		return pingcount;
	}
}
