/*
 * Plain holder for one home image entry: a file path plus string ids and an is_act value, each
 * read and written through its own getter and setter with no conversion or checks.
 */
package com.meltavel.data;

public class HomeImagerInfo {

    private String file_path;
    private String actid;
    private String is_act;
    private String csp_id;

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getActid() {
        return actid;
    }

    public void setActid(String actid) {
        this.actid = actid;
    }

    public String getIs_act() {
        return is_act;
    }

    public void setIs_act(String is_act) {
        this.is_act = is_act;
    }

    public String getCsp_id() {
        return csp_id;
    }

    public void setCsp_id(String csp_id) {
        this.csp_id = csp_id;
    }
}
