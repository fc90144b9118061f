/*
 * One page of comments: the replies on the page, the page size and a total count, with unset
 * numbers reading 0.
 */
package com.rs.jiaz.entity;

import java.util.List;

/**
 * 分页的评论
 */
public class ReplyList {

	private List<Reply> replyList;
	private int pageSize;
	private int count;

	public List<Reply> getReplyList() {
		return replyList;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getCount() {
		return count;
	}
}
