/*
 * A serializable data holder for one user's record, made only of private String fields, each
 * paired with a public getter and setter. The setters store the value as passed and the getters
 * hand it back, with no checks, defaults or conversions. Because every value is a String,
 * including age, level and points, parsing and validation fall to whoever fills or reads the
 * object. Some fields are declared after their accessors or scattered between them, which Java
 * permits, so field order in the source carries no meaning.
 */
package com.meltavel.data;

import java.io.Serializable;

public class User implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable across builds that keep this value;
	 * changing it makes ObjectInputStream reject earlier streams with InvalidClassException.
	 */
	private static final long serialVersionUID = 3423119302675749558L;
	private String au_id;// 用户id
	private String au_name;// 用户名
	private String au_password;// 登陆密码
	private String au_nick;// 用户昵称
	/**
	 * Held as a String like every other field, so any numeric comparison needs parsing first; it
	 * stays null until setAu_age is called.
	 */
	private String au_age;
	public String getAu_age() {
		return au_age;
	}

	public void setAu_age(String au_age) {
		this.au_age = au_age;
	}

	/**
	 * Reads au_is_binding, which is declared further down; methods may use fields declared later
	 * in the class.
	 */
	public String getAu_is_binding() {
		return au_is_binding;
	}

	public void setAu_is_binding(String au_is_binding) {
		this.au_is_binding = au_is_binding;
	}

	private String au_is_binding;
	private String au_sex;// 性别
	private String au_job;// 职业
	private String au_interest;// 爱好
	private String au_email;// 邮箱
	/**
	 * Creation date and time live in two separate strings with no format enforced here, so callers
	 * must agree on a format and combine the two themselves.
	 */
	private String create_date;// 用户创造日期
	private String create_time;// 用户创造时间
	private String ap_level;// 用户等级
	private String sect_id;

	private String st_name_frst;

	private String st_addr_frst;
	private String unit_id;

	private String unit_no;

	private String unit_addr;
	private String hou_id;
	private String addr_id;
	private String hou_no;
	private String hou_addr;
	/**
	 * Login date and time are split the same way as the creation pair, and are equally
	 * unformatted.
	 */
	private String login_date;
	private String login_time;
	private String url;
	private String url_background;

	private String au_star;
	private String live_age;
	private String is_public;
	/**
	 * Kept as a String rather than a boolean, so the set of allowed status values is decided
	 * outside this class.
	 */
	private String is_authentication; // 认证状态
	private String csp_id;
	private String hpb_id;

	private String addr_is_select;

	private String au_signature;//签名
	public String getAddr_is_select() {
		return addr_is_select;
	}

	public void setAddr_is_select(String addr_is_select) {
		this.addr_is_select = addr_is_select;
	}

	public String getAu_signature() {
		return au_signature;
	}

	public void setAu_signature(String au_signature) {
		this.au_signature = au_signature;
	}

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	/**
	 * Not marked transient, so default serialization writes it along with every other field of the
	 * object.
	 */
	private String session_id;
	private String bg_theme;//背景

	private String hpb_code;

	private String ur_id;

	private String role_code;// 角色权限

	private String task_tel;

	/**
	 * A String, so arithmetic on the points needs parsing, and Integer.parseInt would throw on a
	 * null or non-numeric value.
	 */
	private String integration;// 积分

	private String sect_name;

	private String sect_addr;

	public String getIs_public() {
		return is_public;
	}

	public void setIs_public(String is_public) {
		this.is_public = is_public;
	}

	public String getAu_star() {
		return au_star;
	}

	public void setAu_star(String au_star) {
		this.au_star = au_star;
	}

	public String getLive_age() {
		return live_age;
	}

	public void setLive_age(String live_age) {
		this.live_age = live_age;
	}

	public String getAu_email() {
		return au_email;
	}

	public void setAu_email(String au_email) {
		this.au_email = au_email;
	}

	public String getAu_id() {
		return au_id;
	}

	/**
	 * Like every setter here, it stores the reference directly, with no null, empty or format
	 * check, and it overwrites any earlier value.
	 */
	public void setAu_id(String au_id) {
		this.au_id = au_id;
	}

	public String getAu_name() {
		return au_name;
	}

	public void setAu_name(String au_name) {
		this.au_name = au_name;
	}

	/**
	 * Not transient, so default serialization writes this value together with the rest of the
	 * record.
	 */
	public String getAu_password() {
		return au_password;
	}

	public void setAu_password(String au_password) {
		this.au_password = au_password;
	}

	public String getAu_nick() {
		return au_nick;
	}

	public void setAu_nick(String au_nick) {
		this.au_nick = au_nick;
	}

	public String getAu_sex() {
		return au_sex;
	}

	public void setAu_sex(String au_sex) {
		this.au_sex = au_sex;
	}

	public String getAu_job() {
		return au_job;
	}

	public void setAu_job(String au_job) {
		this.au_job = au_job;
	}

	public String getAu_interest() {
		return au_interest;
	}

	public void setAu_interest(String au_interest) {
		this.au_interest = au_interest;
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

	public String getAp_level() {
		return ap_level;
	}

	public void setAp_level(String ap_level) {
		this.ap_level = ap_level;
	}

	public String getSect_id() {
		return sect_id;
	}

	public void setSect_id(String sect_id) {
		this.sect_id = sect_id;
	}

	public String getSt_name_frst() {
		return st_name_frst;
	}

	public void setSt_name_frst(String st_name_frst) {
		this.st_name_frst = st_name_frst;
	}

	public String getSt_addr_frst() {
		return st_addr_frst;
	}

	public void setSt_addr_frst(String st_addr_frst) {
		this.st_addr_frst = st_addr_frst;
	}

	public String getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}

	public String getUnit_no() {
		return unit_no;
	}

	public void setUnit_no(String unit_no) {
		this.unit_no = unit_no;
	}

	public String getUnit_addr() {
		return unit_addr;
	}

	public void setUnit_addr(String unit_addr) {
		this.unit_addr = unit_addr;
	}

	public String getHou_id() {
		return hou_id;
	}

	public void setHou_id(String hou_id) {
		this.hou_id = hou_id;
	}

	public String getHou_no() {
		return hou_no;
	}

	public void setHou_no(String hou_no) {
		this.hou_no = hou_no;
	}

	public String getHou_addr() {
		return hou_addr;
	}

	public void setHou_addr(String hou_addr) {
		this.hou_addr = hou_addr;
	}

	public String getAddr_id() {
		return addr_id;
	}

	public void setAddr_id(String addr_id) {
		this.addr_id = addr_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl_background() {
		return url_background;
	}

	public void setUrl_background(String url_background) {
		this.url_background = url_background;
	}

	public String getLogin_date() {
		return login_date;
	}

	public void setLogin_date(String login_date) {
		this.login_date = login_date;
	}

	public String getLogin_time() {
		return login_time;
	}

	public void setLogin_time(String login_time) {
		this.login_time = login_time;
	}

	public String getBg_theme() {
		return bg_theme;
	}

	public void setBg_theme(String bg_theme) {
		this.bg_theme = bg_theme;
	}

	public String getHpb_code() {
		return hpb_code;
	}

	public void setHpb_code(String hpb_code) {
		this.hpb_code = hpb_code;
	}

	public String getUr_id() {
		return ur_id;
	}

	public void setUr_id(String ur_id) {
		this.ur_id = ur_id;
	}

	public String getRole_code() {
		return role_code;
	}

	public void setRole_code(String role_code) {
		this.role_code = role_code;
	}

	public String getTask_tel() {
		return task_tel;
	}

	public void setTask_tel(String task_tel) {
		this.task_tel = task_tel;
	}

	public String getIntegration() {
		return integration;
	}

	public void setIntegration(String integration) {
		this.integration = integration;
	}

	public String getSect_name() {
		return sect_name;
	}

	public void setSect_name(String sect_name) {
		this.sect_name = sect_name;
	}

	public String getSect_addr() {
		return sect_addr;
	}

	public void setSect_addr(String sect_addr) {
		this.sect_addr = sect_addr;
	}

	public String getIs_authentication() {
		return is_authentication;
	}

	public void setIs_authentication(String is_authentication) {
		this.is_authentication = is_authentication;
	}

	public String getCsp_id() {
		return csp_id;
	}

	public void setCsp_id(String csp_id) {
		this.csp_id = csp_id;
	}

	public String getHpb_id() {
		return hpb_id;
	}

	public void setHpb_id(String hpb_id) {
		this.hpb_id = hpb_id;
	}

}
