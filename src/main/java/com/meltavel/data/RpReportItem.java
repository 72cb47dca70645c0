/*
 * Pairs a quotaid with its report_info text in a Serializable holder whose serialVersionUID the
 * JVM computes from the class shape.
 */
package com.meltavel.data;

import java.io.Serializable;

public class RpReportItem implements Serializable {
    private String quotaid;
    private String report_info;

    public String getQuotaid() {
        return quotaid;
    }

    public void setQuotaid(String quotaid) {
        this.quotaid = quotaid;
    }

    public String getReport_info() {
        return report_info;
    }

    public void setReport_info(String report_info) {
        this.report_info = report_info;
    }
}
