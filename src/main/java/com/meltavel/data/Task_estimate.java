/*
 * Holds one evaluation record for a work order as a mutable bean; every field is a String with a
 * plain getter and setter and no validation, so values pass through exactly as given.
 */
package com.meltavel.data;

//工单评论
public class Task_estimate {
    private String est_id;//评价id
    private String est_content;//评价内容
    /**
     * The level is text, so a caller that compares or sorts levels must parse it first.
     */
    private String est_lel;//评价等级
    private String create_time;//评价时间
    /**
     * Date and time are separate strings; a caller that needs one moment must join create_date
     * with create_time.
     */
    private String create_date;//评价日期
    private String au_id;//评价人
    /**
     * Only the work order's id string is kept, not the order object, so linking the two is a
     * matter of equal id values.
     */
    private String task_id;//工单号

    public String getEst_id() {
        return est_id;
    }

    public void setEst_id(String est_id) {
        this.est_id = est_id;
    }

    public String getEst_content() {
        return est_content;
    }

    public void setEst_content(String est_content) {
        this.est_content = est_content;
    }

    public String getEst_lel() {
        return est_lel;
    }

    public void setEst_lel(String est_lel) {
        this.est_lel = est_lel;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getAu_id() {
        return au_id;
    }

    public void setAu_id(String au_id) {
        this.au_id = au_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }
}
