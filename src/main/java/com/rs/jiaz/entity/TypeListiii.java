/*
 * One page of Ayi records. The list getter is named articleList, as in TypeList.
 */
package com.rs.jiaz.entity;

import java.util.List;

/**
 * 分页的阿姨
 */
public class TypeListiii {

	private List<Ayi> articleList;
	private int pageSize;

	public List<Ayi> getArticleList() {
		return articleList;
	}

	public int getPageSize() {
		return pageSize;
	}
}
