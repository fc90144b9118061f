/*
 * Read-only pair of an ad's image path and its link address, with no setters.
 */
package com.rs.jiaz.entity;

/**
 * 广告
 */
public class Ad {

	private String imagePath;
	private String url;

	public String getImagePath() {
		return imagePath;
	}

	public String getUrl() {
		return url;
	}
}
