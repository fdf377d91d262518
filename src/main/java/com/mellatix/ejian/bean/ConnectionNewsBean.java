/*
 * Wraps a SearchInfoBean and forwards code and list reads to it, so favourite news lists parse
 * exactly like news search results.
 */
package com.mellatix.ejian.bean;

import java.util.List;

/**
 * 收藏的新闻列表，结构与新闻搜索结果相同（head + body新闻数组）
 */
public class ConnectionNewsBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private SearchInfoBean bean;

	public ConnectionNewsBean() {
		// An empty wrapped bean makes getCode and getList return null instead of failing on a null
		// reference.
		bean = new SearchInfoBean();
	}

	public ConnectionNewsBean(String json) {
		bean = new SearchInfoBean(json);
	}

	public String getCode() {
		return bean.getCode();
	}

	public List<NewsData> getList() {
		return bean.getList();
	}
}
