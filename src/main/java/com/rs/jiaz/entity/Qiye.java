/*
 * Read-only company record shown by NQiyeAdapter, which puts labels before tel and address and
 * loads logo as an image name under Constant.URL_IMAGE.
 */
package com.rs.jiaz.entity;

/**
 * 企业
 */
public class Qiye {

	private int qid;
	private String title;
	private String tel;
	private String address;
	private String logo;
	private String url;

	public int getQid() {
		return qid;
	}

	public String getTitle() {
		return title;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

	public String getLogo() {
		return logo;
	}

	public String getUrl() {
		return url;
	}
}
