/*
 * Holds one integral-change record as plain strings: the operatin_id and int_id ids, the before,
 * current and later integral values, the creation date and time, the event and identifier fields,
 * and au_name. Nothing is computed or checked, so each getter returns null until its setter has
 * run.
 */
package com.meltavel.data;

public class Operatin {
    private String au_name;
    private String operatin_id;
    private String int_id;
    /**
     * The three integral fields are stored as text, so any arithmetic on them must first parse
     * them and deal with null or non-numeric values at the call site.
     */
    private String before_integral;

    public String getOperatin_id() {
        return operatin_id;
    }

    public void setOperatin_id(String operatin_id) {
        this.operatin_id = operatin_id;
    }

    public String getInt_id() {
        return int_id;
    }

    public void setInt_id(String int_id) {
        this.int_id = int_id;
    }

    /**
     * These fields are declared below the first accessors, but they are ordinary instance fields
     * like the ones above; where a field sits in a Java class does not affect access to it.
     */
    private String current_integral;
    private String later_integral;
    private String create_date;
    private String create_time;
    private String integral_identify;
    private String operatin_event;
    /**
     * operatin_event and int_event are separate fields with their own setters, so setting one
     * leaves the other unchanged.
     */
    private String int_event;



    public String getBefore_integral() {
        return before_integral;
    }

    public void setBefore_integral(String before_integral) {
        this.before_integral = before_integral;
    }

    public String getCurrent_integral() {
        return current_integral;
    }

    public void setCurrent_integral(String current_integral) {
        this.current_integral = current_integral;
    }

    public String getLater_integral() {
        return later_integral;
    }

    public void setLater_integral(String later_integral) {
        this.later_integral = later_integral;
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

    public String getAu_name() {
        return au_name;
    }

    public void setAu_name(String au_name) {
        this.au_name = au_name;
    }

    public String getIntegral_identify() {
        return integral_identify;
    }

    public void setIntegral_identify(String integral_identify) {
        this.integral_identify = integral_identify;
    }

    public String getOperatin_event() {
        return operatin_event;
    }

    public void setOperatin_event(String operatin_event) {
        this.operatin_event = operatin_event;
    }

    public String getInt_event() {
        return int_event;
    }

    public void setInt_event(String int_event) {
        this.int_event = int_event;
    }
}
