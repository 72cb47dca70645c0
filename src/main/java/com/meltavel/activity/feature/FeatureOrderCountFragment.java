/*
 * A quantity stepper. The minus and plus images move the number in a text view by one, never below
 * zero, and each new value goes to the host activity through OnFeatureCountBack. The host is
 * captured as the callback in onAttach.
 */
package com.meltavel.activity.feature;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;

public class FeatureOrderCountFragment extends BaseFragment implements View.OnClickListener{
	private ImageView tv_count_jian,tv_count_jia;
	private TextView tv_count_edit;
	private OnFeatureCountBack featureCountBack;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host does not implement the interface, this cast throws. The exception is
			// caught and printed, and the callback stays null.
			featureCountBack = (OnFeatureCountBack) activity;
			if (featureCountBack == null) {
				throw new Exception("activity必须实现OnFeatureCountBack接口");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected int getViewLayout() {
		return R.layout.fragment_feature_count_counter;
	}
	@Override
	protected void initView(View view) {
		super.initView(view);
		
		tv_count_jian = (ImageView) view.findViewById(R.id.tv_count_jian);
		tv_count_jia = (ImageView) view.findViewById(R.id.tv_count_jia);
		tv_count_edit = (TextView) view.findViewById(R.id.tv_count_edit); 
	}
	
	@Override
	protected void initSet(View view) {
		super.initSet(view);
		
		tv_count_jian.setOnClickListener(this);
		tv_count_jia.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_count_jian:
			count(-1);
			break;

		case R.id.tv_count_jia:
			count(1);
			break;
		default:
			break;
		}
	}
	private void count(int count){
		// Reads the current value back from the text, so the view must already hold an integer.
		// For example, "0" with minus gives -1, which is clamped to 0, and the host is still told
		// 0.
		int lastCount = Integer.parseInt(tv_count_edit.getText().toString());
		lastCount += count;
		int nowCount = (lastCount < 0) ? 0 :lastCount;
		tv_count_edit.setText(nowCount + "");
		
		featureCountBack.onCountBack(nowCount);
	}
	
	
	public interface OnFeatureCountBack{
		/** 计数完成回调接口*/
		void onCountBack(int count);
	};
	
}
