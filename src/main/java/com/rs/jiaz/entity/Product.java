/*
 * Read-only product record. The price is a double, and ProTypeiActivity joins BASE before the
 * cover path to load its image.
 */
package com.rs.jiaz.entity;

/**
 * 产品
 */
public class Product {

	private int id;
	private String title;
	private double price;
	private String description;
	private String cover;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public double getPrice() {
		return price;
	}

	public String getDescription() {
		return description;
	}

	public String getCover() {
		return cover;
	}
}
