/*
 * A search form that gathers a house address and a date range and hands them back to the launching
 * screen without querying anything itself. The date fields are filled only through DatePicker
 * callbacks. Submit succeeds once all three values are non-empty, returning them as the
 * "hou_addr", "start_date" and "end_date" extras with result code 2.
 */
package com.meltavel.activity.pay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.view.dialog.DatePicker;

public class PayCsmSearchActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.btn_submit)
	private Button btnSubmit;
	@ViewInject(R.id.edit_hou_addr)
	private EditText editHouAddr;
	@ViewInject(R.id.edit_start_date)
	private TextView editStartDate;
	@ViewInject(R.id.edit_end_date)
	private TextView editEndDate;

	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(
				R.layout.activity_pay_csm_search, null);
		mLinearLayout.addView(view);

		ViewUtils.inject(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage("申请信息搜索");

		btnSubmit.setOnClickListener(this);
		editStartDate.setOnClickListener(this);
		editEndDate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves the submit button and both date fields, told apart by view id.
		switch (v.getId()) {
		case R.id.btn_submit:
			if (checkData()) {
				Intent data = new Intent();
				data.putExtra("hou_addr", editHouAddr.getText().toString());
				data.putExtra("start_date", editStartDate.getText().toString());
				data.putExtra("end_date", editEndDate.getText().toString());
				setResult(2, data);
				finish();
			}
			break;
		case R.id.edit_start_date:
			// The callback writes the picked text straight into the field and replaces any earlier
			// choice. The text is returned as is, so its format is whatever DatePicker produces.
			new DatePicker(this, new DatePicker.OnDateTimePickListener() {
				@Override
				public void onDateTimePick(String dateTime) {
					editStartDate.setText(dateTime);
				}
			});
			break;
		case R.id.edit_end_date:
			new DatePicker(this, new DatePicker.OnDateTimePickListener() {
				@Override
				public void onDateTimePick(String dateTime) {
					editEndDate.setText(dateTime);
				}
			});
			break;
		}
	}

	/**
	 * The address, start date and end date are checked in that order, and a toast names only the
	 * first empty one. The method returns true only when all three hold text.
	 */
	public boolean checkData() {
		boolean isSuc = false;
		if (TextUtils.isEmpty(editHouAddr.getText().toString())) {
			Toast.makeText(this, "请输入房屋地址", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(editStartDate.getText().toString())) {
			Toast.makeText(this, "请选择开始日期", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(editEndDate.getText().toString())) {
			Toast.makeText(this, "请选择结束日期", Toast.LENGTH_SHORT).show();
		} else {
			isSuc = true;
		}
		return isSuc;
	}
}
