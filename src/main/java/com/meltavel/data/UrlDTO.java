/*
 * Plain bean for one menu or tab entry. Every field is stored as given and returned unchanged,
 * with no checks. Any of title, url or phone may be null, left may be 0, and callers decide what
 * each case means.
 */
package com.meltavel.data;

import java.io.Serializable;
import java.util.Map;

/**
 * Menu / tab item built in code: a title, an optional url or phone number, a drawable id shown at
 * the left, the screen to open (clazz) and extras to pass to it (map_data).
 */
public class UrlDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String sys_title;
    private String url;
    private String phone;
    private int left; // 左侧图标 drawable id
    private Class<?> clazz; // 点击后打开的 Activity
    /**
     * The class is Serializable, but Java serialization of an instance only succeeds if the actual
     * Map passed to setMap_data is itself serializable, as HashMap is.
     */
    private Map<String, String> map_data; // 传给该 Activity 的 extras

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSys_title() {
        return sys_title;
    }

    public void setSys_title(String sys_title) {
        this.sys_title = sys_title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public Map<String, String> getMap_data() {
        return map_data;
    }

    public void setMap_data(Map<String, String> map_data) {
        this.map_data = map_data;
    }
}
