/*
 * Single-method callback that receives the index of a selected item.
 */
package com.meltavel.function.TimePickerView.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
