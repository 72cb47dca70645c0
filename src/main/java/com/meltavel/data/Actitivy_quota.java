/*
 * A plain string record holding quota_id, quota_name, assess and actid, with only getters and
 * setters, so any field may be null until it is set.
 */
package com.meltavel.data;

public class Actitivy_quota {
	private String quota_id;
	private String quota_name;
	private String assess;
	private String actid;

	public String getAssess() {
		return assess;
	}

	public void setAssess(String assess) {
		this.assess = assess;
	}

	public String getQuota_id() {
		return quota_id;
	}

	public void setQuota_id(String quota_id) {
		this.quota_id = quota_id;
	}

	public String getQuota_name() {
		return quota_name;
	}

	public void setQuota_name(String quota_name) {
		this.quota_name = quota_name;
	}

	public String getActid() {
		return actid;
	}

	public void setActid(String actid) {
		this.actid = actid;
	}
}
