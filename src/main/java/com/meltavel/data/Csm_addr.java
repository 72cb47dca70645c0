/*
 * Holds one owner address entry as six String fields with plain getters and setters and no logic.
 * Each field stays null until it is set.
 */
package com.meltavel.data;

/*
 * 	业户表
 */
public class Csm_addr {

	/**
	 * 业主地址是否选择
	 */
	private String addr_is_select;
	/*
	 * 用户主键ID
	 */
	private String au_id;

	/*
	 * 中文地址
	 */
	private String st_name_frst;
	/*
	 * 英文地址
	 */
	private String st_addr_frst;

	/**
	 * sect_id and ca_id are declared below these accessors, which Java allows because members may
	 * refer to fields declared later in the class.
	 */
	public String getSect_id() {
		return sect_id;
	}

	public void setSect_id(String sect_id) {
		this.sect_id = sect_id;
	}

	public String getCa_id() {
		return ca_id;
	}

	public void setCa_id(String ca_id) {
		this.ca_id = ca_id;
	}

	/*
	 * 小区名称代码
	 */
	private String sect_id;
	/*
	 * 标准地址编码
	 */
	private String ca_id;

	public String getAddr_is_select() {
		return addr_is_select;
	}

	/**
	 * addr_is_select is a free String, and no set of allowed values is checked here.
	 */
	public void setAddr_is_select(String addr_is_select) {
		this.addr_is_select = addr_is_select;
	}

	public String getAu_id() {
		return au_id;
	}

	public void setAu_id(String au_id) {
		this.au_id = au_id;
	}

	public String getSt_name_frst() {
		return st_name_frst;
	}

	public void setSt_name_frst(String st_name_frst) {
		this.st_name_frst = st_name_frst;
	}

	public String getSt_addr_frst() {
		return st_addr_frst;
	}

	public void setSt_addr_frst(String st_addr_frst) {
		this.st_addr_frst = st_addr_frst;
	}
}
