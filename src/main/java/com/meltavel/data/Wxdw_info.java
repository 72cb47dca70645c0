/*
 * A plain holder of five String fields with setters and getters that store and return values
 * unchanged. Every field is a String whatever it holds, so any arithmetic needs parsing by the
 * caller. Unlike User, it is not Serializable.
 */
package com.meltavel.data;

public class Wxdw_info {
	private String wxdw_id;
	private String sgdw_name;
	private String workspace_num;
	private String hoc_num;
	private String work_amt;
	public String getWxdw_id() {
		return wxdw_id;
	}
	public void setWxdw_id(String wxdw_id) {
		this.wxdw_id = wxdw_id;
	}
	public String getSgdw_name() {
		return sgdw_name;
	}
	public void setSgdw_name(String sgdw_name) {
		this.sgdw_name = sgdw_name;
	}
	public String getWorkspace_num() {
		return workspace_num;
	}
	public void setWorkspace_num(String workspace_num) {
		this.workspace_num = workspace_num;
	}
	public String getHoc_num() {
		return hoc_num;
	}
	public void setHoc_num(String hoc_num) {
		this.hoc_num = hoc_num;
	}
	public String getWork_amt() {
		return work_amt;
	}
	public void setWork_amt(String work_amt) {
		this.work_amt = work_amt;
	}
}
