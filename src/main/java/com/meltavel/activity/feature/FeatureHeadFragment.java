/*
 * Header image strip for the feature page: each item is a Feature, and its feature_img address is
 * loaded into the drawee view; taps on items do nothing.
 */
package com.meltavel.activity.feature;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.common.fragment.HeaderImageFragment;
import com.meltavel.data.Feature;
import com.meltavel.function.imageloader.ImageLoading;

public class FeatureHeadFragment extends HeaderImageFragment {

	@Override
	protected void imageLoader(Object obj, SimpleDraweeView simpleDraweeView) {
		Feature feature = (Feature)obj;
		ImageLoading.ImageLoader(feature.getFeature_img(), simpleDraweeView);
	}

	@Override
	protected void onItemClick(View view, int position) {
	}

}
