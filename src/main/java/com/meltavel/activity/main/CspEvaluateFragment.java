/*
 * Base for fragments that show one row per quota object in a vertical LinearLayout built in code.
 * setValueView rebuilds all rows. For each object it asks the subclass for a row view through
 * getShowView, fills the row text from the quota name, and lets getEvaluateView set up the rating
 * control for that row index. mView and mScore are sized to the object count and indexed by that
 * same row index, which listeners also receive as their id. setValueView needs onCreateView to
 * have run first, because it writes into mLinearLayout.
 */
package com.meltavel.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.data.Actitivy_quota;
import com.meltavel.util.ObjectUtil;

/**
 * 
 * <p>
 * Fragment:评分视图基类
 * <p>
 */
@SuppressLint("InflateParams")
public abstract class CspEvaluateFragment extends BaseFragment {

	/**
	 * Per-row score, reset to 0 on every rebuild and written by subclasses at the row index.
	 */
	protected int[] mScore;

	protected View[] mView;

	protected LinearLayout mLinearLayout;

	protected OnCheckedChangeListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLinearLayout = new LinearLayout(getActivity());// 以代码的方式编写
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);// 设置线性布局里的控件方向
		mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return mLinearLayout;
	}

	@Override
	protected final int getViewLayout() {
		// Fixed at 0 and final, because the root view comes from onCreateView rather than from a
		// layout resource.
		return 0;
	}

	void setValueView(Object[] object, ViewGroup.LayoutParams layoutParams) {
		// When ObjectUtil.isEmpty reports the array empty, the existing rows stay as they are.
		// Otherwise old rows are removed so that repeated loads do not stack.
		if (!ObjectUtil.isEmpty(object)) {
			if (mLinearLayout.getChildCount() > 0) {
				mLinearLayout.removeAllViews();
			}
			final int LENGTH = object.length;
			mView = new View[LENGTH];
			mScore = new int[LENGTH];
			for (int i = 0; i < LENGTH; i++) {
				mScore[i] = 0;
				View view = getShowView();//星级评分：listview条目布局；选择评分：listview条目布局（文本、评分tab）
				// Every row layout must contain a RelativeLayout ll_item_view holding tv_one, and
				// each object must be an Actitivy_quota, or the casts fail.
				RelativeLayout itemView = (RelativeLayout) view
						.findViewById(R.id.ll_item_view);
				// 设置高度
				if (layoutParams != null) {
					itemView.setLayoutParams(layoutParams);
				}
				getTextView(itemView, ((Actitivy_quota) object[i])
						.getQuota_name());//首先从Actitivy_quota中拿到quot_name属性,利用quot_name初始化listview文本
				getEvaluateView(view, i);//选择评分：初始化listview一个条目tab项；星级评分：设置五星可见，Actitivy_quota.getAssess()的返回值为是评分几颗星
				mLinearLayout.addView(view);
			}
		}
	}

	/**
	 * <p>
	 * 描述:设置TextView文本
	 * <p>
	 */
	private void getTextView(ViewGroup view, String msg) {
		TextView tv = (TextView) view.findViewById(R.id.tv_one);
		tv.setText(msg);//设置listview中tab的文本编号
	}

	/**
	 * <p>
	 * 描述:获取视图
	 * <p>
	 * 
	 * @return
	 */
	protected abstract View getShowView();

	/**
	 * <p>
	 * 描述:设置评分视图
	 * <p>
	 */
	protected abstract void getEvaluateView(View view, int flag);// 需要若干个score

	/**
	 * <p>
	 * 描述:获取多个评级对象
	 * <p>
	 * 
	 * @return
	 */
	String[] getSelectValues() {
		return null;
	}

	/**
	 * <p>
	 * 描述:获取评级对象
	 * <p>
	 * 
	 * @return
	 */
	String getSelectValue(int i) {
		return null;
	}

	String getSelectValue(int i, int positionIndex) {
		return null;
	}

	/**
	 * <p>
	 * 描述:设置
	 * <p>
	 * 
	 * @param listener
	 * @return
	 */
	CspEvaluateFragment setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
		return this;
	}

	interface OnCheckedChangeListener {
		void onCheckedChanged(View view, int id);
	}
}
