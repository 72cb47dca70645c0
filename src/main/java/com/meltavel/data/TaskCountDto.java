/*
 * Carries three counts as strings through plain getters and setters, with no parsing or checks, so
 * callers convert them to numbers and read null for any count never set.
 */
package com.meltavel.data;

public class TaskCountDto {
    private String weijieshou;
    private String weichuli;
    private String yichuli;

    public String getWeijieshou() {
        return weijieshou;
    }

    public void setWeijieshou(String weijieshou) {
        this.weijieshou = weijieshou;
    }

    public String getWeichuli() {
        return weichuli;
    }

    public void setWeichuli(String weichuli) {
        this.weichuli = weichuli;
    }

    public String getYichuli() {
        return yichuli;
    }

    public void setYichuli(String yichuli) {
        this.yichuli = yichuli;
    }
}
