/*
 * Represents one tenant bill item (id, type, date, amount due, charge name and remark) together
 * with a UI selection flag, and can be passed between Android components as a Parcelable.
 * writeToParcel and the CREATOR handle the same seven values in the same order, so the two must
 * always be changed together.
 */
package com.meltavel.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Ipay_hou_no_Pay implements Parcelable{
/*租户账单*/
    private String  bill_detail_id; //租户应缴费项id
    private String bill_type; //账单类型（1为物业费 2为周期 3为采暖费4车位费5线下缴费记录
    private String bill_date; //账单日期
    private String own_cspfee; //应收金额
	private String pay_name; //收费名称
	private String remark; //说明
	/**
	 * Not part of the bill data itself; in the parcel it travels as a single byte, 1 for true and
	 * 0 for false.
	 */
	private boolean isSelect;
	
	public String getBill_detail_id() {
		return bill_detail_id;
	}
	public void setBill_detail_id(String bill_detail_id) {
		this.bill_detail_id = bill_detail_id;
	}
	public String getBill_type() {
		return bill_type;
	}
	public void setBill_type(String bill_type) {
		this.bill_type = bill_type;
	}
	public String getBill_date() {
		return bill_date;
	}
	public void setBill_date(String bill_date) {
		this.bill_date = bill_date;
	}
	public String getOwn_cspfee() {
		return own_cspfee;
	}
	public void setOwn_cspfee(String own_cspfee) {
		this.own_cspfee = own_cspfee;
	}
	public String getPay_name() {
		return pay_name;
	}
	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean select) {
		isSelect = select;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bill_detail_id);
		dest.writeString(bill_type);
		dest.writeString(bill_date);
		dest.writeString(own_cspfee);
		dest.writeString(pay_name);
		dest.writeString(remark);
		// Written last, so it must also be read last; when read back, any non-zero byte means
		// true.
		dest.writeByte((byte) (isSelect ? 1 : 0));
	}
	public static final Parcelable.Creator CREATOR
			= new Parcelable.Creator() {
		@Override
		public Ipay_hou_no_Pay createFromParcel(Parcel in) {
			// Rebuilds the item through the setters in exactly the order writeToParcel wrote the
			// values; swapping two reads would, for example, put the bill type into the id field.
			Ipay_hou_no_Pay jsnoPay = new Ipay_hou_no_Pay();
			jsnoPay.setBill_detail_id(in.readString());
			jsnoPay.setBill_type(in.readString());
			jsnoPay.setBill_date(in.readString());
			jsnoPay.setOwn_cspfee(in.readString());
			jsnoPay.setPay_name(in.readString());
			jsnoPay.setRemark(in.readString());
			jsnoPay.setSelect(in.readByte()!=0);
			return jsnoPay;
		}
		@Override
		public Ipay_hou_no_Pay[] newArray(int size) {
			return new Ipay_hou_no_Pay[size];
		}
	};
}
