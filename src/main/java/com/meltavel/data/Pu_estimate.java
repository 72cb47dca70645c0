/*
 * Holds one review: Long ids for the review, the pu and the au, plus content, nickname, and
 * creation date and time strings. Each instance also keeps a set naming its primary-key field; the
 * constructor fills it and isPrimaryKey consults it.
 */
package com.meltavel.data;

import java.util.HashSet;
import java.util.Set;

/**
 * 点评
 */
public class Pu_estimate {

	/**
	 * The ids are boxed Long values, so unset ids are null, and unboxing one into a long throws
	 * NullPointerException.
	 */
	private Long est_id;
	private String est_content;
	private String create_time;
	private String create_date;
	private Long pu_id;
	private Long au_id;
	private String au_nick;
	
	
	
	public String getAu_nick() {
		return au_nick;
	}
	
	public void setAu_nick(String au_nick) {
		this.au_nick = au_nick;
	}

	public Long getEst_id() {
		return est_id;
	}

	public void setEst_id(Long est_id) {
		this.est_id = est_id;
	}

	public String getEst_content() {
		return est_content;
	}

	public void setEst_content(String est_content) {
		this.est_content = est_content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public Long getPu_id() {
		return pu_id;
	}

	public void setPu_id(Long pu_id) {
		this.pu_id = pu_id;
	}

	public Long getAu_id() {
		return au_id;
	}

	public void setAu_id(Long au_id) {
		this.au_id = au_id;
	}

	private Set primaryKeys = new HashSet();
	public Pu_estimate() {
		// Only "est_id" is added. The match in isPrimaryKey is exact and case-sensitive, so
		// renaming the field also requires changing this literal.
		primaryKeys.add("est_id");
	}
	/**
	 * Whether the given field name is a primary key of this class
	*/
	public boolean isPrimaryKey(String fieldName) {
		return primaryKeys.contains(fieldName);
	}

}
