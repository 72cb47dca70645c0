/*
 * Holds one record of seven String fields with plain accessors and no validation. Its feature_id
 * field has the same name as the one in Feature. The class is not Serializable.
 */
package com.meltavel.data;

public class Feature_server {
	
	private String fs_id;
	
	private String feature_id;
	
	private String fser_name;
	
	private String web_url;
	
	private String img_url;
	
	/**
	 * Kept as a String; if values are compared as text rather than as numbers, "10" orders before
	 * "9".
	 */
	private String colnum_order;
	
	private String tel_phone;

	public String getFs_id() {
		return fs_id;
	}

	public void setFs_id(String fs_id) {
		this.fs_id = fs_id;
	}

	public String getFeature_id() {
		return feature_id;
	}

	public void setFeature_id(String feature_id) {
		this.feature_id = feature_id;
	}

	public String getFser_name() {
		return fser_name;
	}

	public void setFser_name(String fser_name) {
		this.fser_name = fser_name;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getColnum_order() {
		return colnum_order;
	}

	public void setColnum_order(String colnum_order) {
		this.colnum_order = colnum_order;
	}

	public String getTel_phone() {
		return tel_phone;
	}

	public void setTel_phone(String tel_phone) {
		this.tel_phone = tel_phone;
	}
}
