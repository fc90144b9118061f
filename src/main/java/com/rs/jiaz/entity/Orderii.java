/*
 * Read-only order record. Its price and addtime are text, so arithmetic on them needs parsing,
 * while isfinished is an int.
 */
package com.rs.jiaz.entity;

/**
 * 订单
 */
public class Orderii {

	private String tradeno;
	private String addtime;
	private String price;
	private int isfinished;
	private String orderid;

	public String getTradeno() {
		return tradeno;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getPrice() {
		return price;
	}

	public int getIsfinished() {
		return isfinished;
	}

	public String getOrderid() {
		return orderid;
	}
}
