/*
 * Serializable bean for one house entry, seven string fields with accessors and no logic. Besides
 * the house it carries the estate (sect_id, st_name_frst) and a role (role_code, ur_id) under the
 * same field names that Ap_use_role and SortModel use, so values copy between these beans without
 * conversion.
 */
package com.meltavel.data;

import java.io.Serializable;

/**
 * A house (房屋) of the user; passed as the "Hou" extra, hence Serializable.
 */
public class Hou implements Serializable {

    /**
     * Fixed id keeps an extra readable across builds while fields change only compatibly.
     */
    private static final long serialVersionUID = 1L;

    private String hou_id; // 房屋id
    private String hou_no; // 房号
    private String hou_addr; // 房屋地址
    private String sect_id; // 小区id
    private String st_name_frst; // 小区名称
    private String role_code; // 角色编码
    private String ur_id; // 用户角色id

    public String getHou_id() {
        return hou_id;
    }

    public void setHou_id(String hou_id) {
        this.hou_id = hou_id;
    }

    public String getHou_no() {
        return hou_no;
    }

    public void setHou_no(String hou_no) {
        this.hou_no = hou_no;
    }

    public String getHou_addr() {
        return hou_addr;
    }

    public void setHou_addr(String hou_addr) {
        this.hou_addr = hou_addr;
    }

    public String getSect_id() {
        return sect_id;
    }

    public void setSect_id(String sect_id) {
        this.sect_id = sect_id;
    }

    public String getSt_name_frst() {
        return st_name_frst;
    }

    public void setSt_name_frst(String st_name_frst) {
        this.st_name_frst = st_name_frst;
    }

    public String getRole_code() {
        return role_code;
    }

    public void setRole_code(String role_code) {
        this.role_code = role_code;
    }

    public String getUr_id() {
        return ur_id;
    }

    public void setUr_id(String ur_id) {
        this.ur_id = ur_id;
    }
}
