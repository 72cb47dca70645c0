/*
 * Stores one pay record as strings: apply date and time, audit phone, return reason, status,
 * task_status and remark. It is Serializable with a serialVersionUID computed by the JVM.
 */
package com.meltavel.data;

import java.io.Serializable;

public class PayRecord implements Serializable {
    private String apply_date;
    private String apply_time;
    private String audit_phone;
    private String return_reason;
    private String status;
    /**
     * task_status and status are independent, so callers that read a state must pick the field the
     * data source actually filled.
     */
    private String task_status;
    private String remark;

    public String getRemark() {
        // Returns the raw field, so the result is null when no remark was set.
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTask_status() {
        return task_status;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    public void setApply_date(String apply_date) {
        this.apply_date = apply_date;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public void setAudit_phone(String audit_phone) {
        this.audit_phone = audit_phone;
    }

    public void setReturn_reason(String return_reason) {
        this.return_reason = return_reason;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApply_date() {
        return apply_date;
    }

    public String getApply_time() {
        return apply_time;
    }

    public String getAudit_phone() {
        return audit_phone;
    }

    public String getReturn_reason() {
        return return_reason;
    }

    public String getStatus() {
        return status;
    }
}
