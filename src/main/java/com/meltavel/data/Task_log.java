/*
 * Records one logged step of a work order as a plain mutable bean. All fields are Strings with
 * getters and setters, stored exactly as given and never checked.
 */
package com.meltavel.data;

//工单操作日志
public class Task_log {
    private String log_id;
    private String task_id;
    /**
     * The state is text, so comparing it with a work order's task_state is a string comparison.
     */
    private String task_state;
    /**
     * A separate string from task_id; nothing in this class relates the two values.
     */
    private String bill_number;
    private String get_date;
    private String get_time;
    /**
     * Free-form result text; null when it was never set.
     */
    private String result;
    private String task_type;
    /**
     * The person's name is copied in here, so a log row can be shown without looking up the user.
     */
    private String au_name;

    public String getAu_name() {
        return au_name;
    }

    public void setAu_name(String au_name) {
        this.au_name = au_name;
    }

    public String getLog_id() {
        return log_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_state() {
        return task_state;
    }

    public void setTask_state(String task_state) {
        this.task_state = task_state;
    }

    public String getBill_number() {
        return bill_number;
    }

    public void setBill_number(String bill_number) {
        this.bill_number = bill_number;
    }

    public String getGet_date() {
        return get_date;
    }

    public void setGet_date(String get_date) {
        this.get_date = get_date;
    }

    public String getGet_time() {
        return get_time;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }
}
