/*
 * A string-only record with func_code, func_code_parent, func_name, href_addr and func_no. No
 * method here relates the two codes, so any parent lookup or tree building happens outside this
 * class.
 */
package com.meltavel.data;

public class Ap_func {

    // 权限
    private String func_id;
    private String func_code;
    /**
     * This is a bare string, and nothing checks that it matches an existing func_code or that it
     * differs from this record's own code.
     */
    private String func_code_parent;
    private String func_name;
    private String href_addr;
    private String func_no;

    public String getFunc_id() {
        return func_id;
    }

    public void setFunc_id(String func_id) {
        this.func_id = func_id;
    }

    public String getFunc_code() {
        return func_code;
    }

    public void setFunc_code(String func_code) {
        this.func_code = func_code;
    }

    public String getFunc_code_parent() {
        return func_code_parent;
    }

    public void setFunc_code_parent(String func_code_parent) {
        this.func_code_parent = func_code_parent;
    }

    public String getFunc_name() {
        return func_name;
    }

    public void setFunc_name(String func_name) {
        this.func_name = func_name;
    }

    public String getHref_addr() {
        return href_addr;
    }

    public void setHref_addr(String href_addr) {
        this.href_addr = href_addr;
    }

    public String getFunc_no() {
        return func_no;
    }

    public void setFunc_no(String func_no) {
        this.func_no = func_no;
    }
}
