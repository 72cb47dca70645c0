/*
 * Serializable pair of id and display name with plain accessors and no logic; both are null until
 * set, and the fixed serialVersionUID keeps serialized copies compatible.
 */
package com.meltavel.data;

import java.io.Serializable;

/**
 * Repair unit (维修单位) id and name.
 */
public class Repair_unit implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ru_id;
    private String ru_name;

    public String getRu_id() {
        return ru_id;
    }

    public void setRu_id(String ru_id) {
        this.ru_id = ru_id;
    }

    public String getRu_name() {
        return ru_name;
    }

    public void setRu_name(String ru_name) {
        this.ru_name = ru_name;
    }
}
