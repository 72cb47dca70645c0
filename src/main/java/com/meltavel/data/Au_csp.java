/*
 * A plain string record tying an ac_id to an actid, au_id and csp_id, with ac_content, au_name and
 * a date and time pair. It has no logic, and acsysdate and acsystime are stored separately and
 * never combined or parsed here.
 */
package com.meltavel.data;

public class Au_csp {
	private String ac_id;
	private String actid;
	private String au_id;
	private String csp_id;
	/**
	 * ac_content is free text, with no length or null check.
	 */
	private String ac_content;
	private String au_name;
	private String acsysdate;
	private String acsystime;

	public String getAc_id() {
		return ac_id;
	}

	public void setAc_id(String ac_id) {
		this.ac_id = ac_id;
	}

	public String getActid() {
		return actid;
	}

	public void setActid(String actid) {
		this.actid = actid;
	}

	public String getAu_id() {
		return au_id;
	}

	public void setAu_id(String au_id) {
		this.au_id = au_id;
	}

	public String getCsp_id() {
		return csp_id;
	}

	public void setCsp_id(String csp_id) {
		this.csp_id = csp_id;
	}

	public String getAc_content() {
		return ac_content;
	}

	public void setAc_content(String ac_content) {
		this.ac_content = ac_content;
	}

	public String getAu_name() {
		return au_name;
	}

	public void setAu_name(String au_name) {
		this.au_name = au_name;
	}

	public String getAcsysdate() {
		return acsysdate;
	}

	public void setAcsysdate(String acsysdate) {
		this.acsysdate = acsysdate;
	}

	public String getAcsystime() {
		return acsystime;
	}

	public void setAcsystime(String acsystime) {
		this.acsystime = acsystime;
	}
}
