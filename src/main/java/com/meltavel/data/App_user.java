/*
 * A Serializable string record for an application user, holding session_id, au_id and the au_*
 * profile fields, plus create_date, create_time, ap_level, is_public and integration. It has no
 * logic, so every value, including au_password and session_id, is kept and returned exactly as
 * set, and any field may be null.
 */
package com.meltavel.data;

import java.io.Serializable;

public class App_user implements Serializable {
  /**
   * Uses the same serialVersionUID literal as Au_addr, which is allowed because the id is checked
   * per class; changing it breaks reading of data serialized before the change.
   */
  private static final long serialVersionUID = 6983329921573876179L;
  /**
   * Neither session_id nor au_password is transient, so Java serialization writes both along with
   * every other field.
   */
  private String session_id;
  private String au_id;
  private String au_name;
  private String au_password;
  private String au_nick;
  private String au_phone;
  private String au_acct;
  private String au_sex;
  private String au_job;
  private String au_interest;
  /**
   * create_date and create_time are separate strings, and combining them into one point in time is
   * left to the caller.
   */
  private String create_date;
  private String create_time;
  private String ap_level;
  private String au_email;
  /**
   * au_age, au_star and integration are strings, not numbers, so arithmetic or comparison needs
   * parsing and handling of null or non-numeric text.
   */
  private String au_age;
  private String au_signature;
  private String au_star;
  // 是否公开
  private String is_public;
  private String integration;

  public String getAu_id() {
    return au_id;
  }

  public void setAu_id(String au_id) {
    this.au_id = au_id;
  }

  public String getAu_name() {
    return au_name;
  }

  public void setAu_name(String au_name) {
    this.au_name = au_name;
  }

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

  public String getAu_phone() {
    return au_phone;
  }

  public void setAu_phone(String au_phone) {
    this.au_phone = au_phone;
  }

  public String getAu_acct() {
    return au_acct;
  }

  public void setAu_acct(String au_acct) {
    this.au_acct = au_acct;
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

  public String getSession_id() {
    return session_id;
  }

  public void setSession_id(String session_id) {
    this.session_id = session_id;
  }

  public String getAu_email() {
    return au_email;
  }

  public void setAu_email(String au_email) {
    this.au_email = au_email;
  }

  public String getAu_age() {
    return au_age;
  }

  public void setAu_age(String au_age) {
    this.au_age = au_age;
  }

  public String getAu_signature() {
    return au_signature;
  }

  public void setAu_signature(String au_signature) {
    this.au_signature = au_signature;
  }

  public String getAu_star() {
    return au_star;
  }

  public void setAu_star(String au_star) {
    this.au_star = au_star;
  }

  public String getIs_public() {
    return is_public;
  }

  public void setIs_public(String is_public) {
    this.is_public = is_public;
  }

  public String getIntegration() {
    return integration;
  }

  public void setIntegration(String integration) {
    this.integration = integration;
  }
}
