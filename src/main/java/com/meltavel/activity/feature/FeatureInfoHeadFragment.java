/*
 * Header image strip for the feature detail page: each item is cast to Ser_image and its image_url
 * is loaded into the drawee view; taps on items do nothing.
 */
package com.meltavel.activity.feature;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.common.fragment.HeaderImageFragment;
import com.meltavel.data.Ser_image;
import com.meltavel.function.imageloader.ImageLoading;

public class FeatureInfoHeadFragment extends HeaderImageFragment {

	@Override
	protected void imageLoader(Object obj, SimpleDraweeView simpleDraweeView) {
		Ser_image ser_image = (Ser_image) obj;
		ImageLoading.ImageLoader(ser_image.getImage_url(), simpleDraweeView);
	}

	@Override
	protected void onItemClick(View view, int position) {
	}

}
