/*
 * A holder for five String values, among them a status and a sect_id, with setters listed before
 * their getters. Status is a free String, so any allowed values are defined outside the class. No
 * constructor is declared, so every field starts null until its setter runs.
 */
package com.meltavel.data;

public class ZqSectEntity {

    private String report_main_id;

    private String sect_id;

    private String st_name_frst;

    private String status;

    private String csm_id;

    public void setSect_id(String sect_id) {
        this.sect_id = sect_id;
    }

    public String getSect_id() {
        return sect_id;
    }

    public void setCsm_id(String csm_id) {
        this.csm_id = csm_id;
    }

    public String getCsm_id() {
        return csm_id;
    }

    public void setSt_name_frst(String st_name_frst) {
        this.st_name_frst = st_name_frst;
    }

    public String getSt_name_frst() {
        return st_name_frst;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setReport_main_id(String report_main_id) {
        this.report_main_id = report_main_id;
    }

    public String getReport_main_id() {
        return report_main_id;
    }

}
