/*
 * Single-field Serializable bean; count stays text, so any numeric use needs parsing, and it is
 * null until setCount is called.
 */
package com.meltavel.data;

import java.io.Serializable;

/**
 * Extra data of a push notification; count is the badge number as text. Passed between
 * components with putExtra, hence Serializable.
 */
public class NotificationMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
