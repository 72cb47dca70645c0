/*
 * Opens a DatePickerDialog set to today when its view is clicked, and writes the chosen date into
 * the TextView given at construction as year-month-day. An optional maximum and minimum, in epoch
 * milliseconds, clamp the picked date, and 0 means no bound.
 */
package com.meltavel.common.listener.onclick;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 日期选择监听器
 *
 */
public class OnClickDateListener implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

	private long maxDate = 0;
	private long minDate = 0;
	
	private TextView mTextView;
	private Context mContext;
	
	public OnClickDateListener(Context context, View view) {
		mContext = context;
		if (view != null && !"".equals(view)) {
			// The view must be a TextView, or this cast throws ClassCastException.
			mTextView = (TextView) view;
		}
	}
	
	public OnClickDateListener(Context context, View view, long maxDate, long minDate) {
		mContext = context;
		this.maxDate = maxDate;
		this.minDate = minDate;
		if (view != null && !"".equals(view)) {
			mTextView = (TextView) view;
		}
	}

	@Override
	public void onClick(View v) {
		// 设置默认日期
		Calendar cale = Calendar.getInstance();
		// Calendar months are zero-based, which is what DatePickerDialog expects.
		new DatePickerDialog(mContext, this, cale.get(Calendar.YEAR), cale.get(Calendar.MONTH),
				cale.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// 最大日期判断
		if (maxDate != 0l) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(maxDate);
			
			Calendar othercalendar = Calendar.getInstance();
			othercalendar.set(year, monthOfYear, dayOfMonth);
			
			if (calendar.compareTo(othercalendar) < 0) {
				year = calendar.get(Calendar.YEAR);
				monthOfYear = calendar.get(Calendar.MONTH);
				dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			}
		}
		
		// Applied to the picker after a date was chosen; the current pick is raised to the
		// minimum if it is earlier.
		if (minDate != 0l) {
			view.setMinDate(minDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(minDate);
			
			Calendar othercalendar = Calendar.getInstance();
			othercalendar.set(year, monthOfYear, dayOfMonth);
			
			if (calendar.compareTo(othercalendar) > 0) {
				year = calendar.get(Calendar.YEAR);
				monthOfYear = calendar.get(Calendar.MONTH);
				dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			}
		}
		
		// The year is padded to four digits, and the month is converted from zero-based and
		// padded: month index 0 becomes "01".
		String temp = String.format("%1$04d", year) + "-" +
				String.format("%1$02d", monthOfYear + 1) + "-" +
				String.format("%1$02d", dayOfMonth);
		
		// Needs a non-null view at construction, since mTextView is set only then.
		mTextView.setText(temp);
	}

}
