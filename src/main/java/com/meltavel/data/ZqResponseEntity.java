/*
 * One entry of the quota list carried by ZqResponse. It holds six String values and a nested list
 * of Next items. Every accessor stores or returns the value unchanged, so the attribute and flag
 * strings are interpreted only by their callers.
 */
package com.meltavel.data;

import java.util.List;

public class ZqResponseEntity {
    private String quotaid;
    private String qname;
    private String q_attr;
    private String radio_attr;
    private String is_quota;

    private String report_info;
    public String getReport_info() {
		return report_info;
	}

	public void setReport_info(String report_info) {
		this.report_info = report_info;
	}

	/**
	 * Declared after report_info's accessors. It holds the list reference exactly as passed to
	 * setNext, not a copy, and stays null until then.
	 */
	private List<Next> next;

    public void setQuotaid(String quotaid) {
        this.quotaid = quotaid;
    }

    public String getQuotaid() {
        return quotaid;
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

    public void setIs_quota(String is_quota) {
        this.is_quota = is_quota;
    }

    public String getIs_quota() {
        return is_quota;
    }

   	/**
   	 * Returns the stored list itself, so changes through the returned list alter this entry's
   	 * contents.
   	 */
   	public List<Next> getNext() {
   		return next;
   	}

   	public void setNext(List<Next> next) {
   		this.next = next;
   	}

}
