/*
 * Carries one record's thirteen String properties as a mutable JavaBean, each read and written
 * only through its own public getter and setter pair, and implements Serializable so instances can
 * be written out and restored whole.
 */
package com.meltavel.data;

import java.io.Serializable;

public class BeautyUser implements Serializable {
	
	/**
	 * Kept fixed so serialized copies stay readable after recompiling; changing it makes
	 * previously serialized instances fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 5056296613104996165L;

	/**
	 * Every field starts as null and no setter checks or normalises its argument, so callers must
	 * handle null and empty values themselves.
	 */
	private String csp_id;
	
	private String csp_name;

	private String au_id;

	private String elect_post;

	private String elect_name;

	private String recom_name;

	private String recom_tel;

	private String recom_reason;

	private String file_path;
	
	private String introduction;

	private String elect_tel;
	
	private String sect_id;
	
	private String sect_name;
	
	public String getCsp_name() {
		return csp_name;
	}

	public void setCsp_name(String csp_name) {
		this.csp_name = csp_name;
	}

	public String getSect_name() {
		return sect_name;
	}

	public void setSect_name(String sect_name) {
		this.sect_name = sect_name;
	}

	public String getSect_id() {
		return sect_id;
	}

	public void setSect_id(String sect_id) {
		this.sect_id = sect_id;
	}

	public String getRecom_reason() {
		return recom_reason;
	}

	public void setRecom_reason(String recom_reason) {
		this.recom_reason = recom_reason;
	}

	public String getElect_tel() {
		return elect_tel;
	}

	public void setElect_tel(String elect_tel) {
		this.elect_tel = elect_tel;
	}

	public String getAu_id() {
		return au_id;
	}

	public void setAu_id(String au_id) {
		this.au_id = au_id;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getElect_name() {
		return elect_name;
	}

	public void setElect_name(String elect_name) {
		this.elect_name = elect_name;
	}

	public String getCsp_id() {
		return csp_id;
	}

	/**
	 * Setters simply store the given reference, and a later call replaces the value with no record
	 * of the previous one.
	 */
	public void setCsp_id(String csp_id) {
		this.csp_id = csp_id;
	}

	public String getElect_post() {
		return elect_post;
	}

	public void setElect_post(String elect_post) {
		this.elect_post = elect_post;
	}

	public String getRecom_name() {
		return recom_name;
	}

	public void setRecom_name(String recom_name) {
		this.recom_name = recom_name;
	}

	public String getRecom_tel() {
		return recom_tel;
	}

	public void setRecom_tel(String recom_tel) {
		this.recom_tel = recom_tel;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	
}
