/*
 * Read-only menu entry of typeid, pid and name, with no setters.
 */
package com.rs.jiaz.entity;

/**
 * 菜单
 */
public class Menu {

	private int typeid;
	private int pid;
	private String name;

	public int getTypeid() {
		return typeid;
	}

	public int getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}
}
