/*
 * Read-only region record of two ids and a name. Its toString yields that name, or null when the
 * name is unset.
 */
package com.rs.jiaz.entity;

/**
 * 地区
 */
public class City {

	private int cityid;
	private int pid;
	private String name;

	public int getCityid() {
		return cityid;
	}

	public int getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	/**
	 * 滚轮和标签显示的是地区名
	 */
	@Override
	public String toString() {
		return name;
	}
}
