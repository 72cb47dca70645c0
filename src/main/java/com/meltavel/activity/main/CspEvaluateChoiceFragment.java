/*
 * Turns each quota row into an editable five-star bar that moves in whole stars, and keeps the
 * chosen star count per row in mScore. Every bar reports changes with its row index through
 * OnRatingBarChange to mListener. The default listener set here keeps at least one star and stores
 * the value, and getSelectValues turns the scores into strings.
 */
package com.meltavel.activity.main;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RatingBar;

import com.meltavel.activity.R;
import com.meltavel.util.ObjectUtil;

/**
 * <p>
 * Fragment:选择评分视图
 * <p>
 * 
 */
public class CspEvaluateChoiceFragment extends CspEvaluateFragment {

	@SuppressLint("InflateParams")
	@Override
	protected View getShowView() {
		return getActivity().getLayoutInflater().inflate(
				R.layout.activity_main_csp_evaluate_info_item, null);
	}

	@Override
	protected void getEvaluateView(View view, int flag) {
		RatingBar rb = (RatingBar) view.findViewById(R.id.rb_one);
		// The rating is reset before the listener is attached, so this reset never reaches
		// mListener.
		rb.setRating(0);// 初始化评级
		rb.setNumStars(5);
		rb.setStepSize(1);
		rb.setOnRatingBarChangeListener(new OnRatingBarChange(flag));
		mView[flag] = rb;
		mListener = new DefaultOnCheckedChangeListener();
	}

	/**
	 * <p>
	 * 描述:获取选中的值
	 * <p>
	 */
	@Override
	String[] getSelectValues() {
		String[] val = null;
		if (!ObjectUtil.isEmpty(mView) && !ObjectUtil.isEmpty(mScore)) {
			val = new String[mScore.length];
			for (int i = 0; i < val.length; i++) {
				// For example mScore {3, 1} yields {"3", "1"}; rows never touched keep their
				// initial "0".
				val[i] = String.valueOf(mScore[i]);// Rating--->string；mScore：int
			}
		}
		return val;
	}

	/**
	 * <p>
	 * 星级评分
	 * <p>
	 */
	private class OnRatingBarChange implements
			android.widget.RatingBar.OnRatingBarChangeListener {
		private int flag;

		private OnRatingBarChange(int flag) {
			this.flag = flag;
		}

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			if (mListener != null) {
				mListener.onCheckedChanged(ratingBar, flag);
			}
		}

	}

	private class DefaultOnCheckedChangeListener implements
			OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(View view, int flag) {
			RatingBar rb = ((RatingBar) view);
			// A change to below one star is raised back to 1, so a touched row scores 1 to 5.
			if (((int) rb.getRating()) < 1) {// 点击时，star必须有一个
				rb.setRating(1);
			}
			mScore[flag] = (int) rb.getRating();
		}
	}

}
