/*
 * Describes one house linked to a user: address text, sect name and address, area, the
 * is_authentication and au_is_binding flags, and ids for the user, address, house, unit and sect.
 * The ids use primitive long and live_age uses int, so a value that was never set reads as 0
 * rather than null, while the String fields read as null. toString lists all thirteen fields.
 */
package com.meltavel.data;

public class MyHouseBean {

    private String hou_addr;
    /**
     * A String flag, not a boolean; comparing it against its expected value is left to the caller.
     */
    private String addr_is_select;
    private long au_id;
    private String sect_name;
    private long addr_id;
    private long hou_id;
    /**
     * Primitive int, so an unset age cannot be told apart from a real 0.
     */
    private int live_age;
    private String is_authentication;
    private String sect_addr;
    private long unit_id;
    private long sect_id;
    private String au_is_binding;
    private String hou_area;


    public String getHou_addr() {
        return hou_addr;
    }

    public void setHou_addr(String hou_addr) {
        this.hou_addr = hou_addr;
    }

    public String getAddr_is_select() {
        return addr_is_select;
    }

    public void setAddr_is_select(String addr_is_select) {
        this.addr_is_select = addr_is_select;
    }

    public long getAu_id() {
        return au_id;
    }

    public void setAu_id(long au_id) {
        this.au_id = au_id;
    }

    public String getSect_name() {
        return sect_name;
    }

    public void setSect_name(String sect_name) {
        this.sect_name = sect_name;
    }

    public long getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(long addr_id) {
        this.addr_id = addr_id;
    }

    public long getHou_id() {
        return hou_id;
    }

    public void setHou_id(long hou_id) {
        this.hou_id = hou_id;
    }

    public int getLive_age() {
        return live_age;
    }

    public void setLive_age(int live_age) {
        this.live_age = live_age;
    }

    public String getIs_authentication() {
        return is_authentication;
    }

    public void setIs_authentication(String is_authentication) {
        this.is_authentication = is_authentication;
    }

    public String getSect_addr() {
        return sect_addr;
    }

    public void setSect_addr(String sect_addr) {
        this.sect_addr = sect_addr;
    }

    public long getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(long unit_id) {
        this.unit_id = unit_id;
    }

    public long getSect_id() {
        return sect_id;
    }

    public void setSect_id(long sect_id) {
        this.sect_id = sect_id;
    }

    public String getAu_is_binding() {
        return au_is_binding;
    }

    public void setAu_is_binding(String au_is_binding) {
        this.au_is_binding = au_is_binding;
    }

    public String getHou_area() {
        return hou_area;
    }

    public void setHou_area(String hou_area) {
        this.hou_area = hou_area;
    }

    /**
     * String fields are wrapped in single quotes and numbers are not, so an unset String prints as
     * 'null' inside quotes. For example, hou_id 7 with hou_area unset gives ", hou_id=7" and ",
     * hou_area='null'".
     */
    @Override
    public String toString() {
        return "MyHouseBean{" +
                "hou_addr='" + hou_addr + '\'' +
                ", addr_is_select='" + addr_is_select + '\'' +
                ", au_id=" + au_id +
                ", sect_name='" + sect_name + '\'' +
                ", addr_id=" + addr_id +
                ", hou_id=" + hou_id +
                ", live_age=" + live_age +
                ", is_authentication='" + is_authentication + '\'' +
                ", sect_addr='" + sect_addr + '\'' +
                ", unit_id=" + unit_id +
                ", sect_id=" + sect_id +
                ", au_is_binding='" + au_is_binding + '\'' +
                ", hou_area='" + hou_area + '\'' +
                '}';
    }
}
