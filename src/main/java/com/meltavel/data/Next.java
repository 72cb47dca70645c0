/*
 * One item of a nested list: string attributes (q_attr, radio_attr, qname, quotaid, report_info,
 * is_key, is_quota) plus a list of Next2 children that repeat those attributes and add num. The
 * accessors store and return the list reference as given, so changes made through a returned list
 * are seen by this object. next2 stays null until it is set.
 */
package com.meltavel.data;

import java.util.List;

public class Next {

    private String q_attr;
    private String radio_attr;
    private String qname;
    private String quotaid;
    /**
     * Null rather than empty when never set, so callers must check it before iterating.
     */
    private List<Next2> next2;
    private String report_info;
    private String is_key;
    private String is_quota;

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

    public void setNext2(List<Next2> next2) {
        this.next2 = next2;
    }

    public List<Next2> getNext2() {
        return next2;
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
