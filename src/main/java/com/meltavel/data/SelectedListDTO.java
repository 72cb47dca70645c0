/*
 * Bundles what a choice list needs into one mutable object: the strings to show, a title resource
 * id, and the Handler plus message code used to report the choice. One instance can be reused
 * across openings because position carries the last choice over, and setters let callers swap the
 * items or handler in between.
 */
package com.meltavel.data;

import android.os.Handler;

/**
 * Content of the pop-up choice list (SelectedListFragment): a title string resource, the items,
 * and the handler told about the choice. The chosen item is sent as msg.obj with msg.what =
 * what; position remembers the chosen row (-1 = none yet) to show the check mark next time.
 */
public class SelectedListDTO {

    private int title;
    private String[] list;
    private Handler handler;
    private int what;
    private int position = -1;

    /**
     * what defaults to the title resource id.
     */
    public SelectedListDTO(int title, String[] list, Handler handler) {
        // Reusing the title id as what lets one Handler tell several lists apart by their titles,
        // since resource ids differ.
        this(title, list, handler, title);
    }

    public SelectedListDTO(int title, String[] list, Handler handler, int what) {
        this.title = title;
        this.list = list;
        this.handler = handler;
        this.what = what;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public String[] getList() {
        return list;
    }

    public void setList(String[] list) {
        this.list = list;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
