/*
 * Pairs one TextView with before and after values for its text, text color and left and right
 * images, held as ints. Nothing here applies those values to the view; callers read the pairs and
 * switch the view between its two looks.
 */
package com.meltavel.data;

import android.widget.TextView;

/**
 * edittext ，button dto
 */
public class TextDTO {
    /**
     * A strong reference to the view, so the DTO keeps the view reachable for as long as the DTO
     * itself is held.
     */
    private TextView textView;
    /**
     * The int fields default to 0 until set, so a caller that switches looks must tell an unset 0
     * apart from a real value.
     */
    private int beforeText;
    private int afterText;
    /**
     * The color pair sits beside the text pair, so one call site can swap wording and color
     * together.
     */
    private int beforeTextColor;
    private int afterTextColor;
    /**
     * Left and right images each have their own before and after value, giving four image ints in
     * all.
     */
    private int beforeLeftImage;
    private int afterLeftImage;
    private int beforeRightImage;
    private int afterRightImage;


    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public int getBeforeText() {
        return beforeText;
    }

    public void setBeforeText(int beforeText) {
        this.beforeText = beforeText;
    }

    public int getAfterText() {
        return afterText;
    }

    public void setAfterText(int afterText) {
        this.afterText = afterText;
    }

    public int getBeforeTextColor() {
        return beforeTextColor;
    }

    public void setBeforeTextColor(int beforeTextColor) {
        this.beforeTextColor = beforeTextColor;
    }

    public int getAfterTextColor() {
        return afterTextColor;
    }

    public void setAfterTextColor(int afterTextColor) {
        this.afterTextColor = afterTextColor;
    }

    public int getBeforeLeftImage() {
        return beforeLeftImage;
    }

    public void setBeforeLeftImage(int beforeLeftImage) {
        this.beforeLeftImage = beforeLeftImage;
    }

    public int getAfterLeftImage() {
        return afterLeftImage;
    }

    public void setAfterLeftImage(int afterLeftImage) {
        this.afterLeftImage = afterLeftImage;
    }

    public int getBeforeRightImage() {
        return beforeRightImage;
    }

    public void setBeforeRightImage(int beforeRightImage) {
        this.beforeRightImage = beforeRightImage;
    }

    public int getAfterRightImage() {
        return afterRightImage;
    }

    public void setAfterRightImage(int afterRightImage) {
        this.afterRightImage = afterRightImage;
    }
}
