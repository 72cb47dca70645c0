/*
 * Wraps a single hou_num string, which is null until setHou_num is called.
 */
package com.meltavel.data;

public class PayActivity_Request_Hou_num {
    private String hou_num;

    public String getHou_num() {
        return hou_num;
    }

    public void setHou_num(String hou_num) {
        this.hou_num = hou_num;
    }
}
