/*
 * Read-only version string and its address, as sent by the server. There are no setters.
 */
package com.rs.jiaz.entity;

/**
 * 服务器端的版本信息
 */
public class AppVersion {

	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
}
