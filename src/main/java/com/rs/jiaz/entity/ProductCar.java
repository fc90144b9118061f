/*
 * Mutable cart line. Unlike Product, it has setters and a quantity num, so the cart can build and
 * update it. OrderActivity totals the cart as the sum of num × price: for example, 2 × 9.5 plus 1
 * × 3 gives 22.
 */
package com.rs.jiaz.entity;

/**
 * 购物车中的产品
 */
public class ProductCar {

	private int id;
	private String title;
	private double price;
	private int num;
	private String cover;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
}
