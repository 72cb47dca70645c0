/*
 * Describes one work order as a Serializable bean, mostly plain String fields with getters and
 * setters. It can also carry the order's attachments and a flat list of their file paths.
 * setList_url_att is the one accessor with logic: it rebuilds the path list from a list of
 * attachments. Status, type and mode codes are stored as text, so every check against them is a
 * string comparison. Nothing validates or links the fields, so keeping them consistent falls to
 * whoever fills the object.
 */
package com.meltavel.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Task_list implements Serializable {

    /**
     * Fixed so that serialized instances still load after the class is recompiled; changing it
     * makes older serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = -1095394654130746050L;
    private String task_id;//工单编号
    private String task_name;//工单名称
    private String task_tel;//致电电话
    private String task_class;//问题来源
    private String hpb_code;//水表号
    private String task_road;//所在道路
    private String task_unit;//小区(属地)
    private String task_unit_no;//房号
    private String task_type;//问题类型
    private String complaint_content;//反馈问题
    private String task_part;//表具类型
    private String task_description;//反馈内容
    private String repair_tel;//缴费手机号码
    /**
     * The deadline is split into a date string and a time string, like the create, accept, finish
     * and system pairs below.
     */
    private String limit_date;//限制日期
    private String limit_time;//限制时间
    private String finish_date;//完结日期
    private String finish_time;//完结时间
    /**
     * Kept as a String, so a test for the reviewed state must compare with "4", not 4; null means
     * no state was ever set.
     */
    private String task_state;//工单状态 1-未提交 2-待受理 3-处理中 4-已处理(待审核) 5-已完结 6-已退回(待整改) 7-已退回(不处理)
    /**
     * Also a String code, compared as text like task_state.
     */
    private String request_type;//工单类别 1-人工  2-自动
    private String create_date;//发送日期
    private String create_time;//发送时间
    private String au_id;//用户id
    private String pu_id;//企业管理员id
    private String sect_id;//所属站点
    /**
     * attch_id, file_path and filename describe a single attachment, apart from the list of
     * attachments held in list.
     */
    private String attch_id;//附件id
    private String file_path;//附件路径
    private String filename;//文件名
    private String get_date;//受理日期
    private String get_time;//受理时间
    private String feedback_inf;//反馈信息
    private String sys_date;//系统日期
    private String sys_time;//系统时间
    private String st_name_frst;//负责站点
    /**
     * Set like any other field; nothing in this class computes it.
     */
    private String rownum_;//行号
    private String au_name;//负责人名称
    /**
     * These match the field names in Task_estimate, so an evaluation's text and level can travel
     * inside the order object.
     */
    private String est_content;//评论内容
    private String est_lel;//评论等级

    /**
     * Can be set directly or rebuilt from attachments by setList_url_att; neither path updates
     * list, so the two lists can disagree.
     */
    private List<String> list_url;

    /**
     * The attachment objects themselves; storing them here does not fill list_url.
     */
    private List<Attachments> list;

    public String getAu_name() {
        return au_name;
    }

    public void setAu_name(String au_name) {
        this.au_name = au_name;
    }

    public String getRownum_() {
        return rownum_;
    }

    public void setRownum_(String rownum_) {
        this.rownum_ = rownum_;
    }

    public String getEst_lel() {
        return est_lel;
    }

    public void setEst_lel(String est_lel) {
        this.est_lel = est_lel;
    }

    public List<Attachments> getList() {
        return list;
    }

    public void setList(List<Attachments> list) {
        this.list = list;
    }

    public List<String> getList_url() {
        return list_url;
    }

    public void setList_url(List<String> list_url) {
        this.list_url = list_url;
    }

    /**
     * Replaces list_url with a new ArrayList of each attachment's getFile_path(), in the input
     * list's order. For example, two attachments with paths a and b give [a, b]. A null argument
     * throws NullPointerException, and a null path becomes a null entry.
     */
    public void setList_url_att(List<Attachments> list){
        // A fresh list on every call means earlier paths are discarded rather than appended to,
        // and a list handed over earlier through setList_url is no longer referenced.
        this.list_url=new ArrayList<>();
        for (Attachments att:list){
            this.list_url.add(att.getFile_path());
        }
    }
    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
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

    public String getTask_class() {
        return task_class;
    }

    public void setTask_class(String task_class) {
        this.task_class = task_class;
    }

    public String getHpb_code() {
        return hpb_code;
    }

    public void setHpb_code(String hpb_code) {
        this.hpb_code = hpb_code;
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

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getComplaint_content() {
        return complaint_content;
    }

    public void setComplaint_content(String complaint_content) {
        this.complaint_content = complaint_content;
    }

    public String getTask_part() {
        return task_part;
    }

    public void setTask_part(String task_part) {
        this.task_part = task_part;
    }

    public String getTask_description() {
        return task_description;
    }

    public void setTask_description(String task_description) {
        this.task_description = task_description;
    }

    public String getRepair_tel() {
        return repair_tel;
    }

    public void setRepair_tel(String repair_tel) {
        this.repair_tel = repair_tel;
    }

    public String getLimit_date() {
        return limit_date;
    }

    public void setLimit_date(String limit_date) {
        this.limit_date = limit_date;
    }

    public String getLimit_time() {
        return limit_time;
    }

    public void setLimit_time(String limit_time) {
        this.limit_time = limit_time;
    }

    public String getFinish_date() {
        return finish_date;
    }

    public void setFinish_date(String finish_date) {
        this.finish_date = finish_date;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public String getTask_state() {
        return task_state;
    }

    public void setTask_state(String task_state) {
        this.task_state = task_state;
    }

    public String getRequest_type() {
        return request_type;
    }

    public void setRequest_type(String request_type) {
        this.request_type = request_type;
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

    public String getPu_id() {
        return pu_id;
    }

    public void setPu_id(String pu_id) {
        this.pu_id = pu_id;
    }

    public String getSect_id() {
        return sect_id;
    }

    public void setSect_id(String sect_id) {
        this.sect_id = sect_id;
    }

    /**
     * Declared here, away from the other fields, and held as a String code like the state fields.
     */
    private String dealmode;//维修方式 1-户内 2-户外 3-维修 4-检测 5-换表

    public String getEst_content() {
        return est_content;
    }

    public void setEst_content(String est_content) {
        this.est_content = est_content;
    }

    public String getDealmode() {
        return dealmode;
    }

    public void setDealmode(String dealmode) {
        this.dealmode = dealmode;
    }

    public String getAttch_id() {
        return attch_id;
    }

    public void setAttch_id(String attch_id) {
        this.attch_id = attch_id;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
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

    public String getFeedback_inf() {
        return feedback_inf;
    }

    public void setFeedback_inf(String feedback_inf) {
        this.feedback_inf = feedback_inf;
    }

    public String getSys_date() {
        return sys_date;
    }

    public void setSys_date(String sys_date) {
        this.sys_date = sys_date;
    }

    public String getSys_time() {
        return sys_time;
    }

    public void setSys_time(String sys_time) {
        this.sys_time = sys_time;
    }

    public String getSt_name_frst() {
        return st_name_frst;
    }

    public void setSt_name_frst(String st_name_frst) {
        this.st_name_frst = st_name_frst;
    }
}
