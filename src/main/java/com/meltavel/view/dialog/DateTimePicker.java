/*
 * Shows a combined date and time dialog as soon as the object is built, following the same
 * construct-then-init path as the date-only picker. On the positive button it reads both widgets
 * and hands the callback a string shaped year-MM-dd HH:mm. The negative button has no listener, so
 * the dialog just closes.
 */
package com.meltavel.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.meltavel.activity.R;

public class DateTimePicker {
	private Context context;
	private OnDateTimePickListener onDateTimePickListener;
	
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	private android.widget.DatePicker datePicker;
	private TimePicker timePicker;
	
	public interface OnDateTimePickListener{

		public void onDateTimePick(String time);
	}
	
	public DateTimePicker(Context context , OnDateTimePickListener onDateTimePickListener){
		this.context = context;
		this.onDateTimePickListener = onDateTimePickListener;
		
		init();
	}
	
	private void init(){
		
		builder = new AlertDialog.Builder(context);
		View layout = LayoutInflater.from(context).inflate(R.layout.view_data_time_picker, null);
		datePicker = (android.widget.DatePicker)layout.findViewById(R.id.datePicker);
		timePicker = (TimePicker)layout.findViewById(R.id.timePicker);
		
		// Forces 24-hour mode so the widget shows the same 0 to 23 hour that getCurrentHour later
		// writes into the string.
		timePicker.setIs24HourView(true);
		
		builder.setTitle("请选择日期时间").setView(layout)
				.setNegativeButton("取消", null).setPositiveButton("选择", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						StringBuilder builder = new StringBuilder();
						builder.append(datePicker.getYear()).append("-");
						builder.append(((datePicker.getMonth() + 1) < 10) ? "0" + (datePicker.getMonth() + 1) : (datePicker.getMonth() + 1) + "").append("-");
						builder.append(((datePicker.getDayOfMonth()) < 10) ? "0" + datePicker.getDayOfMonth() : (datePicker.getDayOfMonth()) + "").append(" ");
						// Hour and minute are padded to two digits the same way as the date: hour
						// 9 and minute 5 produce 09:05, while values of 10 or more are appended
						// unchanged.
						builder.append(((timePicker.getCurrentHour()) < 10) ? "0" + timePicker.getCurrentHour() : timePicker.getCurrentHour()).append(":");
						builder.append(((timePicker.getCurrentMinute()) < 10) ? "0" + timePicker.getCurrentMinute() : timePicker.getCurrentMinute());

						onDateTimePickListener.onDateTimePick(builder.toString());
					}
				});
		
		alertDialog = builder.show();
	}
}
