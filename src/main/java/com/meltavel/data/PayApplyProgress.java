/*
 * Carries one apply-progress record as strings: hou_num, the csp fields, applicant, dates, status
 * and task_status, audit phone, return reason, remark and two mode values. It is Serializable, so
 * a whole instance can pass through Java serialization. Each getter returns its stored value
 * unchanged except getRemark, which turns null or empty into an empty string.
 */
package com.meltavel.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the shape of the class. Adding,
 * removing or retyping a field therefore makes earlier serialized instances fail to deserialize.
 */
public class PayApplyProgress implements Serializable {
    private String hou_num;
    private String csp_name;
    private String csp_fee;
    private String cs_tel;
    private String apply_name;
    private String apply_date;
    /**
     * status and task_status are separate fields with separate setters, and setting one does not
     * change the other.
     */
    private String status;
    private String house_addr;
    private String task_status;
    private String audit_phone;
    private String return_reason;
    private String remark;
    private String mode1;
    private String mode2;

    public String getMode1() {
        return mode1;
    }

    public void setMode1(String mode1) {
        this.mode1 = mode1;
    }

    public String getMode2() {
        return mode2;
    }

    public void setMode2(String mode2) {
        this.mode2 = mode2;
    }

    public String getAudit_phone() {
        return audit_phone;
    }

    public void setAudit_phone(String audit_phone) {
        this.audit_phone = audit_phone;
    }

    public String getReturn_reason() {
        return return_reason;
    }

    public void setReturn_reason(String return_reason) {
        this.return_reason = return_reason;
    }

    public String getCs_tel() {
        return cs_tel;
    }

    public void setCs_tel(String cs_tel) {
        this.cs_tel = cs_tel;
    }

    public String getRemark() {
        // TextUtils.isEmpty is true for both null and "", so callers always get a non-null remark
        // they can show or append without a null check. The stored field itself may still be null.
        return TextUtils.isEmpty(remark) ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getApply_name() {
        return apply_name;
    }

    public void setApply_name(String apply_name) {
        this.apply_name = apply_name;
    }

    public String getCsp_fee() {
        return csp_fee;
    }

    public void setCsp_fee(String csp_fee) {
        this.csp_fee = csp_fee;
    }

    public String getCsp_name() {
        return csp_name;
    }

    public void setCsp_name(String csp_name) {
        this.csp_name = csp_name;
    }

    public String getHou_num() {
        return hou_num;
    }

    public void setHou_num(String hou_num) {
        this.hou_num = hou_num;
    }

    public String getHouse_addr() {
        return house_addr;
    }

    public void setHouse_addr(String house_addr) {
        this.house_addr = house_addr;
    }

    public void setApply_date(String apply_date) {
        this.apply_date = apply_date;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    public String getApply_date() {
        return apply_date;
    }

    public String getStatus() {
        return status;
    }

    public String getTask_status() {
        return task_status;
    }
}
