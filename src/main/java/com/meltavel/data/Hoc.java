/*
 * Serializable bean with three string fields, the committee name and its two officers, exposed
 * through plain getters and setters; nothing is validated, so any field may be null when missing
 * from the source.
 */
package com.meltavel.data;

import java.io.Serializable;

/**
 * Owners committee (业委会) entry shown on the estate info screen.
 */
public class Hoc implements Serializable {

    private static final long serialVersionUID = 1L;

    private String hoc_name; // 业委会名称
    private String zr_name; // 主任
    private String fzr_name; // 副主任

    public String getHoc_name() {
        return hoc_name;
    }

    public void setHoc_name(String hoc_name) {
        this.hoc_name = hoc_name;
    }

    public String getZr_name() {
        return zr_name;
    }

    public void setZr_name(String zr_name) {
        this.zr_name = zr_name;
    }

    public String getFzr_name() {
        return fzr_name;
    }

    public void setFzr_name(String fzr_name) {
        this.fzr_name = fzr_name;
    }
}
