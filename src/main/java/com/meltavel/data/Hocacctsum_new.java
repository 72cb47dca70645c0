/*
 * Holds one account summary for a single household id: opening and closing balances, period
 * deposits, payouts and other amounts for the maintenance fund, residential-area public income and
 * owners' committee work funds, plus two vote ratios, two authorised scopes and two system date
 * and time strings. Every numeric field has two setters. The typed setter assigns directly. The
 * String setter parses with the Long or BigDecimal constructor, but only when ObjectUtil.isEmpty
 * reports the text as non-empty; otherwise the field keeps its previous value. No totals are
 * computed, so closing balances are whatever the caller supplies.
 */
package com.meltavel.data;

import android.annotation.SuppressLint;

import com.meltavel.util.ObjectUtil;

import java.math.BigDecimal;

/**
 * The String setters build values with new Long and new BigDecimal; this annotation silences the
 * Android lint check that flags those constructors in favour of valueOf.
 */
@SuppressLint("UseValueOf")
public class Hocacctsum_new {
	/**
	 * Boxed, so it stays null until a setter supplies a value; every amount field below also
	 * starts as null, so readers must handle null before doing arithmetic.
	 */
	private Long  hap_id ;//分户id
	private BigDecimal  mf_beg_acc_bal;//物业公共维修资金期初金额
	private BigDecimal   mf_cap_pid_amt; // 物业公共维修资金本期存入金额
	private BigDecimal  mf_ops_amt;//物业公共维修资金本期支出金额
	private BigDecimal   mf_pub_inco_sup ; //本期物业公共维修资金利息收入	
	private BigDecimal   mf_interest_pid; //本期物业公共维修资金税款支出							
	private BigDecimal   mf_pid_other; //其他物业公共维修资金本期存入金额						
	private BigDecimal   mf_cap_payout; //本期物业公共维修资金支出资本化金额						
	private BigDecimal    aut_csp_scope ; //经业主委员会授权业主委员会自主决策建设项目内公共收益范围	
	private BigDecimal   aut_hoc_scope; //授权各业委会自主决策的支出范围						
	private BigDecimal   own_vote_pro; //业主投票表决后，同意 票数占比				
	private BigDecimal   rapid_pro  ; //业主投票表决后，不同意 票数占比				
	private BigDecimal   mf_payout_other  ;//其他物业公共维修资金支出金额		
	private BigDecimal   mf_end_acc_bal; //物业公共维修资金期末金额					
	private BigDecimal   sect_pub_inco_beg_bal ;//住宅区公共收益期初金额	
	private BigDecimal  sect_pub_inco_end_bal  ; //住宅区公共收益期末金额		
										
	private BigDecimal  sect_pub_inco_cap_amt    ; //住宅区公共收益本期存入金额  
										
	private BigDecimal   sect_pub_inco_pack_amt ; //本期住宅区公共收益支出金额	
										
	private BigDecimal   	 sect_pub_inco_cap_payout ; //本期住宅区公共收益支出资本化金额							
	private BigDecimal   	 sect_pub_inco_pcwxzj_amt     ;//本期住宅区公共收益拨付物业公共维修资金金额						  
         private BigDecimal   	hoc_work_outlay_beg_bal ; //业委会工作经费期初金额		
	          					
	private BigDecimal   	 hoc_work_outlay_end_bal      ; //业委会工作经费期末金额						  
                      private BigDecimal   	hoc_work_outlay_cap_amt ; //业委会工作经费本期存入金额				
															  
	 private BigDecimal  	hoc_work_outlay_payout   ;  //业委会工作经费支出金额							    
	/**
	 * Kept as raw text exactly as set; the class neither parses nor checks its format.
	 */
	private String has_sys_date ;//系统获取业委会的时间（如果是已经开通的业委会，其认定日期即为系统获取的时间）
	private String  has_sys_time ;//系统获取业委会的时间
	
	
	
	public Long getHap_id() {
		return hap_id;
	}
	public void setHap_id(Long hap_id) {
		this.hap_id = hap_id;
	}
	/**
	 * Parses only when ObjectUtil.isEmpty returns false, so empty input leaves the previous id in
	 * place rather than clearing it. Non-numeric text such as "12a" makes the Long constructor
	 * throw NumberFormatException; "1024" stores 1024L.
	 */
	public void setHap_id(String hap_id) {
		if(!ObjectUtil.isEmpty(hap_id)){
			this.hap_id = new Long(hap_id);}
	}
	public BigDecimal getMf_beg_acc_bal() {
		return mf_beg_acc_bal;
	}
	/**
	 * Assigns the argument as given, null included, so this overload is the only way to clear the
	 * field; the String overload below skips empty input.
	 */
	public void setMf_beg_acc_bal(BigDecimal mf_beg_acc_bal) {
		this.mf_beg_acc_bal = mf_beg_acc_bal;}
	/**
	 * The BigDecimal constructor keeps the scale of the text. "12.50" stores unscaled 1250 with
	 * scale 2, which compareTo treats as equal to 12.5 but equals does not. Text with a grouping
	 * separator such as "1,200" throws NumberFormatException.
	 */
	public void setMf_beg_acc_bal(String mf_beg_acc_bal) {
		if(!ObjectUtil.isEmpty(mf_beg_acc_bal)){
			this.mf_beg_acc_bal = new BigDecimal(mf_beg_acc_bal);	}
	}
		

	public BigDecimal getMf_cap_pid_amt() {
		return mf_cap_pid_amt;
	}
	public void setMf_cap_pid_amt(BigDecimal mf_cap_pid_amt) {
		this.mf_cap_pid_amt = mf_cap_pid_amt;}
	/**
	 * Follows the same parse-or-keep rule as the opening balance; a value sent as "-5" is stored
	 * as a negative amount, since no sign check is made.
	 */
	public void setMf_cap_pid_amt(String mf_cap_pid_amt) {
		if(!ObjectUtil.isEmpty(mf_cap_pid_amt)){
			this.mf_cap_pid_amt = new BigDecimal(mf_cap_pid_amt);}	
	}
	public BigDecimal getMf_ops_amt() {
		return mf_ops_amt;
	}
	public void setMf_ops_amt(BigDecimal mf_ops_amt) {
		this.mf_ops_amt = mf_ops_amt;}
	public void setMf_ops_amt(String mf_ops_amt) {
		if(!ObjectUtil.isEmpty(mf_ops_amt)){
			this.mf_ops_amt = new BigDecimal(mf_ops_amt);}
	}
	
	public BigDecimal getMf_pub_inco_sup() {
		return mf_pub_inco_sup;
	}
	public void setMf_pub_inco_sup(BigDecimal mf_pub_inco_sup) {
		this.mf_pub_inco_sup = mf_pub_inco_sup;}
	/**
	 * Exponent notation is accepted: "1E+3" stores 1000 with scale -3, so toString returns "1E+3"
	 * rather than "1000".
	 */
	public void setMf_pub_inco_sup(String mf_pub_inco_sup) {
		if(!ObjectUtil.isEmpty(mf_pub_inco_sup)){
			this.mf_pub_inco_sup = new BigDecimal(mf_pub_inco_sup);}
	}
	
	public BigDecimal getMf_interest_pid() {
		return mf_interest_pid;
	}
	public void setMf_interest_pid(BigDecimal mf_interest_pid) {
		this.mf_interest_pid = mf_interest_pid;}
	public void setMf_interest_pid(String mf_interest_pid) {
		if(!ObjectUtil.isEmpty(mf_interest_pid)){
			this.mf_interest_pid = new BigDecimal(mf_interest_pid);}
	}
	
	public BigDecimal getMf_pid_other() {
		return mf_pid_other;
	}
	public void setMf_pid_other(BigDecimal mf_pid_other) {
		this.mf_pid_other = mf_pid_other;}
	public void setMf_pid_other(String mf_pid_other) {
		if(!ObjectUtil.isEmpty(mf_pid_other)){
			this.mf_pid_other = new BigDecimal(mf_pid_other);}
	}
		

	public BigDecimal getMf_cap_payout() {
		return mf_cap_payout;
	}
	public void setMf_cap_payout(BigDecimal mf_cap_payout) {
		this.mf_cap_payout = mf_cap_payout;}
	public void setMf_cap_payout(String mf_cap_payout) {
		if(!ObjectUtil.isEmpty(mf_cap_payout)){
			this.mf_cap_payout = new BigDecimal(mf_cap_payout);}
	}
	
	public BigDecimal getAut_csp_scope() {
		return aut_csp_scope;
	}
	public void setAut_csp_scope(BigDecimal aut_csp_scope) {
		this.aut_csp_scope = aut_csp_scope;}
	public void setAut_csp_scope(String aut_csp_scope) {
		if(!ObjectUtil.isEmpty(aut_csp_scope)){
			this.aut_csp_scope = new BigDecimal(aut_csp_scope);}	
	}
	public BigDecimal getAut_hoc_scope() {
		return aut_hoc_scope;}
	public void setAut_hoc_scope(BigDecimal aut_hoc_scope) {
		this.aut_hoc_scope = aut_hoc_scope;}
	public void setAut_hoc_scope(String aut_hoc_scope) {
		if(!ObjectUtil.isEmpty(aut_hoc_scope)){
			this.aut_hoc_scope = new BigDecimal(aut_hoc_scope);}
	}
	
	/**
	 * Stored as a plain decimal with no range enforced, so "0.6" and "60" are both accepted
	 * unchanged; the caller decides whether the value is a fraction or a percentage.
	 */
	public BigDecimal getOwn_vote_pro() {
		return own_vote_pro;
	}
	public void setOwn_vote_pro(BigDecimal own_vote_pro) {
		this.own_vote_pro = own_vote_pro;}
	public void setOwn_vote_pro(String own_vote_pro) {
		if(!ObjectUtil.isEmpty(own_vote_pro)){
			this.own_vote_pro = new BigDecimal(own_vote_pro);}
	}
	
	/**
	 * Set independently of own_vote_pro; nothing here checks that the two add up to 1 or to 100.
	 */
	public BigDecimal getRapid_pro() {
		return rapid_pro;
	}
	public void setRapid_pro(BigDecimal rapid_pro) {
		this.rapid_pro = rapid_pro;}
	public void setRapid_pro(String rapid_pro) {
		if(!ObjectUtil.isEmpty(rapid_pro)){
			this.rapid_pro = new BigDecimal(rapid_pro);}	
	}
	public BigDecimal getMf_payout_other() {
		return mf_payout_other;
	}
	public void setMf_payout_other(BigDecimal mf_payout_other) {
		this.mf_payout_other = mf_payout_other;}
	public void setMf_payout_other(String mf_payout_other) {
		if(!ObjectUtil.isEmpty(mf_payout_other)){
			this.mf_payout_other = new BigDecimal(mf_payout_other);}
	}
	
	/**
	 * Returned as supplied, not derived. The class never computes opening balance plus deposits
	 * minus payouts, so this value may disagree with the other fund fields.
	 */
	public BigDecimal getMf_end_acc_bal() {
		return mf_end_acc_bal;
	}
	public void setMf_end_acc_bal(BigDecimal mf_end_acc_bal) {
		this.mf_end_acc_bal = mf_end_acc_bal;}
	public void setMf_end_acc_bal(String mf_end_acc_bal) {
		if(!ObjectUtil.isEmpty(mf_end_acc_bal)){
			this.mf_end_acc_bal = new BigDecimal(mf_end_acc_bal);}
	}
	
	public BigDecimal getSect_pub_inco_beg_bal() {
		return sect_pub_inco_beg_bal;
	}
	public void setSect_pub_inco_beg_bal(BigDecimal sect_pub_inco_beg_bal) {
		this.sect_pub_inco_beg_bal = sect_pub_inco_beg_bal;}
	public void setSect_pub_inco_beg_bal(String sect_pub_inco_beg_bal) {
		if(!ObjectUtil.isEmpty(sect_pub_inco_beg_bal)){
			this.sect_pub_inco_beg_bal = new BigDecimal(sect_pub_inco_beg_bal);}
	}
	
	/**
	 * As with the maintenance fund, this is only the value last set, and it may be null.
	 */
	public BigDecimal getSect_pub_inco_end_bal() {
		return sect_pub_inco_end_bal;
	}
	public void setSect_pub_inco_end_bal(BigDecimal sect_pub_inco_end_bal) {
		this.sect_pub_inco_end_bal = sect_pub_inco_end_bal;}
	public void setSect_pub_inco_end_bal(String sect_pub_inco_end_bal) {
		if(!ObjectUtil.isEmpty(sect_pub_inco_end_bal)){
			this.sect_pub_inco_end_bal = new BigDecimal(sect_pub_inco_end_bal);}
	}

	
	public BigDecimal getSect_pub_inco_cap_amt() {
		return sect_pub_inco_cap_amt;
	}
	public void setSect_pub_inco_cap_amt(BigDecimal sect_pub_inco_cap_amt) {
		this.sect_pub_inco_cap_amt = sect_pub_inco_cap_amt;}
	public void setSect_pub_inco_cap_amt(String sect_pub_inco_cap_amt) {
		if(!ObjectUtil.isEmpty(sect_pub_inco_cap_amt)){
			this.sect_pub_inco_cap_amt = new BigDecimal(sect_pub_inco_cap_amt);}
	}

	
	public BigDecimal getSect_pub_inco_pack_amt() {
		return sect_pub_inco_pack_amt;
	}
	public void setSect_pub_inco_pack_amt(BigDecimal sect_pub_inco_pack_amt) {
		this.sect_pub_inco_pack_amt = sect_pub_inco_pack_amt;}
	public void setSect_pub_inco_pack_amt(String sect_pub_inco_pack_amt) {
		if(!ObjectUtil.isEmpty(sect_pub_inco_pack_amt)){
			this.sect_pub_inco_pack_amt = new BigDecimal(sect_pub_inco_pack_amt);}
	}

	
	public BigDecimal getSect_pub_inco_cap_payout() {
		return sect_pub_inco_cap_payout;
	}
	public void setSect_pub_inco_cap_payout(BigDecimal sect_pub_inco_cap_payout) {
		this.sect_pub_inco_cap_payout = sect_pub_inco_cap_payout;}
	public void setSect_pub_inco_cap_payout(String sect_pub_inco_cap_payout) {
		if(!ObjectUtil.isEmpty(sect_pub_inco_cap_payout)){
			this.sect_pub_inco_cap_payout = new BigDecimal(sect_pub_inco_cap_payout);}
	}

	/**
	 * The amount moved from public income into the maintenance fund is held only here; it is not
	 * added to mf_cap_pid_amt or mf_pid_other.
	 */
	public BigDecimal getSect_pub_inco_pcwxzj_amt() {
		return sect_pub_inco_pcwxzj_amt;
	}
	public void setSect_pub_inco_pcwxzj_amt(BigDecimal sect_pub_inco_pcwxzj_amt) {
		this.sect_pub_inco_pcwxzj_amt = sect_pub_inco_pcwxzj_amt;}
	public void setSect_pub_inco_pcwxzj_amt(String sect_pub_inco_pcwxzj_amt) {
		if(!ObjectUtil.isEmpty(sect_pub_inco_pcwxzj_amt)){
			this.sect_pub_inco_pcwxzj_amt = new BigDecimal(sect_pub_inco_pcwxzj_amt);}
	}


	/**
	 * The closing-balance accessors sit before the opening-balance ones; the order has no effect,
	 * since each pair touches only its own field.
	 */
	public BigDecimal getHoc_work_outlay_end_bal() {
		return hoc_work_outlay_end_bal;
	}
	public void setHoc_work_outlay_end_bal(BigDecimal hoc_work_outlay_end_bal) {
		this.hoc_work_outlay_end_bal = hoc_work_outlay_end_bal;}
	public void setHoc_work_outlay_end_bal(String hoc_work_outlay_end_bal) {
		if(!ObjectUtil.isEmpty(hoc_work_outlay_end_bal)){
			this.hoc_work_outlay_end_bal = new BigDecimal(hoc_work_outlay_end_bal);}
	}

	public BigDecimal getHoc_work_outlay_beg_bal() {
		return hoc_work_outlay_beg_bal;
	}
	public void setHoc_work_outlay_beg_bal(BigDecimal hoc_work_outlay_beg_bal) {
		this.hoc_work_outlay_beg_bal = hoc_work_outlay_beg_bal;}
	public void setHoc_work_outlay_beg_bal(String hoc_work_outlay_beg_bal) {
		if(!ObjectUtil.isEmpty(hoc_work_outlay_beg_bal)){
			this.hoc_work_outlay_beg_bal = new BigDecimal(hoc_work_outlay_beg_bal);}
	}

	public BigDecimal getHoc_work_outlay_cap_amt() {
		return hoc_work_outlay_cap_amt;
	}
	public void setHoc_work_outlay_cap_amt(BigDecimal hoc_work_outlay_cap_amt) {
		this.hoc_work_outlay_cap_amt = hoc_work_outlay_cap_amt;}
	public void setHoc_work_outlay_cap_amt(String hoc_work_outlay_cap_amt) {
		if(!ObjectUtil.isEmpty(hoc_work_outlay_cap_amt)){
			this.hoc_work_outlay_cap_amt = new BigDecimal(hoc_work_outlay_cap_amt);}
	}

	public BigDecimal getHoc_work_outlay_payout() {
		return hoc_work_outlay_payout;
	}
	public void setHoc_work_outlay_payout(BigDecimal hoc_work_outlay_payout) {
		this.hoc_work_outlay_payout = hoc_work_outlay_payout;}
	public void setHoc_work_outlay_payout(String hoc_work_outlay_payout) {
		if(!ObjectUtil.isEmpty(hoc_work_outlay_payout)){
			this.hoc_work_outlay_payout = new BigDecimal(hoc_work_outlay_payout);}
	}

	
	/**
	 * Plain String accessors with no String-to-type overload, unlike the amount fields, because no
	 * conversion is needed.
	 */
	public String getHas_sys_date() {
		return has_sys_date;
	}
	public void setHas_sys_date(String has_sys_date) {
		this.has_sys_date = has_sys_date;
	}
	
	public String getHas_sys_time() {
		return has_sys_time;
	}
	public void setHas_sys_time(String has_sys_time) {
		this.has_sys_time = has_sys_time;
	}

	
	

}
