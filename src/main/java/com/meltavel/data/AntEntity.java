/*
 * A plain string record with hpb_id, link_tel, org_name, termcontr_company_id, row_s and com_addr,
 * each with a paired setter and getter. There is no constructor with arguments and no validation,
 * so every field starts null and is filled one setter at a time.
 */
package com.meltavel.data;

public class AntEntity {

    private String hpb_id;
    private String link_tel;
    private String org_name;
    private String termcontr_company_id;
    /**
     * row_s is held as text like the other fields, and nothing here parses it as a number.
     */
    private String row_s;
    private String com_addr;

    public void setHpb_id(String hpb_id) {
        this.hpb_id = hpb_id;
    }

    public String getHpb_id() {
        return hpb_id;
    }

    public void setLink_tel(String link_tel) {
        this.link_tel = link_tel;
    }

    public String getLink_tel() {
        return link_tel;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setTermcontr_company_id(String termcontr_company_id) {
        this.termcontr_company_id = termcontr_company_id;
    }

    public String getTermcontr_company_id() {
        return termcontr_company_id;
    }

    public void setRow_s(String row_s) {
        this.row_s = row_s;
    }

    public String getRow_s() {
        return row_s;
    }

    public void setCom_addr(String com_addr) {
        this.com_addr = com_addr;
    }

    public String getCom_addr() {
        return com_addr;
    }
}
