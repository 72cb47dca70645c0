/*
 * Shows each quota's saved assessment as a read-only five-star bar, reusing the row building of
 * CspEvaluateFragment.
 */
package com.meltavel.activity.main;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.meltavel.activity.R;
import com.meltavel.data.Actitivy_quota;

/**
 * <p>
 * Fragment:星级评分视图
 * <p>
 * 
 */
public class CspEvaluateWatchFragment extends CspEvaluateFragment {

	private Object[] mObjects;//根据Actitivy_quota.getQuota_name()进行初始化

	@SuppressLint("InflateParams")
	@Override
	protected View getShowView() {//override
		return getActivity().getLayoutInflater().inflate(
				R.layout.activity_main_csp_evaluate_info_item, null);
	}

	@Override
	protected void getEvaluateView(View view, int flag) {//override
		RatingBar rb = (RatingBar) view.findViewById(R.id.rb_one);//设置五个可见星像，且按照Actitivy_quota.getAssess()的几颗星加黄
		rb.setNumStars(5);
		rb.setIsIndicator(true);
		// mObjects is indexed by the same row number as the base loop, so it must already hold the
		// array passed to setValueView.
		Actitivy_quota aq = (Actitivy_quota) mObjects[flag];
		// getAssess must hold a whole number such as "4", which lights four stars.
		rb.setRating(Integer.parseInt(aq.getAssess()));//获取评分Actitivy_quota.getAssess()的返回值为是评分几颗星
	}

	@Override
	void setValueView(Object[] object, ViewGroup.LayoutParams layoutParams) {//override
		// Stored before calling super, because super.setValueView calls getEvaluateView, which
		// reads mObjects.
		mObjects = object;
		super.setValueView(object, layoutParams);//根据Actitivy_quota.getQuota_name()进行初始化mView,mScore;lv条目整体布局参数layoutParams为match_parent,height_touch
	}
}
