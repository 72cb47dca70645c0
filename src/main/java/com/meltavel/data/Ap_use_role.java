/*
 * Serializable bean that carries one user role as four strings, with getters and setters and no
 * logic. The fixed serialVersionUID keeps Java serialization of the class stable while fields
 * change only compatibly; changing fields carelessly can break reading data written earlier.
 */
package com.meltavel.data;

import java.io.Serializable;

/**
 * Role a user holds (returned with login replies).
 */
public class Ap_use_role implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ur_id; // 用户角色id
    private String au_id;
    private String role_code; // 角色编码
    private String role_name; // 角色名称

    public String getUr_id() {
        return ur_id;
    }

    public void setUr_id(String ur_id) {
        this.ur_id = ur_id;
    }

    public String getAu_id() {
        return au_id;
    }

    public void setAu_id(String au_id) {
        this.au_id = au_id;
    }

    public String getRole_code() {
        return role_code;
    }

    public void setRole_code(String role_code) {
        this.role_code = role_code;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }
}
