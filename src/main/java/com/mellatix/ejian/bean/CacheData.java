/*
 * Serializable bean holding one list of strings.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

public class CacheData extends BaseBean {

	private static final long serialVersionUID = 1L;
	private List<String> searchHistoryList;

	public List<String> getSearchHistoryList() {
		// Lazily creates an empty ArrayList, so this getter never returns null and callers can add
		// to the returned list directly; setting null brings back that behaviour on the next call.
		if(searchHistoryList==null)
			searchHistoryList=new ArrayList<String>();
		return searchHistoryList;
	}

	public void setSearchHistoryList(List<String> searchHistoryList) {
		this.searchHistoryList = searchHistoryList;
	}

	
}
