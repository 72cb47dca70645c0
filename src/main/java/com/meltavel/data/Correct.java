/*
 * Carries one information-correction record as nine String fields behind plain getters and
 * setters. There is no logic, validation or default, so each field stays null until its setter is
 * called.
 */
package com.meltavel.data;

/**
 * sys_time and sys_date are plain Strings, so any format the caller supplies is stored unchanged
 * and nothing here checks it.
 */
public class Correct {

	/* 信息更正主键 */
	private String correct_id;
	/* 信息更正表 */
	private String correct_table;
	/* 信息更正字段 */
	private String correct_field;

	/* 信息更正所填字段 */
	private String correct_info;

	/* 系统时间 */
	private String sys_time;
	/* 系统日期 */
	private String sys_date;
	/* 信息处理状态 */
	private String info_status;
	/* 用户小区id */
	private String au_id;
	/* 社区id */
	private String sect_id;

	public String getCorrect_id() {
		return correct_id;
	}

	/**
	 * Each setter stores its argument as given, null or empty included, and the matching getter
	 * returns that same reference.
	 */
	public void setCorrect_id(String correct_id) {
		this.correct_id = correct_id;
	}

	public String getCorrect_table() {
		return correct_table;
	}

	public void setCorrect_table(String correct_table) {
		this.correct_table = correct_table;
	}

	public String getCorrect_field() {
		return correct_field;
	}

	public void setCorrect_field(String correct_field) {
		this.correct_field = correct_field;
	}

	public String getCorrect_info() {
		return correct_info;
	}

	public void setCorrect_info(String correct_info) {
		this.correct_info = correct_info;
	}

	public String getSys_time() {
		return sys_time;
	}

	public void setSys_time(String sys_time) {
		this.sys_time = sys_time;
	}

	public String getSys_date() {
		return sys_date;
	}

	public void setSys_date(String sys_date) {
		this.sys_date = sys_date;
	}

	public String getInfo_status() {
		return info_status;
	}

	public void setInfo_status(String info_status) {
		this.info_status = info_status;
	}

	public String getAu_id() {
		return au_id;
	}

	public void setAu_id(String au_id) {
		this.au_id = au_id;
	}

	public String getSect_id() {
		return sect_id;
	}

	public void setSect_id(String sect_id) {
		this.sect_id = sect_id;
	}

}
