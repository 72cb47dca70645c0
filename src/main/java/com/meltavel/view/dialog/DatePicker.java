/*
 * Shows a date-selection dialog as soon as the object is built: the constructor stores the context
 * and callback, then init inflates the picker layout, wires two buttons and shows the dialog. The
 * positive button formats the widget's date as year-month-day with two-digit month and day and
 * passes that string to the callback. The negative button has no listener, so it only closes the
 * dialog.
 */
package com.meltavel.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.meltavel.activity.R;

public class DatePicker {
	private Context context;
	private OnDateTimePickListener onDateTimePickListener;
	
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	private android.widget.DatePicker datePicker;
	
	public interface OnDateTimePickListener{

		public void onDateTimePick(String time);
	}
	
	public DatePicker(Context context , OnDateTimePickListener onDateTimePickListener){
		this.context = context;
		this.onDateTimePickListener = onDateTimePickListener;
		
		init();
	}
	
	private void init(){
		
		builder = new AlertDialog.Builder(context);
		View layout = LayoutInflater.from(context).inflate(R.layout.view_data_picker, null);
		datePicker = (android.widget.DatePicker)layout.findViewById(R.id.datePicker);

		builder.setTitle("请选择日期").setView(layout)
				.setNegativeButton("取消", null).setPositiveButton("选择", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						StringBuilder builder = new StringBuilder();
						builder.append(datePicker.getYear()).append("-");
						// getMonth is zero-based, so one is added before padding; month index 2
						// becomes 3 and is written as 03.
						builder.append(((datePicker.getMonth() + 1) < 10) ? "0" + (datePicker.getMonth() + 1) : (datePicker.getMonth() + 1) + "").append("-");
						builder.append(((datePicker.getDayOfMonth()) < 10) ? "0" + datePicker.getDayOfMonth() : (datePicker.getDayOfMonth()) + "");

						onDateTimePickListener.onDateTimePick(builder.toString());
					}
				});
		
		alertDialog = builder.show();
	}
}
