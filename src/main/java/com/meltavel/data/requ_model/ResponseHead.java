/*
 * Both fields keep the parsed text as it is, so flag is compared as a string, not a number. A key
 * missing from the reply leaves its field null.
 */
package com.meltavel.data.requ_model;

/**
 * Head of a RequModel / ResponseModel reply: flag "1" means success, otherwise err_message
 * says why.
 */
public class ResponseHead {

    private String flag; // 状态
    private String err_message; // 错误信息

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getErr_message() {
        return err_message;
    }

    public void setErr_message(String err_message) {
        this.err_message = err_message;
    }
}
