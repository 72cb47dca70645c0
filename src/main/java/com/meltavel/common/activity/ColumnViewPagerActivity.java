/*
 * Builds a horizontally scrolling title strip above a ViewPager and keeps the two in step.
 * Subclasses create each title through initTitleItem, which defaultSetTitleData calls once per
 * title after clearing the strip. Swiping a page reaches setChecked through onPageSelected.
 * Checking a title runs OnItemCheckedChangeListener, which unchecks the others, slides the
 * underline, turns the pager and scrolls the strip. That listener shares three fields across
 * clicks: the last checked item's left edge, the underline width and its layout params. initView
 * must run before initSet and before any title data is set, since both use the views it finds.
 */
package com.meltavel.common.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.adapter.PagerAdapter;
import com.meltavel.util.ObjectUtil;
import com.meltavel.view.scrollview.ColumnHorizontalScrollView;
import com.meltavel.view.textview.CheckableTextView;

import java.util.List;

/**
 * 滑动标题
 *
 */
public abstract class ColumnViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * 滑动标题适配器
	 */
	protected PagerAdapter mPagerAdapter;

	/**
	 * 标题的实现类
	 */
	protected ColumnHorizontalScrollView mHorizontalScrollView;

	/**
	 * 标题项的集合
	 */
	protected CheckedTextView[] mCheckedTextView;

	/**
	 * ViewPager(滑动切换)
	 */
	protected ViewPager mViewPager;

	/**
	 * 已经选中的(按钮)的位置
	 */
	private float mCurrentCheckedRadioLeft;

	/**
	 * 线的布局
	 */
	private FrameLayout.LayoutParams mLayoutParams;

	/**
	 * 线的宽度
	 */
	private int mWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The strip layout is added to the base container before the lookups, so findViewById can
	 * reach the pager and the scroll view. The adapter is only created here and is attached in
	 * initSet.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(
				R.layout.custom_activity_horizontal_scrollview, null);
		mLinearLayout.addView(view);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.horizontlscrollview);
		mPagerAdapter = new PagerAdapter(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * 输入标题，默认的设置标题方法(int[])
	 * @param titlesList
	 */
	protected void defaultSetTitleData(List<Integer> titlesList) {
        // Unboxes each Integer into a plain array; a null element would throw
        // NullPointerException.
        int[] titles = new int[titlesList.size()];
        for(int i = 0; i < titlesList.size(); i++) {
        	titles[i] = titlesList.get(i);
        }
        defaultSetTitleData(titles);
    }
    
    /**
     * 输入标题，默认的设置标题方法
     * @param titles
     */
    protected void defaultSetTitleData(int[] titles){
		// Clearing first lets a second call replace the titles rather than append to them. The
		// array gets one slot per title, and the selection methods read every slot.
		mHorizontalScrollView.removeAllViewsOfLinearLayout();
		mCheckedTextView = new CheckedTextView[titles.length];
		for (int i = 0; i < titles.length; i++) {
			initTitleItem(titles[i], i, titles.length);
		}
    }

	/**
	 * 标题项
	 * @param titles
	 * @param position
	 * @param length
	 */
	protected abstract void initTitleItem(int titles, int position, int length);

	/**
	 * 添加线
	 */
	@SuppressLint("InflateParams")
	protected void addLine() {
		// Adds a divider one pixel wide that spans the strip's height.
		View view = getLayoutInflater().inflate(R.layout.line_vertical_gray, null);
		view.setBackgroundResource(R.drawable.line_v_blue);
		mHorizontalScrollView.addViewOfLinearLayout(view, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置下边的线的宽度，默认(wrap_content)
	 * @param width
	 */
	protected void setLineWidth(int width) {
		// 0, the default, means the width is taken from the first checked title. The underline's
		// layout params are built only once, so a width set after the first check changes the
		// scroll offset but not the underline.
		mWidth = width;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the checked title in line with a page reached by swiping.
		setChecked(position);
	}
	
	/**
	 * 取消标题的选中(除当前）
	 * @param position
	 */
	protected void setCheckedFlaseExceptPosition(int position){
		// Leaves the item at position untouched, whatever its state, and does nothing when
		// ObjectUtil.isEmpty reports the array empty.
		if(!ObjectUtil.isEmpty(mCheckedTextView)){
			for(int i = 0; i < mCheckedTextView.length; i++){
				if(mCheckedTextView[i].isChecked() && i != position){
					mCheckedTextView[i].setChecked(false);
				}
			}
		}
	}
	
	/**
	 * 标题选中
	 * @param position
	 */
	protected void setChecked(int position){
		if(!ObjectUtil.isEmpty(mCheckedTextView)){
			for(int i = 0; i < mCheckedTextView.length; i++){
				if(mCheckedTextView[i].isChecked() && i != position){
					mCheckedTextView[i].setChecked(false);
				}
			}
			// position must be within the array, or ArrayIndexOutOfBoundsException is thrown.
			mCheckedTextView[position].setChecked(true);
		}
	}
	
	/**
	 * 每个标题的改变事件
	 *
	 */
	public class OnItemCheckedChangeListener implements CheckableTextView.OnCheckedChangeListener{
		
		/**
		 * Index of the title and page this listener belongs to.
		 */
		private int mPosition;
		
		public OnItemCheckedChangeListener(int position) {
			mPosition = position;
		}

		@Override
		public void onCheckedChanged(CheckedTextView checkedtextview, boolean ischecked) {
			// Unchecks are ignored, so the unchecking done just below does not start more
			// animations or pager moves.
			if(ischecked){
				setCheckedFlaseExceptPosition(mPosition);
				// 动画集合
				AnimationSet animationSet = new AnimationSet(true);
				animationSet.setFillBefore(true);
				animationSet.setFillAfter(true);
				animationSet.setDuration(300);
				// Moves only along x, from the previous item's left edge to this one's. The stored
				// edge starts at 0, so the first slide begins at the strip's start; from 0 to an
				// item at 200 it moves 200 px.
				TranslateAnimation translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, checkedtextview.getLeft(), 0.0f, 0.0f);
				animationSet.addAnimation(translateAnimation);
				mHorizontalScrollView.getScrollViewLine().startAnimation(animationSet);
				mViewPager.setCurrentItem(mPosition);
				// Saved after the animation starts, so the next slide begins from this item.
				mCurrentCheckedRadioLeft = checkedtextview.getLeft();
				
				if(mWidth == 0){
					// For example, an item from left 200 to right 320 gives an underline 120 wide.
					mWidth = checkedtextview.getRight() - checkedtextview.getLeft();
				}
				// Built once and reused, so the underline keeps its first width and height.
				if(mLayoutParams == null){
					int height = getDimensionInt(R.dimen.column_line_height);
					mLayoutParams = new FrameLayout.LayoutParams(mWidth, height, Gravity.BOTTOM);
					mHorizontalScrollView.getScrollViewLine().setLayoutParams(mLayoutParams);
				}
				
				// Keeps one underline width of room before the item. With left 200 and width 120,
				// it scrolls to x 80.
				mHorizontalScrollView.smoothScrollTo((int) (mCurrentCheckedRadioLeft - mWidth), 0);
			}
		}
	}
	
}
