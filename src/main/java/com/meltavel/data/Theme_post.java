/*
 * Holds one discussion topic as a Serializable bean: its text, author, status and type codes,
 * praise and reply counters, and an optional list of reply objects. Counts, flags and codes are
 * all Strings, so numeric and flag checks are done as text by callers. The only accessor with
 * logic is setList_reply_Objs, which refills the reply list from an untyped Object array.
 * list_reply may be null until one of its setters runs.
 */
package com.meltavel.data;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 主题print
 *
 */
@SuppressLint("UseValueOf")
public class Theme_post implements Serializable{
    /**
     * Fixed so that serialized instances still load after recompiling; changing it breaks reading
     * back older serialized forms.
     */
    private static final long serialVersionUID = 8541103622552778471L;
    private String tp_id;//主题id
    private String au_id;//用户id
    private String sect_id;//所属站点
    private String tp_title;//标题
    private String tp_content;//内容
    private String create_date;//日期
    private String create_time;//时间
    /**
     * A status code held as text; a test for the deleted state compares with "2".
     */
    private String tp_status;//状态 1-正常 2-已删除
    /**
     * Also text, so a type check compares with "1", "2" or "3" as strings.
     */
    private String tp_type;//主题类别 1-文档 2-公告 3-反馈
    private String tp_scope;//主题范围
    private String au_nick;//用户昵称
    private String url;//头像地址
    /**
     * A string flag, not a boolean, so a test compares with "1"; a null value matches neither
     * code.
     */
    private String is_praise;//是否点赞 0-没有 1-有
    /**
     * Both counters are strings; a change such as adding one praise means parsing, incrementing
     * and storing the text back.
     */
    private String count_reply;//评论数
    private String count_praise;//点赞数
    private String sys_date;//系统日期
    private String sys_time;//系统时间
    /**
     * Set and read like the other fields; nothing in this class computes it.
     */
    private String total;
    private List<String> list_url;//用户头像
    /**
     * Stays null until setList_reply or setList_reply_Objs is called.
     */
    private List<Theme_reply> list_reply;

    public String getTp_id() {
        return tp_id;
    }

    public void setTp_id(String tp_id) {
        this.tp_id = tp_id;
    }

    public String getAu_id() {
        return au_id;
    }

    public void setAu_id(String au_id) {
        this.au_id = au_id;
    }

    public String getSect_id() {
        return sect_id;
    }

    public void setSect_id(String sect_id) {
        this.sect_id = sect_id;
    }

    public String getTp_title() {
        return tp_title;
    }

    public void setTp_title(String tp_title) {
        this.tp_title = tp_title;
    }

    public String getTp_content() {
        return tp_content;
    }

    public void setTp_content(String tp_content) {
        this.tp_content = tp_content;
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

    public String getTp_status() {
        return tp_status;
    }

    public void setTp_status(String tp_status) {
        this.tp_status = tp_status;
    }

    public String getTp_type() {
        return tp_type;
    }

    public void setTp_type(String tp_type) {
        this.tp_type = tp_type;
    }

    public String getTp_scope() {
        return tp_scope;
    }

    public void setTp_scope(String tp_scope) {
        this.tp_scope = tp_scope;
    }

    public String getAu_nick() {
        return au_nick;
    }

    public void setAu_nick(String au_nick) {
        this.au_nick = au_nick;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    public List<String> getList_url() {
        return list_url;
    }

    public void setList_url(List<String> list_url) {
        this.list_url = list_url;
    }

    public List<Theme_reply> getList_reply() {
        return list_reply;
    }

    public void setList_reply(List<Theme_reply> list_reply) {
        this.list_reply = list_reply;
    }

    /**
     * Copies the array into list_reply in index order, casting each element to Theme_reply. For
     * example, an array of two replies gives a list of size 2. A null array throws
     * NullPointerException, and any element of another type throws ClassCastException partway
     * through, leaving the list only partly filled.
     */
    public void setList_reply_Objs(Object[] list) {
        // Creates the list on first use, so the method also works before any list was set.
        if(list_reply==null){list_reply=new ArrayList<Theme_reply>();}
        // Clears the existing list in place, so a list handed in earlier through setList_reply is
        // emptied and refilled as well; an unmodifiable list would throw here.
        list_reply.clear();
        int len=list.length;
        for (int i=0;i<len;i++){
            list_reply.add((Theme_reply)list[i]);
        }
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }

    public String getCount_reply() {
        return count_reply;
    }

    public void setCount_reply(String count_reply) {
        this.count_reply = count_reply;
    }

    public String getCount_praise() {
        return count_praise;
    }

    public void setCount_praise(String count_praise) {
        this.count_praise = count_praise;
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

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
