/*
 * Two-string Serializable envelope with no logic; success is tested by comparing flag with "1" as
 * a string, and message must be parsed a second time into the real payload type.
 */
package com.meltavel.data;

import java.io.Serializable;

/**
 * Common reply envelope: flag is the status code as text ("1" = success) and message is the
 * payload as raw JSON text, parsed again by the caller.
 */
public class Response implements Serializable {

    private static final long serialVersionUID = 1L;

    private String flag; // 状态 "1" 成功
    private String message; // 内容(JSON 文本)

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
