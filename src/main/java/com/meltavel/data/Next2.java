/*
 * Child entry of the next2 list in Next, with the same seven string attributes as its parent plus
 * num. Each field has its own getter and setter with no parsing, so num stays text; ordering by it
 * compares strings, where "10" sorts before "9".
 */
package com.meltavel.data;

public class Next2 {
    /**
     * The only field not present in Next; kept as a String, so no numeric check is made when it is
     * set.
     */
    private String num;
    private String q_attr;
    private String radio_attr;
    private String qname;
    private String quotaid;
    private String report_info;
    private String is_key;
    private String is_quota;


    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getReport_info() {
        return report_info;
    }

    public void setReport_info(String report_info) {
        this.report_info = report_info;
    }

    public void setQname(String qname) {
        this.qname = qname;
    }

    public String getQname() {
        return qname;
    }

    public void setQ_attr(String q_attr) {
        this.q_attr = q_attr;
    }

    public String getQ_attr() {
        return q_attr;
    }

    public void setRadio_attr(String radio_attr) {
        this.radio_attr = radio_attr;
    }

    public String getRadio_attr() {
        return radio_attr;
    }

    public void setQuotaid(String quotaid) {
        this.quotaid = quotaid;
    }

    public String getQuotaid() {
        return quotaid;
    }

    public String getIs_key() {
        return is_key;
    }

    public void setIs_key(String is_key) {
        this.is_key = is_key;
    }

    public String getIs_quota() {
        return is_quota;
    }

    public void setIs_quota(String is_quota) {
        this.is_quota = is_quota;
    }
}
