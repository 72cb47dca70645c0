/*
 * Holds one detail line as five String fields, with getters and setters that store and return
 * values unchanged. Unlike Ebank_payorder, it is not Serializable.
 */
package com.meltavel.data;

public class Ebank_payorder_detail {
	
	private String payorder_detail_id;
	
	private String bill_date;
	
	private String cspfee_amt;
	
	/**
	 * Same field name as in Ebank_payorder; nothing in this class checks that a matching order
	 * exists.
	 */
	private String pay_batch_no;
	
	private String bill_detail_id;
	
	public String getPayorder_detail_id() {
		return payorder_detail_id;
	}

	public void setPayorder_detail_id(String payorder_detail_id) {
		this.payorder_detail_id = payorder_detail_id;
	}

	public String getBill_date() {
		return bill_date;
	}

	public void setBill_date(String bill_date) {
		this.bill_date = bill_date;
	}

	public String getCspfee_amt() {
		return cspfee_amt;
	}

	public void setCspfee_amt(String cspfee_amt) {
		this.cspfee_amt = cspfee_amt;
	}

	public String getPay_batch_no() {
		return pay_batch_no;
	}

	public void setPay_batch_no(String pay_batch_no) {
		this.pay_batch_no = pay_batch_no;
	}

	public String getBill_detail_id() {
		return bill_detail_id;
	}

	public void setBill_detail_id(String bill_detail_id) {
		this.bill_detail_id = bill_detail_id;
	}
}
