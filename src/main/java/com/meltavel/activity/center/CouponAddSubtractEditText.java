/*
 * A quantity stepper for a coupon. Every text change is clamped to between 1 and mMax, where an
 * mMax of 0 means no upper limit, and the result is written back to the field and into the
 * attached Coupon_info.
 */
package com.meltavel.activity.center;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import com.meltavel.data.Coupon_info;
import com.meltavel.util.DebugUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.view.layout.linear.AddSubtractEditText;

public class CouponAddSubtractEditText extends AddSubtractEditText {

	private static final String TAG = CouponAddSubtractEditText.class.getSimpleName();
	public Coupon_info getCouponInfo() {
		return mCouponInfo;
	}

	public void setCouponInfo(Coupon_info couponInfo) {
		this.mCouponInfo = couponInfo;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Starts at 1, so empty or non-numeric input ends up as 1.
		int temp = 1;
		if (!ObjectUtil.isEmpty(s.toString())) {
			try {
				temp = Integer.valueOf(s.toString());
			} catch (Exception e) {
				DebugUtil.Loge(TAG, e.toString());
			}
			// With mMax 5, typing 9 gives 5, the field is rewritten to "5" and the listener
			// receives "5"; typing 0 gives 1.
			if (mMax != 0 && temp > mMax) {
				temp = mMax;
			}
			if (temp < 1) {
				temp = 1;
			}
			if (temp != getText()) {
				String tempText = String.valueOf(temp);
				mEditText.setText(tempText);
				if (mAddSubtractInterface != null) {
					mAddSubtractInterface.afterTextChanged(tempText);
				}
			}
		}else {
			// Empty input shows "1" without notifying mAddSubtractInterface.
			mEditText.setText(String.valueOf(temp));
		}
		// The coupon number is updated on every path, including when no rewrite was needed.
		if (mCouponInfo != null) {
			mCouponInfo.setNumber(temp);
		}
	}

	/**
	 * Stays null until setCouponInfo is called; until then, changes only affect the text field.
	 */
	private Coupon_info mCouponInfo;	// 优惠券信息类
	
	public CouponAddSubtractEditText(Context context) {
		super(context);
	}
	
	public CouponAddSubtractEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CouponAddSubtractEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
