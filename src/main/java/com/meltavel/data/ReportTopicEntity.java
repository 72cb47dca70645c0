/*
 * Holds one report topic as strings: id, name, start and end dates and times, status with its
 * display name, topic_status, an is_upload marker and a row count. Nothing is parsed or checked;
 * each getter returns what was set, or null.
 */
package com.meltavel.data;

public class ReportTopicEntity {
    private String report_topic_id;//主题ID
    private String topic_name;//主题名称
    private String report_start_date;//报表开始日期
    private String report_end_date;//报表结束日期
    private String status;//状态
    private String is_upload;
    private String statusname;//状态名称
    /**
     * The row count is text, so using it as a number requires parsing and handling null or
     * non-numeric values.
     */
    private String row_s;//行数
    /**
     * The start and end times are separate from the start and end dates, and combining them into
     * one instant is left to the caller.
     */
    private String report_start_time;
    private String report_end_time;
    /**
     * topic_status is independent of status and statusname. Setting one never updates the others,
     * so statusname can disagree with status unless the source keeps them in step.
     */
    private String topic_status;

    public String getTopic_status() {
        return topic_status;
    }

    public void setTopic_status(String topic_status) {
        this.topic_status = topic_status;
    }

    public String getReport_start_time() {
        return report_start_time;
    }

    public void setReport_start_time(String report_start_time) {
        this.report_start_time = report_start_time;
    }

    public String getReport_end_time() {
        return report_end_time;
    }

    public void setReport_end_time(String report_end_time) {
        this.report_end_time = report_end_time;
    }

    public String getReport_topic_id() {
        return report_topic_id;
    }

    public void setReport_topic_id(String report_topic_id) {
        this.report_topic_id = report_topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getReport_start_date() {
        return report_start_date;
    }

    public void setReport_start_date(String report_start_date) {
        this.report_start_date = report_start_date;
    }

    public String getReport_end_date() {
        return report_end_date;
    }

    public void setReport_end_date(String report_end_date) {
        this.report_end_date = report_end_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_upload() {
        return is_upload;
    }

    public void setIs_upload(String is_upload) {
        this.is_upload = is_upload;
    }

    public String getStatusname() {
        return statusname;
    }

    public void setStatusname(String statusname) {
        this.statusname = statusname;
    }

    public String getRow_s() {
        return row_s;
    }

    public void setRow_s(String row_s) {
        this.row_s = row_s;
    }
}
