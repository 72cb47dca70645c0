/*
 * Mutable bean holding four request message strings, each exposed through a plain getter and
 * setter that store and return the value unchanged, with no validation, defaults or null checks.
 */
package com.meltavel.data.requ_model;

public class RequMessage {
    private String userid;//用户id
    /**
     * Kept as a free string, so any operation code is accepted exactly as given.
     */
    private String oper_type;//操作类型
    private String proid;//项目编号
    private String adloc_num;//RFID号

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOper_type() {
        return oper_type;
    }

    public void setOper_type(String oper_type) {
        this.oper_type = oper_type;
    }

    public String getProid() {
        return proid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public String getAdloc_num() {
        return adloc_num;
    }

    public void setAdloc_num(String adloc_num) {
        this.adloc_num = adloc_num;
    }
}
