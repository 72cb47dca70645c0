/*
 * A Serializable string record for one address entry: addr_id, the owning user_id, hpb_code, an
 * isdefault flag and the task_* fields. It has no logic, and Serializable lets instances be
 * written and read back with Java object serialization.
 */
package com.meltavel.data;

import java.io.Serializable;

public class Address implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * edits to the class, while changing it makes old serialized data fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2256109172693022994L;
    private String addr_id;
    private String user_id;
    private String hpb_code;
    /**
     * isdefault is a String, not a boolean, so checks must compare its text, and it is null while
     * unset.
     */
    private String isdefault;
    private String task_road;
    private String task_unit;
    private String task_unit_no;
    private String task_name;
    private String task_tel;

    public String getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getHpb_code() {
        return hpb_code;
    }

    public void setHpb_code(String hpb_code) {
        this.hpb_code = hpb_code;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public String getTask_road() {
        return task_road;
    }

    public void setTask_road(String task_road) {
        this.task_road = task_road;
    }

    public String getTask_unit() {
        return task_unit;
    }

    public void setTask_unit(String task_unit) {
        this.task_unit = task_unit;
    }

    public String getTask_unit_no() {
        return task_unit_no;
    }

    public void setTask_unit_no(String task_unit_no) {
        this.task_unit_no = task_unit_no;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_tel() {
        return task_tel;
    }

    public void setTask_tel(String task_tel) {
        this.task_tel = task_tel;
    }

}
