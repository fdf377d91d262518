/*
 * Supplies wheel items from a list of strings.
 */
package com.mellatix.pickerview.lib;

import java.util.List;

/**
 * 以字符串列表为数据的滚轮适配器
 */
public class DataWheelAdapter implements WheelAdapter {

	private final List<String> list;

	public DataWheelAdapter(List<String> list) {
		this.list = list;
	}

	@Override
	public String getItem(int index) {
		// An index out of range gives null instead of throwing.
		return index >= 0 && index < list.size() ? list.get(index) : null;
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public int getMaximumLength() {
		// Length of the longest item, with null items counting as 0; an empty list gives 0.
		int max = 0;
		for (String s : list) {
			max = Math.max(max, s == null ? 0 : s.length());
		}
		return max;
	}
}
