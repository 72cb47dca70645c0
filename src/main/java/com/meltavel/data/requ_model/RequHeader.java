/*
 * Mutable bean carrying a single session identifier for a request header, via plain accessors.
 */
package com.meltavel.data.requ_model;

public class RequHeader {
    private String sesssion_id;//session id

    public String getSesssion_id() {
        return sesssion_id;
    }

    public void setSesssion_id(String sesssion_id) {
        this.sesssion_id = sesssion_id;
    }
}
