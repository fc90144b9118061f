/*
 * Read-only wrapper for one hit count, which reads 0 when unset.
 */
package com.rs.jiaz.entity;

/**
 * 点击量
 */
public class HitsModel {

	private int hits;

	public int getHits() {
		return hits;
	}
}
