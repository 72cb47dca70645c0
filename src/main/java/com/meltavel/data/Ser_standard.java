/*
 * Holds one service standard as four strings: pu_si_name, std_fee, out_fee and ser_unit. The fees
 * are kept as text, so any arithmetic must parse them and handle null.
 */
package com.meltavel.data;

public class Ser_standard {

	private String pu_si_name;
	private String std_fee;
	private String out_fee;
	private String ser_unit;



	public String getPu_si_name() {
		return pu_si_name;
	}

	public void setPu_si_name(String pu_si_name) {
		this.pu_si_name = pu_si_name;
	}

	public String getStd_fee() {
		return std_fee;
	}

	public void setStd_fee(String std_fee) {
		this.std_fee = std_fee;
	}

	public String getOut_fee() {
		return out_fee;
	}

	public void setOut_fee(String out_fee) {
		this.out_fee = out_fee;
	}

	public String getSer_unit() {
		return ser_unit;
	}

	public void setSer_unit(String ser_unit) {
		this.ser_unit = ser_unit;
	}
}
