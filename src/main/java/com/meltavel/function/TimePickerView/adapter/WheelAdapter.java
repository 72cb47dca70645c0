package com.meltavel.function.TimePickerView.adapter;

/**
 * Supplies the items of a wheel
 * @param <T> the element type
 */
public interface WheelAdapter<T> {

    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    T getItem(int index);
    /**
     * Returns the position of an item within the wheel's items.
     */
    int indexOf(T o);
}
