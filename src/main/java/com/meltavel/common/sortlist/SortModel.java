/*
 * Plain bean for one row of the sorted list, read by SortAdapter: getSortLetters drives grouping
 * and section lookup, isHead forces a group header, and getName and getSect_id are passed to the
 * click callback.
 */
package com.meltavel.common.sortlist;

/**
 * One row of the pinyin-sorted sect list: the sect name, its id and the upper-case letter
 * ("A"–"Z", or "#") it is grouped under. head marks the first row of a letter group.
 */
public class SortModel {

	private String name; // 显示的名称（小区名）
	private String sortLetters; // 拼音首字母
	private String sect_id; // 小区id
	private boolean head; // 是否为该字母分组的第一行

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getSect_id() {
		return sect_id;
	}

	public void setSect_id(String sect_id) {
		this.sect_id = sect_id;
	}

	public boolean isHead() {
		return head;
	}

	public void setHead(boolean head) {
		this.head = head;
	}
}
