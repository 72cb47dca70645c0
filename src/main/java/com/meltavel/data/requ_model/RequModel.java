/*
 * Mutable bean with a public no-argument constructor, so a JSON parser can create it and fill head
 * and message through the setters. Both stay null until a setter runs.
 */
package com.meltavel.data.requ_model;

/**
 * Reply envelope with a typed payload. Subclasses fix T (e.g. {@code Pro_list extends
 * RequModel<List<Pro_list.Pro_info>>}) so fastjson / Gson can resolve the message type from the
 * generic superclass.
 */
public class RequModel<T> {

    private ResponseHead head;
    private T message;

    public RequModel() {
    }

    public ResponseHead getHead() {
        return head;
    }

    public void setHead(ResponseHead head) {
        this.head = head;
    }

    public T getMessage() {
        return message;
    }

    public void setMessage(T message) {
        this.message = message;
    }
}
