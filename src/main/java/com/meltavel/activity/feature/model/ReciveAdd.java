/*
 * Carries one delivery address as plain string fields whose names match the server's reply keys,
 * so the JSON parser can fill it through the setters. Every value, including the ids and the
 * default flag, is kept as a String. Besides the getters and setters, two bulk updates change an
 * instance in place: one takes the region fields from the city picker's AddressQ, the other copies
 * a whole address.
 */
package com.meltavel.activity.feature.model;

import com.meltavel.function.cityselector.AddressQ;

import java.io.Serializable;

/**
 * A saved receipt (delivery) address, from {@code JSON.parseArray(message, ReciveAdd.class)};
 * passed as the "addr" / "recive_addr" extra, hence Serializable. Note the server spells
 * "province" here while AddressQ spells "provice".
 */
public class ReciveAdd implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized extras readable as long as this value is
     * unchanged, instead of depending on a hash of the class's members.
     */
    private static final long serialVersionUID = 1L;

    private String receipt_id; // 收货地址id
    private String receipt_name; // 收货人
    private String receipt_addr; // 详细地址
    private String phone; // 电话
    private String post_code; // 邮编
    private String is_flag; // 默认地址 "1" 是
    private String remark; // 备注
    private String province_id; // 省id
    private String province_name; // 省名称
    private String city_id; // 市id
    private String city_name; // 市名称
    private String region_id; // 区/县id
    private String region_name; // 区/县名称

    public String getReceipt_id() {
        return receipt_id;
    }

    public void setReceipt_id(String receipt_id) {
        this.receipt_id = receipt_id;
    }

    public String getReceipt_name() {
        return receipt_name;
    }

    public void setReceipt_name(String receipt_name) {
        this.receipt_name = receipt_name;
    }

    public String getReceipt_addr() {
        return receipt_addr;
    }

    public void setReceipt_addr(String receipt_addr) {
        this.receipt_addr = receipt_addr;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPost_code() {
        return post_code;
    }

    public void setPost_code(String post_code) {
        this.post_code = post_code;
    }

    public String getIs_flag() {
        return is_flag;
    }

    public void setIs_flag(String is_flag) {
        this.is_flag = is_flag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    /**
     * Takes the province / city / district ids and names from the picker; null (nothing picked)
     * leaves them unchanged.
     */
    public void setAddressQ(AddressQ q) {
        if (q == null) {
            return;
        }
        // Each value is copied as is, so a null id or name in q clears the matching field. The
        // receipt name, street address, phone, postcode, flag and remark are never touched.
        // AddressQ's provice_ getters feed the province_ fields.
        province_id = q.getProvice_id();
        province_name = q.getProvice_name();
        city_id = q.getCity_id();
        city_name = q.getCity_name();
        region_id = q.getRegion_id();
        region_name = q.getRegion_name();
    }

    /**
     * Copies every field of other into this address (null is ignored).
     */
    public void setReciveAdd(ReciveAdd other) {
        if (other == null) {
            return;
        }
        // Every field is assigned, receipt_id too, so afterwards this instance stands for the same
        // saved address as other. The Strings are shared rather than duplicated, which changes
        // nothing because String is immutable.
        receipt_id = other.receipt_id;
        receipt_name = other.receipt_name;
        receipt_addr = other.receipt_addr;
        phone = other.phone;
        post_code = other.post_code;
        is_flag = other.is_flag;
        remark = other.remark;
        province_id = other.province_id;
        province_name = other.province_name;
        city_id = other.city_id;
        city_name = other.city_name;
        region_id = other.region_id;
        region_name = other.region_name;
    }
}
