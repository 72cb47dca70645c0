/*
 * On click, opens a 24-hour TimePickerDialog preset to the current time and writes the chosen time
 * into the view given at construction. The object is both the click listener and the dialog's
 * time-set callback.
 */
package com.meltavel.common.listener.onclick;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class OnClickTimeListener implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    private Context mContext;
    private TextView mTextView;

    public OnClickTimeListener(Context context, View view) {
        this.mContext = context;
        if (view != null && !"".equals(view)) {
            this.mTextView = (TextView) view;
        }
    }

    @Override
    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        new TimePickerDialog(this.mContext, this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Both parts are zero-padded to two digits, e.g. hour 9 and minute 5 become "09:05".
        mTextView.setText(String.format("%1$02d", hourOfDay) + ":" + String.format("%1$02d", minute));
    }
}
