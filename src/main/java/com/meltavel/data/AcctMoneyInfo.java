/*
 * Holds one account balance record entirely as strings: prime_bal, final_bal, a date and three sum
 * fields. No arithmetic links these fields, so final_bal is never checked against prime_bal or the
 * sums, and each value is returned exactly as it was set.
 */
package com.meltavel.data;

public class AcctMoneyInfo {
    private String prime_bal;
    private String final_bal;
    private String date;
    /**
     * The sums are strings, so comparing or adding them needs parsing first, and a null or
     * non-numeric value passes through untouched.
     */
    private String sum_daifang_amt;
    private String sum_jiefang_amt;
    private String sum_tran_amt;

    public String getPrime_bal() {
        return prime_bal;
    }

    public void setPrime_bal(String prime_bal) {
        this.prime_bal = prime_bal;
    }

    public String getFinal_bal() {
        return final_bal;
    }

    public void setFinal_bal(String final_bal) {
        this.final_bal = final_bal;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSum_daifang_amt() {
        return sum_daifang_amt;
    }

    public void setSum_daifang_amt(String sum_daifang_amt) {
        this.sum_daifang_amt = sum_daifang_amt;
    }

    public String getSum_jiefang_amt() {
        return sum_jiefang_amt;
    }

    public void setSum_jiefang_amt(String sum_jiefang_amt) {
        this.sum_jiefang_amt = sum_jiefang_amt;
    }

    public String getSum_tran_amt() {
        return sum_tran_amt;
    }

    public void setSum_tran_amt(String sum_tran_amt) {
        this.sum_tran_amt = sum_tran_amt;
    }
}
