/*
 * Keeps a title strip in step with a ViewPager. On each page selection it gives the previously
 * selected TextDTO title its "before" drawables and color and the new one its "after" look. It
 * then slides an indicator ImageView from the old slot to the new one. The current index lives in
 * the shared ViewDTO, which is read first and then overwritten on each selection, so its position
 * must start at the page shown first.
 */
package com.meltavel.common.listener;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavel.data.TextDTO;
import com.meltavel.data.ViewDTO;
import com.meltavel.util.ObjectUtil;

import java.util.List;

// ViewPager的页面切换监听
public class OnPageChangeTitleListener implements ViewPager.OnPageChangeListener {

	private ViewDTO mDto;
	private ImageView mImageView;
	private List<TextDTO> mList;

	public OnPageChangeTitleListener(ViewDTO dto, ImageView view) {
		mDto = dto;
		mImageView = view;
	}

	public OnPageChangeTitleListener(ViewDTO dto, ImageView view, List<TextDTO> list) {
		mDto = dto;
		mImageView = view;

		mList = list;
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (!ObjectUtil.isEmpty(mList)) {
			// mDto still holds the old index here, so this reverts the previously selected title.
			TextDTO dto = mList.get(mDto.getPosition());
			TextView textView = dto.getTextView();
			textView.setCompoundDrawablesWithIntrinsicBounds(dto.getBeforeLeftImage(), 0, dto.getBeforeRightImage(), 0);
			textView.setTextColor(dto.getBeforeTextColor());
			textView.invalidate();

			dto = mList.get(position);
			textView = dto.getTextView();
			textView.setCompoundDrawablesWithIntrinsicBounds(dto.getAfterLeftImage(), 0, dto.getAfterRightImage(), 0);
			textView.setTextColor(dto.getAfterTextColor());
			textView.invalidate();
		}

		// Offsets are step × index: with a step of 120, moving from page 1 to page 3 animates from
		// 120 to 360.
		float start = mDto.getStart() * mDto.getPosition();
		float end = mDto.getStart() * position;
		Animation animation = new TranslateAnimation(start, end, 0, 0);
		// Updated only after the start offset is computed from the old index.
		mDto.setPosition(position);
		// Keeps the indicator at its end offset; the next animation starts from that same absolute
		// offset, so there is no jump.
		animation.setFillAfter(true);
		animation.setDuration(300);
		mImageView.startAnimation(animation);
	}
}
