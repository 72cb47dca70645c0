/*
 * Shows the amount from the "money" extra and lets the user pick a payment option. It then opens
 * PayWebActivity with a gateway address built from the batch number and that option. When the web
 * screen finishes with RESULT_OK for request 0, it passes the result data to its own caller and
 * closes.
 */
package com.meltavel.activity.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.data.Codes;
import com.meltavel.util.DateUtil;
import com.meltavel.view.dialog.CustomDialog;

@SuppressLint("InflateParams")
public class PayBankActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	@ViewInject(R.id.tv_pay)
	private TextView mTextPay;
	@ViewInject(R.id.rg_bank)
	private RadioGroup mRadioBank;
	@ViewInject(R.id.btn_pay)
	private Button mButtonPay;
	/**
	 * Both branches of onCheckedChanged set "01" too, so mBank never changes; only mUnionPay
	 * depends on the choice.
	 */
	private String mBank = "01";
	private String mUnionPay = Codes.FOU;

	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(R.layout.activity_pay_bank, null);
		mLinearLayout.addView(view);
		ViewUtils.inject(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.yijianjiaofei);
		mLinearLayout.setBackgroundResource(R.color.bg_gray);
		mButtonPay.setOnClickListener(this);
		mTextPay.setText(getString(R.string.rmb) + getIntent().getStringExtra("money"));
		mRadioBank.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// rb_up selects Codes.SHI; any other id, including -1 when the group is cleared, falls
		// back to Codes.FOU.
		switch (checkedId) {
		case R.id.rb_up:
			mBank = "01";
			mUnionPay = Codes.SHI;
			break;
		default:
			mBank = "01";
			mUnionPay = Codes.FOU;
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// DateUtil.isFastDoubleClick filters taps that come too close together, so one press opens
		// the payment page once.
		if (!DateUtil.isFastDoubleClick()) {
			if (mBank == null) {
				CustomDialog.showBuilderOne(this, R.string.qingxuanzefukuanyinhangg);
			} else {
				mButtonPay.setEnabled(false);
				Intent intent = new Intent(this, PayWebActivity.class);
				intent.putExtra("title", getString(R.string.yijianjiaofei));
				// Query built in fixed order, e.g.
				// pay_batch_no=<extra>&pay_unit=<Codes.APP_WEIXIUZIJIN>&bank_code=01&unionpay=<mUnionPay>.
				StringBuffer url = new StringBuffer();
				url.append("http://www.housepay.example/wyweb/wyfeemp/wyfeemp/commumication/billmsg/gotoBank.do?");
				url.append("pay_batch_no=" + getIntent().getStringExtra("pay_batch_no"));
				url.append("&pay_unit=" + Codes.APP_WEIXIUZIJIN);
				url.append("&bank_code=" + mBank);
				url.append("&unionpay="+mUnionPay);
				Loge("url", url.toString());
				intent.putExtra("url", url.toString());
				// Request code 0 is the one onActivityResult matches.
				startActivityForResult(intent, 0);
				mButtonPay.setEnabled(true);

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK for request 0 is passed upward and closes this screen; anything else
		// goes to super and the user stays here.
		if (RESULT_OK == resultCode && requestCode == 0) {
			setResult(RESULT_OK, data);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
