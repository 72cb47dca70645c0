/*
 * Swaps in a layout with a bottom button on top of the web screen. After the parent's view setup
 * it finds the button's text and container. Clicks on the container go to the abstract
 * bottomButtonOnClick.
 */
package com.meltavel.common.activity;

import android.view.View;
import android.widget.TextView;

import com.meltavel.activity.R;

public abstract class BottomWebActivity extends WebActivity{
	
	/**
	 * 底部按钮组件<br>
	 */
	protected TextView mTextBottom;
	/**
	 * 底部按钮布局存放<br>
	 */
	protected View mViewBottom;
	
	@Override
	protected void initView() {
		super.initView();
		mTextBottom = (TextView) findViewById(R.id.textview_bottom);
		mViewBottom = findViewById(R.id.layout_bottom);
		mViewBottom.setOnClickListener(this);
	}
	
	@Override
	protected int getViewLayout() {
		return R.layout.com_activity_web_bottom;
	}
	
	@Override
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.layout_bottom:
			bottomButtonOnClick(view);
			break;

		default:
		    // Any other id goes back to the parent's handler, so its own clickable views keep
		    // working.
		    super.onClick(view);
			break;
		}
	}
	
	/**
	 * 底部按钮的点击事件
	 * @param view
	 */
	public abstract void bottomButtonOnClick(View view);
	
}
