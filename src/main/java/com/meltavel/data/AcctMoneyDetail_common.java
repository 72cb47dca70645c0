/*
 * A plain data holder for an account money summary with a nested list of detail rows. The outer
 * object keeps its totals and wsname as strings, exactly as supplied, while each DetilEntity row
 * keeps its amounts as double. There is no validation or computation: the setters store values and
 * the getters return them unchanged. Any parsing, summing or formatting therefore happens in the
 * code that uses this class.
 */
package com.meltavel.data;

import java.util.List;

public class AcctMoneyDetail_common {
    private String bd_tran_amt;
    private String bo_remark;
    private String final_amt;
    private String tot_reb_tran_amt;
    private String wsname;
    /**
     * Holds the same list reference passed to setDetil, not a copy, and stays null until it is
     * set, so callers must check for null before iterating.
     */
    private List<DetilEntity> detil;

    public void setBd_tran_amt(String bd_tran_amt) {
        this.bd_tran_amt = bd_tran_amt;
    }

    public void setBo_remark(String bo_remark) {
        this.bo_remark = bo_remark;
    }

    public void setFinal_amt(String final_amt) {
        this.final_amt = final_amt;
    }

    public void setTot_reb_tran_amt(String tot_reb_tran_amt) {
        this.tot_reb_tran_amt = tot_reb_tran_amt;
    }

    public void setWsname(String wsname) {
        this.wsname = wsname;
    }

    public void setDetil(List<DetilEntity> detil) {
        this.detil = detil;
    }

    public String getBd_tran_amt() {
        return bd_tran_amt;
    }

    public String getBo_remark() {
        return bo_remark;
    }

    public String getFinal_amt() {
        return final_amt;
    }

    public String getTot_reb_tran_amt() {
        return tot_reb_tran_amt;
    }

    public String getWsname() {
        return wsname;
    }

    public List<DetilEntity> getDetil() {
        return detil;
    }

    /**
     * One detail row whose amounts are primitive doubles that default to 0.0 when never set, so an
     * unset amount reads the same as a real zero.
     */
    public static class DetilEntity {
        private double bd_tran_amt;
        private String mo_name;
        private double real_amt;
        private double reb_tran_amt;

        public void setBd_tran_amt(double bd_tran_amt) {
            this.bd_tran_amt = bd_tran_amt;
        }

        public void setMo_name(String mo_name) {
            this.mo_name = mo_name;
        }

        public void setReal_amt(double real_amt) {
            this.real_amt = real_amt;
        }

        public void setReb_tran_amt(double reb_tran_amt) {
            this.reb_tran_amt = reb_tran_amt;
        }

        public double getBd_tran_amt() {
            return bd_tran_amt;
        }

        public String getMo_name() {
            return mo_name;
        }

        public double getReal_amt() {
            return real_amt;
        }

        public double getReb_tran_amt() {
            return reb_tran_amt;
        }
    }

}
