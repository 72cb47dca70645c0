/*
 * Serializable bean for one notice, with nine string fields and plain accessors. All values,
 * including type, department and agreement state, stay raw text and are never checked or converted
 * here, so code that branches on msg_type or agree_state compares strings. The whole bean,
 * msg_content included, is copied into an intent extra, so very long content enlarges the
 * transaction.
 */
package com.meltavel.data;

import java.io.Serializable;

/**
 * Notice / message item; passed as the "notice_info" extra, hence Serializable.
 */
public class Notice_info implements Serializable {

    /**
     * Constant id keeps serialized notices readable across compatible edits of the class.
     */
    private static final long serialVersionUID = 1L;

    private String msg_id; // 消息id
    private String msg_type; // 消息类型
    private String msg_title; // 标题
    private String msg_content; // 内容
    private String start_date; // 发布日期
    private String dept_type; // 部门类型
    /**
     * Kept as opaque text; nothing in this class ties it to a particular kind of record.
     */
    private String foreign_key; // 关联主键
    private String org_name; // 发布单位
    private String agree_state; // 同意状态

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getDept_type() {
        return dept_type;
    }

    public void setDept_type(String dept_type) {
        this.dept_type = dept_type;
    }

    public String getForeign_key() {
        return foreign_key;
    }

    public void setForeign_key(String foreign_key) {
        this.foreign_key = foreign_key;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getAgree_state() {
        return agree_state;
    }

    public void setAgree_state(String agree_state) {
        this.agree_state = agree_state;
    }
}
