/*
 * Holds one staff member: a Long id, star and pu_id, plus name, photo and info strings. It is
 * Serializable with a fixed serialVersionUID.
 */
package com.meltavel.data;

import java.io.Serializable;

/**
 * 员工
 */
public class Pu_staff implements Serializable {

	/**
	 * Keeping this constant lets data serialized by one build be read by another; changing it
	 * breaks reading of older data.
	 */
	private static final long serialVersionUID = -5441998730187331409L;
	
	private Long staff_id;
	private String staff_name;
	private String staff_photo;
	private String staff_info;
	/**
	 * The star value is a boxed Long and may be null, so unboxing it needs a null check.
	 */
	private Long staff_star;
	private Long pu_id;
	
	public Long getStaff_id() {
		return staff_id;
	}
	public void setStaff_id(Long staff_id) {
		this.staff_id = staff_id;
	}
	public String getStaff_name() {
		return staff_name;
	}
	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}
	public String getStaff_photo() {
		return staff_photo;
	}
	public void setStaff_photo(String staff_photo) {
		this.staff_photo = staff_photo;
	}
	public String getStaff_info() {
		return staff_info;
	}
	public void setStaff_info(String staff_info) {
		this.staff_info = staff_info;
	}
	public Long getStaff_star() {
		return staff_star;
	}
	public void setStaff_star(Long staff_star) {
		this.staff_star = staff_star;
	}
	public Long getPu_id() {
		return pu_id;
	}
	public void setPu_id(Long pu_id) {
		this.pu_id = pu_id;
	}
	
	
}
