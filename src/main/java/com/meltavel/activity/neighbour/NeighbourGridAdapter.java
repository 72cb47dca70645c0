/*
 * Binds one image per grid cell from the item's address string, reusing the image view stored in
 * the cell's tag, and makes a lone image taller than the images in a multi-image grid.
 */
package com.meltavel.activity.neighbour;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.activity.R;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.DisplayUtil;

// 绑定多图
@SuppressLint("InflateParams")
public class NeighbourGridAdapter extends Adapter {
	private Activity mActivity;

	public NeighbourGridAdapter(Activity activity) {
		mActivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleDraweeView imageview = null;
		if (convertView != null && convertView.getTag() != null) {
			imageview = (SimpleDraweeView) convertView.getTag();
		} else {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.view_one_siv, null);
			imageview = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_one);
			convertView.setTag(imageview);
		}
		int height = 0;
		if (1 == getSize()) {
			// A single image gets 30% of the screen width as its height, and a grid of several
			// gets 20%.
			height = DisplayUtil.getWidthPercent(0.3);
		} else {
			height = DisplayUtil.getWidthPercent(0.2);
		}
		imageview.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height));
		ImageLoading.ImageLoader((String) getItem(position), imageview);
		return convertView;
	}
}
