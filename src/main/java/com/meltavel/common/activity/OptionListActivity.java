/*
 * A list screen with a row of filter titles above it. Each title owns an OptionFragment, placed in
 * R.id.framelayout, that shows its second-level list. Subclasses must set mTitles, one list per
 * title in mListContents, and mHandler before initTitle runs at the end of onCreate. initTitle
 * also needs mLayoutTitle from initView. Tapping a title toggles its fragment, closes any other
 * open one and rotates that title's arrow.
 */
package com.meltavel.common.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseListActivity;
import com.meltavel.common.fragment.OptionFragment;

import java.util.List;

/**
 * 选择列表
 *
 */
public abstract class OptionListActivity extends BaseListActivity {

	/**
	 * 标题的容器
	 */
	protected LinearLayout mLayoutTitle;
	/**
	 * 显示的Fragment的集合
	 */
	protected OptionFragment[] mOptionFragment;
	/**
	 * 容器的集合
	 */
	protected FrameLayout[] mFrameLayout;
	/**
	 * 显示箭头的ImageView的集合
	 */
	protected ImageView[] mImageView;
	/**
	 * 动画显示
	 */
	protected Animation mAnimationShow;
	/**
	 * 动画隐藏
	 */
	protected Animation mAnimationHide;
	/**
	 * 标题数据的集合
	 */
	protected int[] mTitles;
	/**
	 * 二级列表项的集合
	 */
	protected List<List<String>> mListContents;
	/**
	 * Handler处理
	 */
	protected Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after the parent's onCreate so the title container already exists.
		initTitle();
	}

	@Override
	protected int getViewLayout() {
		return R.layout.com_activity_option_fragment;
	}

	@Override
	protected void initView() {
		super.initView();
		mLayoutTitle = (LinearLayout) findViewById(R.id.layouttitle);
		// Half turns about the arrow's centre: show goes 0 to 180 degrees, hide goes back.
		mAnimationShow = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimationHide = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	}

	@Override
	protected void initSet() {
		super.initSet();
		mListView.setSelector(android.R.color.transparent);
	}

	/**
	 * 标题界面
	 */
	@SuppressLint("InflateParams")
	protected void initTitle() {
		// With no titles nothing is built, the arrays stay null and no title can be clicked.
		if (mTitles != null) {
			mOptionFragment = new OptionFragment[mTitles.length];
			mFrameLayout = new FrameLayout[mTitles.length];
			mImageView = new ImageView[mTitles.length];
			LinearLayout layout_title = new LinearLayout(this);
			layout_title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					getDimensionInt(R.dimen.height_google)));
			layout_title.setOrientation(LinearLayout.HORIZONTAL);
			// Each item has weight 1, so 3 titles each take a third of the width.
			layout_title.setWeightSum(mTitles.length);
			FragmentManager fragmentManager = getSupportFragmentManager();
			// All fragments are added in one transaction, committed after the loop.
			FragmentTransaction ft = fragmentManager.beginTransaction();
			for (int i = 0; i < mTitles.length; i++) {
				initTitleItem(i, ft, layout_title);
			}
			ft.commit();
			mLayoutTitle.addView(layout_title);
			TextView textview = new TextView(this);
			textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					getDimensionInt(R.dimen.line_1)));
			textview.setBackgroundResource(R.color.gray);
			mLayoutTitle.addView(textview);
			mLayoutTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 标题的项
	 * @param i
	 * @param ft
	 * @param layout_title
	 */
	@SuppressLint("InflateParams")
	protected void initTitleItem(int i, FragmentTransaction ft, LinearLayout layout_title) {
		OptionFragment optionFragment = new OptionFragment();
		optionFragment.setValue(i, mHandler);
		mOptionFragment[i] = optionFragment;
		// mListContents needs an entry for every title index, or get throws.
		mOptionFragment[i].setList(mListContents.get(i));
		// A fragment still held under the same tag is removed in the same transaction first, so
		// each tag keeps only one fragment.
		Fragment restored = getSupportFragmentManager().findFragmentByTag("option_" + i);
		if (restored != null) {
			ft.remove(restored);
		}
		ft.add(R.id.framelayout, mOptionFragment[i], "option_" + i);

		FrameLayout fl = (FrameLayout) getLayoutInflater().inflate(R.layout.view_one_tviv, null);
		fl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		fl.setBackgroundResource(R.drawable.view_pressed_background);
		fl.setOnClickListener(new TitleViewOnClickListener(i));
		// A divider sits on the left of every item but the first, so lines appear only between
		// titles.
		if (i != 0) {
			View v = getLayoutInflater().inflate(R.layout.line_vertical_gray, null);
			FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(getDimensionInt(R.dimen.line_1),
					LinearLayout.LayoutParams.MATCH_PARENT);
			int mar = getDimensionInt(R.dimen.margin_control);
			par.topMargin = mar;
			par.bottomMargin = mar;
			par.gravity = Gravity.LEFT;
			v.setLayoutParams(par);
			fl.addView(v);
		}
		TextView tv = (TextView)fl.findViewById(R.id.tv_one);
		tv.setText(mTitles[i]);
		ImageView iv = (ImageView) fl.findViewById(R.id.iv_one);
		// The arrow and container arrays share the title's index, and the click handler relies on
		// it.
		mImageView[i] = iv;
		mFrameLayout[i] = fl;
		layout_title.addView(fl);
	}

	/**
	 * 标题中的点击事件的View
	 * 
	 */
	private class TitleViewOnClickListener implements View.OnClickListener {

		/**
		 * Title index this listener toggles.
		 */
		private int mPosition;

		private TitleViewOnClickListener(int att) {
			mPosition = att;
		}

		@Override
		public void onClick(View view) {
			OnClick(mPosition);
		}

		/**
		 * 点击事件
		 * @param position
		 * 
		 */
		private void OnClick(int position) {
			if(!isFastDoubleClick()){
				// If 0 is open and 2 is tapped, 0 hides and 2 shows. Tapping 2 again hides it.
				if (!mOptionFragment[position].isShow()) {
					for (int i = 0; i < mOptionFragment.length; i++) {
						if (i != position && mOptionFragment[i].isShow()) {
							mOptionFragment[i].hide();
						}
					}
					// Passes this title's arrow and both rotations so the fragment can animate the
					// arrow.
					mOptionFragment[position].show(new View[] { mImageView[position] }, new Animation[] { mAnimationHide },
							new Animation[] { mAnimationShow });
				} else {
					mOptionFragment[position].hide();
				}
			}
		}
	}

}
