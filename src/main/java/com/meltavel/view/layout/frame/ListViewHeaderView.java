/*
 * Builds a list header from a wide background image with a square avatar image overlapping its
 * bottom-right edge, all sized from DisplayUtil.getWidthPercent. Every constructor calls
 * initViews, which inflates the layout into this frame, gives the frame list-header layout params
 * and positions both images. The getters and click setters then expose the two images to callers.
 */
package com.meltavel.view.layout.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.activity.R;
import com.meltavel.util.DisplayUtil;

@SuppressLint({"SimpleDateFormat", "Recycle"})
public class ListViewHeaderView extends FrameLayout {

	private SimpleDraweeView mBackground;
	private SimpleDraweeView mHeader;

	public ListViewHeaderView(Context context) {
		super(context);
		initViews(context, null);
	}

	public ListViewHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public ListViewHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs);
	}

	protected void initViews(Context context, AttributeSet attrs) {
		// Inflating with this as the root attaches the layout, so header is this frame itself, and
		// the AbsListView params below size the frame as a list row.
		View header = LayoutInflater.from(context).inflate(R.layout.listview_header, this);
		mBackground = (SimpleDraweeView) header.findViewById(R.id.imageview_background);
		mHeader = (SimpleDraweeView) header.findViewById(R.id.imageview_header);
		int hBackground = DisplayUtil.getWidthPercent(0.5d);
		int hHeader = hBackground / 2;
		// The frame's height is the background height plus half the avatar height, so the avatar,
		// pinned to the bottom, overlaps the background by half its height. With an hBackground of
		// 540, hHeader is 270, the frame is 675 tall, and the avatar spans 405 to 675.
		AbsListView.LayoutParams pFrame = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, hHeader / 2 + hBackground);
		header.setLayoutParams(pFrame);
		RelativeLayout.LayoutParams pBackground = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, hBackground);
		pBackground.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mBackground.setLayoutParams(pBackground);
		RelativeLayout.LayoutParams pHeader = new RelativeLayout.LayoutParams(hHeader, hHeader);
		pHeader.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pHeader.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pHeader.rightMargin = (int) getResources().getDimension(R.dimen.margin_screen);
		mHeader.setLayoutParams(pHeader);
	}

	public SimpleDraweeView getHeader() {
		return mHeader;
	}

	public void setHeaderOnClickListener(View.OnClickListener l) {
		mHeader.setOnClickListener(l);
	}

	public SimpleDraweeView getBackGround() {
		return mBackground;
	}

	public void setBackgroundOnClickListener(View.OnClickListener l) {
		mBackground.setOnClickListener(l);
	}
}
