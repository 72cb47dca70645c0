/*
 * Pages through a list of image URLs passed in the "mlist" extra, starting at "pos". An
 * ImageSwitcher with two drawee views from makeView fades between images. A horizontal swipe, read
 * from the down and up touch points, moves the position by one and reloads. The header action
 * shows a 1-based counter. loadImage needs mList, mPosition and a switcher whose factory is set,
 * so it is valid only after initView and initSet.
 */
package com.meltavel.common.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.function.imageloader.ImageLoading;

import java.util.List;

/**
 * 图片浏览<br>
 *
 */
@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class ImageSwitcherView extends BaseActivity implements ViewSwitcher.ViewFactory, View.OnTouchListener {

	/**
	 * 图片的内部切换
	 */
	private ImageSwitcher mImageSwitcher;
	
	/**
	 * 按下时的坐标
	 */
	private float mDownX;

	/**
	 * 数据集合
	 */
	private  List<String> mList;

	/**
	 * 位置
	 */
	private int mPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadImage();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		super.initView();
		mImageSwitcher = (ImageSwitcher) getLayoutInflater().inflate(
				R.layout.com_activity_imageswitcher, null);
		// "pos" defaults to 0. Without "mlist" the list is null, and the first size call in
		// loadImage throws.
		mPosition = getIntent().getIntExtra("pos", 0);
		mList = getIntent().getStringArrayListExtra("mlist");
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage("图片展示");

		mImageSwitcher.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// setFactory calls makeView for the switcher's two child views, so getNextView has
		// something to return.
		mLinearLayout.addView(mImageSwitcher);
		mImageSwitcher.setFactory(this);

		mImageSwitcher.setOnTouchListener(this);
		mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
	}

	private void loadImage() {
		// Position 2 of 5 images shows "3/5".
		mHeaderFragment.getActionView().setText((mPosition + 1) + "/" + mList.size());
		// Loads into the hidden view, then showNext fades it in, so the two views take turns.
		SimpleDraweeView imageview = (SimpleDraweeView) mImageSwitcher.getNextView();
		ImageLoading.ImageLoader(mList.get(mPosition), imageview);
		mImageSwitcher.showNext();
	}

	@Override
	public View makeView() {
		SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
    	// Until the image arrives, the placeholder is stretched to fill the view.
    	simpleDraweeView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    	
    	GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
	    GenericDraweeHierarchy hierarchy = builder
	    		.setPlaceholderImage(getResources().getDrawable(R.drawable.bg_news), ScalingUtils.ScaleType.FIT_XY)
	    		.build();

	    simpleDraweeView.setHierarchy(hierarchy);
		return simpleDraweeView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float lastX = event.getX();
			// Moving right steps back and moving left steps forward; the ends hold, so at position
			// 0 a right swipe stays at 0. A tap with equal x keeps the position, but loadImage
			// still runs and reloads the current image.
			if (lastX > mDownX) {
				if (mPosition > 0) {
					mPosition--;
				}
			} else if (lastX < mDownX) {
				if (mPosition < mList.size() - 1) {
					mPosition++;
				}
			}
			loadImage();
			break;
		default:
			break;
		}
		// Consuming every event keeps the ACTION_DOWN stream, so ACTION_UP reaches this listener.
		return true;
	}

}
