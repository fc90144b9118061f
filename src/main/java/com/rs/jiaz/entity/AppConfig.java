/*
 * Read-only app settings: banner image names, one phone number and the ad list. A list that is
 * never set stays null.
 */
package com.rs.jiaz.entity;

import java.util.List;

/**
 * app配置：轮播图、电话、广告
 */
public class AppConfig {

	private List<String> flash;
	private String tel;
	private List<Ad> listAd;

	public List<String> getFlash() {
		return flash;
	}

	public String getTel() {
		return tel;
	}

	public List<Ad> getListAd() {
		return listAd;
	}
}
