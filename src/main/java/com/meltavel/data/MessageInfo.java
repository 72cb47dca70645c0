/*
 * Holds one message record as strings: id, content, creation date and time, an au_id, an is_click
 * value and a link, each with a plain getter and setter. Nothing is parsed or checked, so is_click
 * and the date fields keep whatever text was set, including null.
 */
package com.meltavel.data;

public class MessageInfo {

    private String mi_id;
    private String mi_content;
    private String create_date;
    private String create_time;
    private String au_id;
    /**
     * This is a String, not a boolean; its meaningful values are decided by whoever fills it.
     */
    private String is_click;
    private String mi_url;



    public String getMi_id() {
        return mi_id;
    }

    public void setMi_id(String mi_id) {
        this.mi_id = mi_id;
    }

    public String getMi_content() {
        return mi_content;
    }

    public void setMi_content(String mi_content) {
        this.mi_content = mi_content;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAu_id() {
        return au_id;
    }

    public void setAu_id(String au_id) {
        this.au_id = au_id;
    }

    public String getIs_click() {
        return is_click;
    }

    public void setIs_click(String is_click) {
        this.is_click = is_click;
    }

    public String getMi_url() {
        return mi_url;
    }

    public void setMi_url(String mi_url) {
        this.mi_url = mi_url;
    }
}
