/*
 * One page of Article summaries together with the page size.
 */
package com.rs.jiaz.entity;

import java.util.List;

/**
 * 分页的文章
 */
public class TypeList {

	private List<Article> articleList;
	private int pageSize;

	public List<Article> getArticleList() {
		return articleList;
	}

	public int getPageSize() {
		return pageSize;
	}
}
