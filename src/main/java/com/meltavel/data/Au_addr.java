/*
 * A Serializable string record for a user address, holding au_id, house and sect fields, live_age,
 * several flags and the ids sect_id, hou_id and unit_id. Nothing keeps sect_name, sect_addr or
 * hou_addr consistent with those ids, and every flag is a string rather than a boolean.
 */
package com.meltavel.data;

import java.io.Serializable;

public class Au_addr implements Serializable {
  /**
   * Shares its serialVersionUID value with App_user, which is allowed because the id is checked
   * per class; keeping it unchanged keeps old serialized data readable.
   */
  private static final long serialVersionUID = 6983329921573876179L;
  private String addr_id;
  private String au_id;
  private String hou_addr;
  private String hou_area;
  private String sect_addr;
  private String sect_name;
  private String live_age;
  /**
   * addr_is_select, is_authentication and au_is_binding are strings, so callers must compare them
   * as text and allow for null or empty values.
   */
  private String addr_is_select;
  private String is_authentication;
  private String au_is_binding;

  /**
   * These ids are set independently of the other fields, so setting sect_id does not update
   * sect_name or sect_addr.
   */
  private String sect_id;
  private String hou_id;
  private String unit_id;

  public String getAu_is_binding() {
    return au_is_binding;
  }

  public void setAu_is_binding(String au_is_binding) {
    this.au_is_binding = au_is_binding;
  }

  public String getAddr_id() {
    return addr_id;
  }

  public void setAddr_id(String addr_id) {
    this.addr_id = addr_id;
  }

  public String getSect_id() {
    return sect_id;
  }

  public void setSect_id(String sect_id) {
    this.sect_id = sect_id;
  }

  public String getUnit_id() {
    return unit_id;
  }

  public void setUnit_id(String unit_id) {
    this.unit_id = unit_id;
  }

  public String getHou_id() {
    return hou_id;
  }

  public void setHou_id(String hou_id) {
    this.hou_id = hou_id;
  }

  public String getAddr_is_select() {
    return addr_is_select;
  }

  public void setAddr_is_select(String addr_is_select) {
    this.addr_is_select = addr_is_select;
  }

  public String getLive_age() {
    return live_age;
  }

  public void setLive_age(String live_age) {
    this.live_age = live_age;
  }

  public String getAu_id() {
    return au_id;
  }

  public void setAu_id(String au_id) {
    this.au_id = au_id;
  }

  public String getHou_area() {
    return hou_area;
  }

  public void setHou_area(String hou_area) {
    this.hou_area = hou_area;
  }

  public String getHou_addr() {
    return hou_addr;
  }

  public void setHou_addr(String hou_addr) {
    this.hou_addr = hou_addr;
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
}
