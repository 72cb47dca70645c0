/*
 * Unlike RequModel, nothing here is typed, so one class serves every reply. The parser only has to
 * produce two strings, and a second parse step picks the payload type.
 */
package com.meltavel.data.requ_model;

/**
 * Reply envelope with both parts kept as raw JSON text: head is parsed again into
 * ResponseHead and message with JSON.parseArray / parseObject by the caller.
 */
public class ResponseModel {

    private String head;
    private String message;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
