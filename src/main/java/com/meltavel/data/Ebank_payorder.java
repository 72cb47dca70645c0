/*
 * Carries one payment order as sixteen String fields with plain getters and setters and no logic
 * of its own. Amounts such as sum_bal and cspfee_amt, and all the dates and times, are kept as
 * text, so nothing here parses, sums or checks them, and a malformed value is stored and returned
 * unchanged. The fields pay_batch_no, bill_date and cspfee_amt have the same names as fields in
 * Ebank_payorder_detail.
 */
package com.meltavel.data;

import java.io.Serializable;

public class Ebank_payorder implements Serializable {

	/**
	 * Fixed version id for Java serialization. Keeping it unchanged lets instances serialized
	 * earlier still deserialize after compatible field additions. Changing it makes such reads
	 * fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -6530146594888853811L;

	private String pay_batch_no;

	private String pay_status;

	/**
	 * The total is kept as a String, so its rounding, currency and numeric format are whatever the
	 * caller supplies.
	 */
	private String sum_bal;

	/**
	 * Creation and transaction moments are each split into a separate date string and time string;
	 * combining or comparing them is left to the caller.
	 */
	private String create_date;

	private String create_time;
	
	private String create_id;
	
	private String login_type;
	
	private String tran_company;
	
	private String tran_date; 
	
	private String tran_time;
	
	private String hou_acct_id; 
	
	private String st_name_frst;
	
	private String order_remark;
	
	private String bill_date;
	
	private String cspfee_amt;
	
	private String bill_type;
	
	public String getPay_batch_no() {
		return pay_batch_no;
	}

	public void setPay_batch_no(String pay_batch_no) {
		this.pay_batch_no = pay_batch_no;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getSum_bal() {
		return sum_bal;
	}

	public void setSum_bal(String sum_bal) {
		this.sum_bal = sum_bal;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCreate_id() {
		return create_id;
	}

	public void setCreate_id(String create_id) {
		this.create_id = create_id;
	}

	public String getLogin_type() {
		return login_type;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}

	public String getTran_company() {
		return tran_company;
	}

	public void setTran_company(String tran_company) {
		this.tran_company = tran_company;
	}

	public String getTran_date() {
		return tran_date;
	}

	public void setTran_date(String tran_date) {
		this.tran_date = tran_date;
	}

	public String getTran_time() {
		return tran_time;
	}

	public void setTran_time(String tran_time) {
		this.tran_time = tran_time;
	}

	public String getHou_acct_id() {
		return hou_acct_id;
	}

	public void setHou_acct_id(String hou_acct_id) {
		this.hou_acct_id = hou_acct_id;
	}

	public String getSt_name_frst() {
		return st_name_frst;
	}

	public void setSt_name_frst(String st_name_frst) {
		this.st_name_frst = st_name_frst;
	}

	public String getOrder_remark() {
		return order_remark;
	}

	public void setOrder_remark(String order_remark) {
		this.order_remark = order_remark;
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

	public String getBill_type() {
		return bill_type;
	}

	public void setBill_type(String bill_type) {
		this.bill_type = bill_type;
	}
}
