/*
 * A plain string record pairing file_path and url with an actid and an is_act flag; the flag is
 * text, so callers must compare string values rather than test a boolean.
 */
package com.meltavel.data;

public class AntImageUrl {

    private String file_path;
    private String is_act;
    private String actid;
    private String url;

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setIs_act(String is_act) {
        this.is_act = is_act;
    }

    public String getIs_act() {
        return is_act;
    }

    public void setActid(String actid) {
        this.actid = actid;
    }

    public String getActid() {
        return actid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
