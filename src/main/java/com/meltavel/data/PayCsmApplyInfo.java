/*
 * Holds one csp application as strings: applicant name and phone, csp name and fee, account name,
 * number and bank, status, task_id and the address fields. There is no validation or formatting,
 * so each getter returns exactly what its setter stored, or null if it was never set. Because the
 * class is Serializable, a whole instance can move through Java serialization.
 */
package com.meltavel.data;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, the JVM computes one from the fields and methods, so changing
 * this class breaks reading of instances serialized before the change.
 */
public class PayCsmApplyInfo implements Serializable {
    private String apply_name;
    private String apply_tel;
    private String csp_name;
    private String csp_fee;
    private String account_name;
    private String account_num;
    private String bank_name;
    private String status;
    private String task_id;
    /**
     * hou_addr and house_addr are two independent fields with their own accessors. Filling one
     * never fills the other, so code that reads an address must use whichever one its source set.
     */
    private String hou_addr;
    private String house_addr;
    private String sect_addr;
    private String sect_name;

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setAccount_num(String account_num) {
        this.account_num = account_num;
    }

    public void setApply_name(String apply_name) {
        this.apply_name = apply_name;
    }

    public void setApply_tel(String apply_tel) {
        this.apply_tel = apply_tel;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setCsp_fee(String csp_fee) {
        this.csp_fee = csp_fee;
    }

    public void setCsp_name(String csp_name) {
        this.csp_name = csp_name;
    }

    public void setHou_addr(String hou_addr) {
        this.hou_addr = hou_addr;
    }

    public void setHouse_addr(String house_addr) {
        this.house_addr = house_addr;
    }

    public void setSect_addr(String sect_addr) {
        this.sect_addr = sect_addr;
    }

    public void setSect_name(String sect_name) {
        this.sect_name = sect_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getAccount_name() {
        return account_name;
    }

    public String getAccount_num() {
        return account_num;
    }

    public String getApply_name() {
        return apply_name;
    }

    public String getApply_tel() {
        return apply_tel;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getCsp_fee() {
        return csp_fee;
    }

    public String getCsp_name() {
        return csp_name;
    }

    public String getHou_addr() {
        return hou_addr;
    }

    public String getHouse_addr() {
        return house_addr;
    }

    public String getSect_addr() {
        return sect_addr;
    }

    public String getSect_name() {
        return sect_name;
    }

    public String getStatus() {
        return status;
    }

    public String getTask_id() {
        return task_id;
    }
}
