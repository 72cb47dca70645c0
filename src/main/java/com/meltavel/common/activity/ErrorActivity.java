/*
 * Shows one image filling the screen. It inflates the image item layout into the base container
 * and stretches its drawee view to match parent. The title comes from the "title" extra, and the
 * image is loaded from the "url" extra with the "flag" extra, which defaults to 0, through
 * ImageLoading.
 */
package com.meltavel.common.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.ObjectUtil;

/**
 * 错误页面<br>
 *
 */
@SuppressLint("InflateParams")
public class ErrorActivity extends BaseActivity {

	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(
				R.layout.fragment_image_item, null);
		mLinearLayout.addView(view);
	}

	@Override
	protected void initSet() {
		super.initSet();
		SimpleDraweeView simpleDraweeView = (SimpleDraweeView) findViewById(R.id.iv_one);
		simpleDraweeView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		String title = getIntent().getStringExtra("title");
		// A missing or empty title falls back to the image-preview string.
		if (ObjectUtil.isEmpty(title)) {
			title = getString(R.string.tupianyulan);
		}
		setTitleMessage(title);
		String url = getIntent().getStringExtra("url");
		int flag = getIntent().getIntExtra("flag", 0);
		ImageLoading.ImageLoader(url, simpleDraweeView, flag);
	}

}
