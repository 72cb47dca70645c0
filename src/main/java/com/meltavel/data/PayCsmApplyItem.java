/*
 * Describes one csp apply entry as strings: apply and oper dates and times, address, task id, task
 * type, task status and status. All are held without checks, so unset values read as null. The
 * class is Serializable and relies on the serialVersionUID the JVM computes.
 */
package com.meltavel.data;

import java.io.Serializable;

public class PayCsmApplyItem implements Serializable {
    private String apply_date;
    private String apply_time;
    private String hou_addr;
    private String task_id;
    /**
     * task_status and status are kept separately, and each setter writes only its own field.
     */
    private String task_status;
    private String status;

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    /**
     * task_type, oper_date and oper_time are declared between accessors, but they are ordinary
     * instance fields like the ones at the top.
     */
    private String task_type;

    public String getOper_date() {
        return oper_date;
    }

    public void setOper_date(String oper_date) {
        this.oper_date = oper_date;
    }

    public String getOper_time() {
        return oper_time;
    }

    public void setOper_time(String oper_time) {
        this.oper_time = oper_time;
    }

    private String oper_date;
    private String oper_time;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setApply_date(String apply_date) {
        this.apply_date = apply_date;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public void setHou_addr(String hou_addr) {
        this.hou_addr = hou_addr;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    public String getApply_date() {
        return apply_date;
    }

    public String getApply_time() {
        return apply_time;
    }

    public String getHou_addr() {
        return hou_addr;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTask_status() {
        return task_status;
    }
}
