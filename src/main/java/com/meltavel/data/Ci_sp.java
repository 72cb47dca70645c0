/*
 * Serializable pair of a code and a display name with plain accessors; Gson fills the two private
 * fields by name, so renaming them breaks parsing.
 */
package com.meltavel.data;

import java.io.Serializable;

/**
 * Code/name pair of a service category, parsed with Gson.
 */
public class Ci_sp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ci_sp_code;
    private String ci_sp_name;

    public String getCi_sp_code() {
        return ci_sp_code;
    }

    public void setCi_sp_code(String ci_sp_code) {
        this.ci_sp_code = ci_sp_code;
    }

    public String getCi_sp_name() {
        return ci_sp_name;
    }

    public void setCi_sp_name(String ci_sp_name) {
        this.ci_sp_name = ci_sp_name;
    }
}
