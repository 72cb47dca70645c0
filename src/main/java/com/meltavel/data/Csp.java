/*
 * Plain bean with seven string fields and matching accessors, no logic. Instances travel inside
 * intents by Java serialization, so any field added later must itself be Serializable or writing
 * the extra fails with NotSerializableException.
 */
package com.meltavel.data;

import java.io.Serializable;

/**
 * Service company (物业企业) as listed by the company search; passed between screens as the
 * "Csp" extra, hence Serializable.
 */
public class Csp implements Serializable {

    /**
     * Keeping this constant unchanged across compatible edits avoids InvalidClassException when
     * one build of the class reads an extra written by another.
     */
    private static final long serialVersionUID = 1L;

    private String csp_id; // 企业id
    private String csp_name; // 企业名称
    private String csp_ent_qualification; // 资质等级
    private String csp_legal_rep_name; // 法人代表
    private String csm_name; // 联系人
    private String path; // 图片路径
    /**
     * Uses the same name, st_name_frst, as Hou and the SortAdapter click callback for the estate
     * name.
     */
    private String st_name_frst; // 小区名称

    public String getCsp_id() {
        return csp_id;
    }

    public void setCsp_id(String csp_id) {
        this.csp_id = csp_id;
    }

    public String getCsp_name() {
        return csp_name;
    }

    public void setCsp_name(String csp_name) {
        this.csp_name = csp_name;
    }

    public String getCsp_ent_qualification() {
        return csp_ent_qualification;
    }

    public void setCsp_ent_qualification(String csp_ent_qualification) {
        this.csp_ent_qualification = csp_ent_qualification;
    }

    public String getCsp_legal_rep_name() {
        return csp_legal_rep_name;
    }

    public void setCsp_legal_rep_name(String csp_legal_rep_name) {
        this.csp_legal_rep_name = csp_legal_rep_name;
    }

    public String getCsm_name() {
        return csm_name;
    }

    public void setCsm_name(String csm_name) {
        this.csm_name = csm_name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSt_name_frst() {
        return st_name_frst;
    }

    public void setSt_name_frst(String st_name_frst) {
        this.st_name_frst = st_name_frst;
    }
}
