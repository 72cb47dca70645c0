/*
 * Serializable bean with one string field, image_url, and its accessors; the field is null until
 * set.
 */
package com.meltavel.data;

import java.io.Serializable;

/**
 * Picture of a service item; image_url is the path to load.
 */
public class Ser_image implements Serializable {

    private static final long serialVersionUID = 1L;

    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
