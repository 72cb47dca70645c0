/*
 * Holds one coupon as received, every value as a string, plus two fields kept only on the device.
 * Fastjson serializes through getters, so @JSONField(serialize = false) on getNumber and isChecked
 * keeps screen state out of any JSON built from the bean, while the setters still let it be
 * filled. amt, integral and count stay text, so any arithmetic on them needs parsing first.
 */
package com.meltavel.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Coupon (优惠券) offered for exchange or owned by the user. number and checked are screen state;
 * they are left out when the bean is turned back into JSON for the exchange request, which only
 * needs batch_code and count.
 */
public class Coupon_info implements Serializable {

    /**
     * Fixed version id so serialized instances stay readable while the class changes only
     * compatibly.
     */
    private static final long serialVersionUID = 1L;

    private String ct_id; // 优惠券类型id
    private String name; // 名称
    private String amt; // 面额
    private String coupon_code; // 券号
    private String batch_code; // 批次号
    private String integral; // 所需积分
    private String count; // 兑换数量
    private String start_date; // 开始日期
    private String end_date; // 结束日期
    private String use_date; // 使用日期
    private String regulation; // 使用规则
    /** Quantity chosen on screen (not sent back, see getNumber). */
    private int number;
    /** Local selection state of the row. */
    private boolean checked;

    public String getCt_id() {
        return ct_id;
    }

    public void setCt_id(String ct_id) {
        this.ct_id = ct_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getBatch_code() {
        return batch_code;
    }

    public void setBatch_code(String batch_code) {
        this.batch_code = batch_code;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getUse_date() {
        return use_date;
    }

    public void setUse_date(String use_date) {
        this.use_date = use_date;
    }

    public String getRegulation() {
        return regulation;
    }

    public void setRegulation(String regulation) {
        this.regulation = regulation;
    }

    /**
     * Excluded because fastjson picks properties from getters; removing the annotation would add
     * number to the outgoing JSON. It is 0 until set.
     */
    @JSONField(serialize = false)
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Same exclusion for the row selection; fastjson treats the is-prefixed boolean getter as the
     * checked property.
     */
    @JSONField(serialize = false)
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
