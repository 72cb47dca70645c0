/*
 * Describes a feature entry with id, name, path, image, url and icon strings, plus serverinfolist,
 * a list of further Feature objects, so entries can nest into a tree of any depth. The class has
 * no logic, and its setters store references as given.
 */
package com.meltavel.data;

import java.io.Serializable;
import java.util.List;

public class Feature implements Serializable{

	/**
	 * Explicit version id, so instances serialized earlier stay readable after compatible changes.
	 */
	private static final long serialVersionUID = -5970022496763463412L;

	private String feature_id;

	private String feature_name;
	
	private String file_path;
	
	/**
	 * Serializing a Feature also serializes every Feature in this list, recursively. A List
	 * implementation that is not serializable makes that fail.
	 */
	private List<Feature> serverinfolist;
	
	private String feature_img;
	
	private String feature_url;
	
	private String feature_unit_icon;

	public String getFeature_id() {
		return feature_id;
	}

	public void setFeature_id(String feature_id) {
		this.feature_id = feature_id;
	}

	public String getFeature_name() {
		return feature_name;
	}

	public void setFeature_name(String feature_name) {
		this.feature_name = feature_name;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public List<Feature> getServerinfolist() {
		return serverinfolist;
	}

	public void setServerinfolist(List<Feature> serverinfolist) {
		this.serverinfolist = serverinfolist;
	}

	public String getFeature_img() {
		return feature_img;
	}

	public void setFeature_img(String feature_img) {
		this.feature_img = feature_img;
	}

	public String getFeature_url() {
		return feature_url;
	}

	public void setFeature_url(String feature_url) {
		this.feature_url = feature_url;
	}

	public String getFeature_unit_icon() {
		return feature_unit_icon;
	}

	public void setFeature_unit_icon(String feature_unit_icon) {
		this.feature_unit_icon = feature_unit_icon;
	}
	
	
}
