/*
 * Holds one activity record as thirteen String fields, each exposed by a plain getter and setter
 * pair with no validation, conversion or defaults. Dates, flags and paths are all kept as text, so
 * any parsing or range check on them happens outside this class. The class is not Serializable and
 * declares no constructor, so a new instance starts with every field null.
 */
package com.meltavel.data;

public class Csp_activity {
	private String actid;
	
	private String act_name;
	
	/**
	 * Held as free text rather than a boolean; no allowed values are checked here, so whatever
	 * string is set is returned unchanged.
	 */
	private String is_act;
	
	/**
	 * Start and end dates are stored as independent strings; nothing here orders them or checks
	 * that the start comes before the end.
	 */
	private String act_startdate;
	
	private String act_enddate;
	
	private String remark;
	
	private String file_path;
	
	private String csp_id;
	
	private String relation_range;
	
	private String rela_id;
	
	private String url;	
	
	private String title;
	
	private String is_login;

	public String getActid() {
		return actid;
	}

	public void setActid(String actid) {
		this.actid = actid;
	}

	public String getAct_name() {
		return act_name;
	}

	public void setAct_name(String act_name) {
		this.act_name = act_name;
	}

	public String getIs_act() {
		return is_act;
	}

	public void setIs_act(String is_act) {
		this.is_act = is_act;
	}

	public String getAct_startdate() {
		return act_startdate;
	}

	public void setAct_startdate(String act_startdate) {
		this.act_startdate = act_startdate;
	}

	public String getAct_enddate() {
		return act_enddate;
	}

	public void setAct_enddate(String act_enddate) {
		this.act_enddate = act_enddate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getCsp_id() {
		return csp_id;
	}

	public void setCsp_id(String csp_id) {
		this.csp_id = csp_id;
	}

	public String getRelation_range() {
		return relation_range;
	}

	public void setRelation_range(String relation_range) {
		this.relation_range = relation_range;
	}

	public String getRela_id() {
		return rela_id;
	}

	public void setRela_id(String rela_id) {
		this.rela_id = rela_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIs_login() {
		return is_login;
	}

	public void setIs_login(String is_login) {
		this.is_login = is_login;
	}
}
