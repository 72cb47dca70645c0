/*
 * Serializable bean for one vote candidate: string fields from the source data and one local
 * boolean. isvote and ticket_count are kept as text and nothing here interprets them. checked is
 * serialized with everything else, so a copy passed on keeps the selection state it had.
 */
package com.meltavel.data;

import java.io.Serializable;

/**
 * Candidate of the "best person" vote. isvote tells whether the user already voted for
 * this person; checked is local UI state only.
 */
public class Csper_info implements Serializable {

    /**
     * Fixed so serialized copies stay compatible while the field set changes only compatibly.
     */
    private static final long serialVersionUID = 1L;

    private String ci_id; // 候选人id
    private String name;
    private String sex;
    private String picture;
    private String birth_date;
    private String introduction;
    private String isvote; // 是否已投票
    private String ticket_count; // 票数
    private boolean checked; // 本地勾选状态

    public String getCi_id() {
        return ci_id;
    }

    public void setCi_id(String ci_id) {
        this.ci_id = ci_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getIsvote() {
        return isvote;
    }

    public void setIsvote(String isvote) {
        this.isvote = isvote;
    }

    public String getTicket_count() {
        return ticket_count;
    }

    public void setTicket_count(String ticket_count) {
        this.ticket_count = ticket_count;
    }

    /**
     * False on a new bean until setChecked is called.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
