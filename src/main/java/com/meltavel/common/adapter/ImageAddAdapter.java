/*
 * Grid of attachment thumbnails that can end with an extra add tile. getCount decides whether the
 * tile is counted, and getView draws it at the slot just past the last attachment, loading all
 * other slots from the attachment's file path. When a column count is set, each new cell is sized
 * as a square from the screen width.
 */
package com.meltavel.common.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.activity.R;
import com.meltavel.data.Attachments;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ImageAddAdapter extends Adapter {
	private Activity mActivity;
	private int mRes;
	private boolean isAdd = true;
	private int mMax;
	private int mNumColunmns;

	public ImageAddAdapter(Activity activity, int res) {
		this.mActivity = activity;
		mRes = res;
	}

	public ImageAddAdapter(Activity activity) {
		this(activity, R.layout.view_one_siv);
	}

	public ImageAddAdapter(Activity activity, List<Attachments> list, int res) {
		this(activity, res);
		refresh(list);
	}

	public ImageAddAdapter(Activity activity, List<Attachments> list) {
		this(activity, list, R.layout.view_one_siv);
	}

	public void setMax(int max) {
		mMax = max;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	public void setNumColumns(int numColumns) {
		this.mNumColunmns = numColumns;
	}

	@Override
	public int getCount() {
		// Counts the add tile only while isAdd holds; with no attachments it is the only cell, and
		// mMax of 0 means no cap. Example with mMax 9: 3 items give 4 cells, 8 items give 9, and 9
		// items also give 9, so the tile at position 9 is never requested and drops out.
		return !isAdd ? getSize() : (getSize() == 0 ? 1
				: mMax == 0 ? getSize() + 1 : getSize() + 1 < mMax ? getSize() + 1
						: mMax);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleDraweeView imageView;
		if (convertView == null || convertView.getTag() == null) {
			convertView = mActivity.getLayoutInflater().inflate(mRes, null);
			imageView = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_one);
			if (mNumColunmns != 0) {
				// Reserves one screen margin per gap plus both edges, n+1 in all, then takes a
				// control margin off each cell; e.g. width 1080, margins 30 and 10, 4 columns:
				// (1080-150)/4-10 = 222 px. The size is set only on fresh inflation, so recycled
				// views keep theirs.
				float f = (mNumColunmns - 1 + 2)
						* mActivity.getResources().getDimension(
								R.dimen.margin_screen);
				float dimension = mActivity.getResources().getDimension(
						R.dimen.margin_control);
				double c = (DisplayUtil.SCREEN_WIDTH_PIXELS - f) / mNumColunmns
						- dimension;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) c, (int) c);
				layoutParams.gravity = Gravity.CENTER;
				imageView.setLayoutParams(layoutParams);
			}
			convertView.setTag(imageView);
		} else {
			imageView = (SimpleDraweeView) convertView.getTag();
		}
		if (getSize() == position && isAdd) {
			DisplayImageOptions options = ImageLoading
					.getOptions(R.drawable.ic_add_white_gray_small);
			ImageLoading.ImageLoader(String
					.valueOf(R.drawable.ic_add_white_gray_small), imageView,
					6, options);
		} else {
			Attachments att = (Attachments) getItem(position);
			ImageLoading.ImageLoader(att.getFile_path(), imageView,
					att.getFlag());
		}
		return convertView;
	}

}
