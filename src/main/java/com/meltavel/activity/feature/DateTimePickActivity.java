/*
 * Lets the user pick a day and a time on a date picker and a 24-hour time picker, then hands both
 * back to the calling screen as formatted strings. initView inflates the layout into
 * BaseActivity's container and finds the pickers and the button. initSet, which BaseActivity runs
 * afterwards, styles the header and limits the date. onClick packs the result and closes the
 * screen.
 */
package com.meltavel.activity.feature;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;

import java.util.Locale;

/**
 * 预约上门时间选择：FeatureOrderActivity 以请求码 1002 打开，选择后以结果码 1002 返回
 * String extras "date"（yyyy-MM-dd）和 "time"（HH:mm）。
 * 选择器布局与 view.dialog.DateTimePicker 相同（view_data_time_picker）。
 */
public class DateTimePickActivity extends BaseActivity implements View.OnClickListener {

    /** 请求码与结果码，FeatureOrderActivity 两者都判断 1002 */
    public static final int RESULT_DATE_TIME = 1002;

    private View contentView;

    private DatePicker datePicker;

    private TimePicker timePicker;

    private Button btn_ok;

    @Override
    protected void initView() {
        super.initView();
        contentView = getLayoutInflater().inflate(R.layout.activity_feature_date_time_pick, null);
        mLinearLayout.addView(contentView);

        datePicker = (DatePicker) contentView.findViewById(R.id.datePicker);
        timePicker = (TimePicker) contentView.findViewById(R.id.timePicker);
        btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
    }

    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage("预约上门时间");
        mHeaderFragment.setHeadBackColor(0xFFF6F6F6);
        mHeaderFragment.getTitleHeader().setTextColor(0xFF333333);
        mHeaderFragment.getViewBack().setImageResource(R.drawable.feature_back);

        // 上门时间不能早于今天；24 小时制，"HH" 不带上午/下午
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        // The minimum date is one second before now, so earlier days cannot be picked while today
        // still can.
        timePicker.setIs24HourView(true);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A second tap within DateUtil's interval is ignored, so the result is not packed and set
        // twice.
        if (isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.btn_ok) {
            // 月份从 0 开始
            String date = String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(),
                    datePicker.getMonth() + 1, datePicker.getDayOfMonth());
            // With the 24-hour view the hour is 0 to 23; for example, hour 9 and minute 5 give
            // "09:05", and month index 0 prints as "01".
            String time = String.format(Locale.CHINA, "%02d:%02d", timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute());
            Intent intent = new Intent();
            intent.putExtra("date", date);
            intent.putExtra("time", time);
            // BaseActivity.finish only replaces this result when mChange is set, which this screen
            // never does, so the caller receives code 1002. Leaving with Back sets no result, so
            // no date or time comes back.
            setResult(RESULT_DATE_TIME, intent);
            finish();
        }
    }
}
