/*
 * Mutable holder for indicator state with no logic of its own. position starts at 0 and start at
 * 0f until set. Unlike the sibling beans, it is not Serializable.
 */
package com.meltavel.data;

/**
 * State of a tab indicator line: the selected page and the indicator width (start) used to move
 * the line between tabs.
 */
public class ViewDTO {

    private int position; // 当前页
    private float start; // 指示线宽度(每页偏移量)

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public float getStart() {
        return start;
    }

    public void setStart(float start) {
        this.start = start;
    }
}
