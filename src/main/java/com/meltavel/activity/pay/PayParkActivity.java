/*
 * Shows unpaid and paid bills as two ViewPager pages, with a SwitchFragment above them acting as
 * tabs. Tapping the switch moves the pager, and swiping the pager checks the matching switch item,
 * so the two stay in step both ways. A RESULT_OK reply whose low 16 request-code bits are zero
 * refreshes every page, and all other results go to the superclass.
 */
package com.meltavel.activity.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout.LayoutParams;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.base.fragment.BaseListFragment;
import com.meltavel.common.adapter.PagerAdapter;
import com.meltavel.common.fragment.SwitchFragment;
import com.meltavel.common.fragment.SwitchFragment.OnItemClickListener;
import com.meltavel.util.DateUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.view.textview.CheckableTextView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class PayParkActivity extends BaseActivity implements
OnItemClickListener,OnPageChangeListener {
	private ViewPager mViewPager;
	private SwitchFragment mFragment;
	private List<Fragment> mList;
	private PagerAdapter mAdapter;

	@Override
	protected void initView() {
		super.initView();
		setTitleMessage(R.string.yijianjiaofei);

		View view = getLayoutInflater().inflate(R.layout.activity_pay_park, null);
		mLinearLayout.addView(view);

		mViewPager = (ViewPager) view.findViewById(R.id.vp_one);
		// The switch is a fragment declared in the layout, so it is looked up through the fragment
		// manager after inflation.
		mFragment = (SwitchFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_switch);
	}

	@Override
	protected void initSet() {
		super.initSet();
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.topMargin = getDimensionInt(R.dimen.margin_screen);
		params.bottomMargin = getDimensionInt(R.dimen.margin_screen);
		// Vertical screen margins set the switch apart from the title above it and the pager below
		// it.
		mFragment.setLayoutParams(params);

		initSwitch(R.string.weijiao, R.string.yijiao);

		// The list order fixes the page indices: 0 is unpaid and 1 is paid. These match the left
		// and right switch labels passed to initSwitch.
		mList = new ArrayList<Fragment>();
		mList.add(new PayParkUnpaidFragment());
		mList.add(new PayParkPaidFragment());
		mAdapter = new PagerAdapter(this , mList);
		mViewPager.setAdapter(mAdapter);

		mViewPager.setOnPageChangeListener(this);
		mFragment.setOnItemClickListener(this);
		
	}

	/**
	 * 
	 * <br>功能简述:初始化头部Switch
	 */
	private void initSwitch(int left, int right) {
		// Both labels share one params object: a quarter of the screen width, the touch height and
		// weight 1. They are therefore equal in size and centred vertically.
		int width = DisplayUtil.getWidthPercent(0.25);
		int height = getDimensionInt(R.dimen.height_touch);
		LayoutParams params = new LayoutParams(width, height, 1.0f);
		params.gravity = Gravity.CENTER_VERTICAL;

		CheckableTextView textView = (CheckableTextView) getLayoutInflater().inflate(
				R.layout.view_one_textview_checkable, null);
		textView.setLayoutParams(params);
		textView.setBackgroundResource(R.drawable.bg_title_left);
		textView.setText(left);
		mFragment.addView(textView);

		View view = getLayoutInflater().inflate(R.layout.line_vertical_gray, null);
		view.setBackgroundResource(R.drawable.line_v_blue);
		// The divider is 1 px wide and matches the switch height. It is added between the two
		// labels, so the switch holds three child views.
		view.setLayoutParams(new LayoutParams(1, LayoutParams.MATCH_PARENT));
		mFragment.addView(view);

		CheckableTextView textView1 = (CheckableTextView) getLayoutInflater().inflate(
				R.layout.view_one_textview_checkable, null);
		textView1.setBackgroundResource(R.drawable.bg_title_right);
		textView1.setText(right);
		textView1.setLayoutParams(params);
		mFragment.addView(textView1);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the switch's checked item in step when the user swipes instead of tapping.
		mFragment.setChecked(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onItemClick(View v, int position) {
		// Taps that DateUtil flags as fast double clicks are ignored.
		if(!DateUtil.isFastDoubleClick()){
			mViewPager.setCurrentItem(position);
		}
	}

	//接收刷新结果（未缴页面发起的请求码高位带有fragment序号）
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A fragment's request code carries the fragment index in its high bits. For example, a
		// fragment at index 0 asking with code 0 comes back as 0x10000, and 0x10000 & 0xffff is 0,
		// so it is handled here. A code like 0x10001 goes to super, which hands it to the
		// fragment.
		if(Activity.RESULT_OK == resultCode && (requestCode & 0xffff) == 0){
			// Every page is cast to BaseListFragment, which holds for the two pages added in
			// initSet. The loop is skipped when mList has not been built yet.
			for(int i=0;mList!=null&&i<mList.size();i++){
				((BaseListFragment)mList.get(i)).refresh();
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
