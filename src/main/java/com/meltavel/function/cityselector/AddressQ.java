/*
 * Holds the three chosen levels as id and name pairs plus address_id, all plain strings set one by
 * one. Nothing in the class ties address_id to the other ids, so whoever fills it keeps it equal
 * to the id of the deepest level chosen. Levels not chosen stay null. As a Serializable value it
 * is copied when passed through an Intent, so a receiving screen gets its own instance.
 */
package com.meltavel.function.cityselector;

import java.io.Serializable;

/**
 * Province / city / district chosen in CitySelectActivity; passed in Intents ("city",
 * "addressq"), hence Serializable. address_id is the id of the deepest level chosen. The
 * "provice" spelling is the one used by the callers.
 */
public class AddressQ implements Serializable {

    /**
     * Declared so Java serialization uses a fixed version id rather than one computed from the
     * class's members.
     */
    private static final long serialVersionUID = 1L;

    private String provice_id; // 省id
    private String provice_name; // 省名称
    private String city_id; // 市id
    private String city_name; // 市名称
    private String region_id; // 区/县id
    private String region_name; // 区/县名称
    private String address_id; // 最后选中一级的id

    public AddressQ() {
    }

    public String getProvice_id() {
        return provice_id;
    }

    public void setProvice_id(String provice_id) {
        this.provice_id = provice_id;
    }

    public String getProvice_name() {
        return provice_name;
    }

    public void setProvice_name(String provice_name) {
        this.provice_name = provice_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }
}
