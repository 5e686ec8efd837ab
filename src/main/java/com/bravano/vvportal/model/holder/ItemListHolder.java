/*
 * Wraps a reassignable list of ClassroomInfo, storing the list exactly as given without copying
 * it.
 */
package com.bravano.vvportal.model.holder;

import com.bravano.vvportal.model.ClassroomInfo;

import java.util.List;

/**
 * 课堂信息列表的数据持有者。
 */
public class ItemListHolder {
	public List<ClassroomInfo> items;

	public ItemListHolder(List<ClassroomInfo> items) {
		this.items = items;
	}
}
