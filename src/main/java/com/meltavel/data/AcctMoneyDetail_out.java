/*
 * A data holder with the same nested DetilEntity row layout as AcctMoneyDetail_common but its own
 * header fields: count, ot_reg_date and two amount strings. The two nested DetilEntity classes are
 * separate types, so a row from one cannot go into the other's list without copying it field by
 * field.
 */
package com.meltavel.data;

import java.util.List;

public class AcctMoneyDetail_out {
    private String bd_tran_amt;
    /**
     * count is stored as a String and is not derived from detil, so nothing here keeps it equal to
     * the list size.
     */
    private String count;
    private String ot_reg_date;
    private String reb_tran_amt;
    private List<DetilEntity> detil;

    public void setBd_tran_amt(String bd_tran_amt) {
        this.bd_tran_amt = bd_tran_amt;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setOt_reg_date(String ot_reg_date) {
        this.ot_reg_date = ot_reg_date;
    }

    public void setReb_tran_amt(String reb_tran_amt) {
        this.reb_tran_amt = reb_tran_amt;
    }

    public void setDetil(List<DetilEntity> detil) {
        this.detil = detil;
    }

    public String getBd_tran_amt() {
        return bd_tran_amt;
    }

    public String getCount() {
        return count;
    }

    public String getOt_reg_date() {
        return ot_reg_date;
    }

    public String getReb_tran_amt() {
        return reb_tran_amt;
    }

    public List<DetilEntity> getDetil() {
        return detil;
    }

    /**
     * Row amounts are primitive doubles, so a missing value reads as 0.0 rather than null.
     */
    public static class DetilEntity {
        private double bd_tran_amt;
        private String mo_name;
        private double real_amt;
        private double reb_tran_amt;

        public double getBd_tran_amt() {
            return bd_tran_amt;
        }

        public void setBd_tran_amt(double bd_tran_amt) {
            this.bd_tran_amt = bd_tran_amt;
        }

        public double getReal_amt() {
            return real_amt;
        }

        public void setReal_amt(double real_amt) {
            this.real_amt = real_amt;
        }

        public void setMo_name(String mo_name) {
            this.mo_name = mo_name;
        }

        public void setReb_tran_amt(double reb_tran_amt) {
            this.reb_tran_amt = reb_tran_amt;
        }

        public String getMo_name() {
            return mo_name;
        }

        public double getReb_tran_amt() {
            return reb_tran_amt;
        }
    }
}
