/*
 * A serializable holder for four String values, each with a setter and getter that store and
 * return it unchanged. No serialVersionUID is declared, so the JVM derives one from the class
 * shape, and adding or removing members changes it.
 */
package com.meltavel.data;

import java.io.Serializable;

public class UserSectHou implements Serializable {
    private String csp_name;
    private String hou_addr;
    private String hou_id;
    private String st_name_frst;

    public void setCsp_name(String csp_name) {
        this.csp_name = csp_name;
    }

    public void setHou_addr(String hou_addr) {
        this.hou_addr = hou_addr;
    }

    public void setHou_id(String hou_id) {
        this.hou_id = hou_id;
    }

    public void setSt_name_frst(String st_name_frst) {
        this.st_name_frst = st_name_frst;
    }

    public String getCsp_name() {
        return csp_name;
    }

    public String getHou_addr() {
        return hou_addr;
    }

    public String getHou_id() {
        return hou_id;
    }

    public String getSt_name_frst() {
        return st_name_frst;
    }
}
