/*
 * Single-method callback that receives an untyped object argument.
 */
package com.meltavel.function.TimePickerView.listener;

public interface OnDismissListener {

	void onDismiss(Object object);
}
