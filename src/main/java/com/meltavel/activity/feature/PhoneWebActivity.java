/*
 * Web screen whose bottom bar dials the number from the "telephone" extra. With an empty extra the
 * bar is hidden; otherwise it shows a dial label and starts an ACTION_CALL for that number.
 */
package com.meltavel.activity.feature;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.meltavel.activity.R;
import com.meltavel.common.activity.BottomWebActivity;
import com.meltavel.util.ObjectUtil;

public class PhoneWebActivity extends BottomWebActivity {
	private String mTelePhone;

	@Override
	protected void initSet() {
		super.initSet();
		mTelePhone = getIntent().getStringExtra("telephone");
		if (ObjectUtil.isEmpty(mTelePhone)) {
			mViewBottom.setVisibility(View.GONE);
		} else {
			mTextBottom.setText(R.string.bodadianhua);
		}
	}

	@Override
	public void bottomButtonOnClick(View v) {
		// Ignores rapid repeat taps so a single press does not launch several calls.
		if (!isFastDoubleClick()) {
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mTelePhone)));
		}
	}

}
