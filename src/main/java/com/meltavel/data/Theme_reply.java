/*
 * Holds one reply to a topic as a Serializable bean of String fields with plain getters and
 * setters. Theme_post keeps a list of these objects, and setList_reply_Objs casts untyped array
 * elements to this type.
 */
package com.meltavel.data;

import android.annotation.SuppressLint;

import java.io.Serializable;

/**
 *
 * 主题回复 print
 *
 */
@SuppressLint("UseValueOf")
public class Theme_reply implements Serializable {

    /**
     * Fixed so that replies serialized inside a topic still load after recompiling; changing it
     * breaks reading back older serialized forms.
     */
    private static final long serialVersionUID = 8329928667839778458L;
    private String tr_id;//回复id
    /**
     * The topic id is a String here, while Theme_praise holds the same kind of id as a Long, so
     * moving an id between them needs a conversion.
     */
    private String tp_id;//主题id
    private String au_id;//用户id
    private String tr_content;//内容
    private String create_date;//日期
    private String create_time;//时间
    /**
     * A status code held as text; a test for the deleted state compares with "2", and null matches
     * neither code.
     */
    private String tr_status;//状态 1-正常 2-已删除
    /**
     * The praise count is a string, so a caller parses it before doing arithmetic.
     */
    private String count;//点赞数
    /**
     * The author's nickname is stored on the reply itself, so it can be shown without a separate
     * user lookup.
     */
    private String au_nick;//用户昵称

    public String getTr_id() {
        return tr_id;
    }

    public void setTr_id(String tr_id) {
        this.tr_id = tr_id;
    }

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

    public String getTr_content() {
        return tr_content;
    }

    public void setTr_content(String tr_content) {
        this.tr_content = tr_content;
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

    public String getTr_status() {
        return tr_status;
    }

    public void setTr_status(String tr_status) {
        this.tr_status = tr_status;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAu_nick() {
        return au_nick;
    }

    public void setAu_nick(String au_nick) {
        this.au_nick = au_nick;
    }
}
