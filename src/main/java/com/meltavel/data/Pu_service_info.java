/*
 * Holds one service item as string ids, name, level and path, plus a boolean selection flag.
 * Nothing is validated, and unset strings read as null.
 */
package com.meltavel.data;

public class Pu_service_info {

	private String pu_si_id;
	private String pu_si_name;
	/**
	 * The level is text rather than a number, so comparing levels needs parsing first.
	 */
	private String pu_si_level;
	private String pu_sif_id;
	private String pu_si_id_first;
	private String pu_si_id_secd;
	private String path;
	/**
	 * The flag defaults to false. isSelect and setSelect expose it as a JavaBean boolean property
	 * named select, so bean tools use that name rather than isSelect.
	 */
	private boolean isSelect;


	public String getPu_si_id() {
		return pu_si_id;
	}

	public void setPu_si_id(String pu_si_id) {
		this.pu_si_id = pu_si_id;
	}

	public String getPu_si_name() {
		return pu_si_name;
	}

	public void setPu_si_name(String pu_si_name) {
		this.pu_si_name = pu_si_name;
	}

	public String getPu_si_level() {
		return pu_si_level;
	}

	public void setPu_si_level(String pu_si_level) {
		this.pu_si_level = pu_si_level;
	}

	public String getPu_sif_id() {
		return pu_sif_id;
	}

	public void setPu_sif_id(String pu_sif_id) {
		this.pu_sif_id = pu_sif_id;
	}

	public String getPu_si_id_first() {
		return pu_si_id_first;
	}

	public void setPu_si_id_first(String pu_si_id_first) {
		this.pu_si_id_first = pu_si_id_first;
	}

	public String getPu_si_id_secd() {
		return pu_si_id_secd;
	}

	public void setPu_si_id_secd(String pu_si_id_secd) {
		this.pu_si_id_secd = pu_si_id_secd;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}
}
