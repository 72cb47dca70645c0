/*
 * Serializable bean for one news entry, so it can travel in an Intent or Bundle. All four fields,
 * the date included, are plain strings that are passed through unparsed and unchecked.
 */
package com.meltavel.data;

import java.io.Serializable;

/**
 * News item: title, date, picture and the link opened on tap.
 */
public class Xm_news implements Serializable {

    /**
     * Declared explicitly so Java serialization uses a fixed id instead of deriving one from the
     * class's members.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String date;
    private String image;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
