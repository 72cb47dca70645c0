/*
 * Holds one account transaction row, with every field, including amounts and balances, kept as a
 * String. The class has only accessors, so month and tran_month, and bal and lbal, are independent
 * fields that nothing here keeps consistent.
 */
package com.meltavel.data;

public class AcctWater {
    private String bal;
    private String batch_no;
    private String lbal;
    private String month;
    /**
     * row_s is stored as plain text like the other fields, and nothing here parses it as a number.
     */
    private String row_s;
    /**
     * tran_amt and the balance fields stay unparsed strings, so sorting rows by them as text gives
     * lexical rather than numeric order; for example, "9" sorts after "10".
     */
    private String tran_amt;
    private String tran_date;
    /**
     * tran_flag and tran_type carry whatever codes were supplied, and no check limits them to a
     * fixed set of values.
     */
    private String tran_flag;
    private String tran_month;
    private String tran_type;
    private String type_name;

    public String getLbal() {
        return lbal;
    }

    public void setLbal(String lbal) {
        this.lbal = lbal;
    }

    public String getBal() {
        return bal;
    }

    public void setBal(String bal) {
        this.bal = bal;
    }

    public String getRow_s() {
        return row_s;
    }

    public void setRow_s(String row_s) {
        this.row_s = row_s;
    }

    public String getTran_type() {
        return tran_type;
    }

    public void setTran_type(String tran_type) {
        this.tran_type = tran_type;
    }

    public String getBatch_no() {
        return batch_no;
    }

    public void setBatch_no(String batch_no) {
        this.batch_no = batch_no;
    }

    public String getTran_date() {
        return tran_date;
    }

    public void setTran_date(String tran_date) {
        this.tran_date = tran_date;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getTran_month() {
        return tran_month;
    }

    public void setTran_month(String tran_month) {
        this.tran_month = tran_month;
    }

    public String getTran_flag() {
        return tran_flag;
    }

    public void setTran_flag(String tran_flag) {
        this.tran_flag = tran_flag;
    }

    public String getTran_amt() {
        return tran_amt;
    }

    public void setTran_amt(String tran_amt) {
        this.tran_amt = tran_amt;
    }


    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
