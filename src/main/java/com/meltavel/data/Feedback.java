/*
 * Holds one feedback record as seven String fields with plain getters and setters; values are
 * stored and returned unchanged, and every field starts as null.
 */
package com.meltavel.data;

public class Feedback {

	private String feedback_id;

	private String task_id;

	private String au_id;

	/**
	 * Date and time are separate strings; nothing here fills them in, so they stay null until set.
	 */
	private String sys_date;

	private String sys_time;

	private String feedback_inf;

	/**
	 * Only a path string is held; no file is opened or checked for existence.
	 */
	private String file_path;

	public String getFeedback_id() {
		return feedback_id;
	}

	public void setFeedback_id(String feedback_id) {
		this.feedback_id = feedback_id;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getAu_id() {
		return au_id;
	}

	public void setAu_id(String au_id) {
		this.au_id = au_id;
	}

	public String getSys_date() {
		return sys_date;
	}

	public void setSys_date(String sys_date) {
		this.sys_date = sys_date;
	}

	public String getSys_time() {
		return sys_time;
	}

	public void setSys_time(String sys_time) {
		this.sys_time = sys_time;
	}

	public String getFeedback_inf() {
		return feedback_inf;
	}

	public void setFeedback_inf(String feedback_inf) {
		this.feedback_inf = feedback_inf;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}
}
