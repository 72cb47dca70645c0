/*
 * Holds one profession unit listing as strings: id, name, path, the service name and range fields,
 * popularity, recommendation, phone, hours, day and night out fees, introduction, est_lel, std_id,
 * pu_si_name and std_fee. Each accessor stores or returns its field unchanged, with no parsing of
 * fees or indexes, so unset fields read as null. It implements Serializable with a fixed
 * serialVersionUID.
 */
package com.meltavel.data;

import java.io.Serializable;

public class Profession_unit implements Serializable{

	/**
	 * A fixed value keeps the serialized form compatible across builds. Changing it makes earlier
	 * serialized instances fail with InvalidClassException. Adding fields under the same value
	 * leaves those new fields null when older data is read.
	 */
	private static final long serialVersionUID = -1954400148684753833L;
	private String pu_id;
	private String pu_name;
	private String pu_path;//户头像
	private String pu_sername;
	private String pu_ser_range;//服务范围
	private String pu_popularity;//人气
	private String pu_recom;//推荐指数
	private String pu_phone;//物业电话
    private String pu_hours;
    /**
     * Fees are kept as strings exactly as received, so totals or comparisons need parsing at the
     * call site, which must handle null or non-numeric text.
     */
    private String night_out_fee;
    private String day_out_fee;
    private String pu_introduction;
    private String est_lel;

    public String getStd_id() {
        return std_id;
    }

    public void setStd_id(String std_id) {
        this.std_id = std_id;
    }

    /**
     * std_id, pu_si_name and std_fee are declared after the std_id accessors, but they are
     * ordinary instance fields and are serialized with the rest.
     */
    private String std_id;
    private String pu_si_name;
    private String std_fee;

    public String getPu_id() {
        return pu_id;
    }

    public void setPu_id(String pu_id) {
        this.pu_id = pu_id;
    }

    public String getPu_name() {
        return pu_name;
    }

    public void setPu_name(String pu_name) {
        this.pu_name = pu_name;
    }

    public String getPu_path() {
        return pu_path;
    }

    public void setPu_path(String pu_path) {
        this.pu_path = pu_path;
    }

    public String getPu_ser_range() {
        return pu_ser_range;
    }

    public void setPu_ser_range(String pu_ser_range) {
        this.pu_ser_range = pu_ser_range;
    }

    public String getPu_popularity() {
        return pu_popularity;
    }

    public void setPu_popularity(String pu_popularity) {
        this.pu_popularity = pu_popularity;
    }

    public String getPu_recom() {
        return pu_recom;
    }

    public void setPu_recom(String pu_recom) {
        this.pu_recom = pu_recom;
    }

    public String getPu_phone() {
        return pu_phone;
    }

    public void setPu_phone(String pu_phone) {
        this.pu_phone = pu_phone;
    }

    public String getPu_hours() {
        return pu_hours;
    }

    public void setPu_hours(String pu_hours) {
        this.pu_hours = pu_hours;
    }

    public String getPu_introduction() {
        return pu_introduction;
    }

    public void setPu_introduction(String pu_introduction) {
        this.pu_introduction = pu_introduction;
    }

    public String getPu_si_name() {
        return pu_si_name;
    }

    public void setPu_si_name(String pu_si_name) {
        this.pu_si_name = pu_si_name;
    }

    public String getStd_fee() {
        return std_fee;
    }

    public void setStd_fee(String std_fee) {
        this.std_fee = std_fee;
    }

    public String getPu_sername() {
        return pu_sername;
    }

    public void setPu_sername(String pu_sername) {
        this.pu_sername = pu_sername;
    }

    public String getDay_out_fee() {
        return day_out_fee;
    }

    public void setDay_out_fee(String day_out_fee) {
        this.day_out_fee = day_out_fee;
    }

    public String getNight_out_fee() {
        return night_out_fee;
    }

    public void setNight_out_fee(String night_out_fee) {
        this.night_out_fee = night_out_fee;
    }

    public String getEst_lel() {
        return est_lel;
    }

    public void setEst_lel(String est_lel) {
        this.est_lel = est_lel;
    }
}
