/*
 * A plain three-string record linking ac_id and quota_id to an assess value, with no checks;
 * Actitivy_quota carries the same quota_id and assess fields.
 */
package com.meltavel.data;

public class Act_result {
	private String ac_id;
	private String quota_id;
	private String assess;

	public String getAc_id() {
		return ac_id;
	}

	public void setAc_id(String ac_id) {
		this.ac_id = ac_id;
	}

	public String getQuota_id() {
		return quota_id;
	}

	public void setQuota_id(String quota_id) {
		this.quota_id = quota_id;
	}

	public String getAssess() {
		return assess;
	}

	public void setAssess(String assess) {
		this.assess = assess;
	}
}
