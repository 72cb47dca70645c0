/*
 * Detail panel for one candidate, showing name with sex, birth year and month, introduction and
 * picture. setValueOfCsperInfo fills it, and the host activity toggles its visibility. Clicks on
 * the panel's root or its close layout are forwarded to the registered BestBeautifulInterface, and
 * picture loading goes through the same listener when one is set.
 */
package com.meltavel.activity.main;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.data.CodesItem;
import com.meltavel.data.Csper_info;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.DateUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ObjectUtil;

/**
 * 类名称：BestBeautifulInfoFragment
 * 
 */
@SuppressLint("InflateParams") 
public class BestBeautifulInfoFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.textview_name)
	private TextView mTextName;
	@ViewInject(R.id.textview_birthday)
	private TextView mTextDay;
	@ViewInject(R.id.textview_info)
	private TextView mTextInfo;
	@ViewInject(R.id.imageview_header)
	private ImageView mImageHeader;
	@ViewInject(R.id.layout_close)
	private LinearLayout mLayoutClose;
	
	/**
	 * Host callback; while it is null, clicks do nothing and the picture falls back to the boy
	 * default.
	 */
	private BestBeautifulInterface mBestBeautifulInterface;
	
	@Override
	protected int getViewLayout() {
		return R.layout.activity_main_best_beautiful_info_fragment;
	}
	
	@Override
	protected void initView(View view) {
		super.initView(view);
		// Injection targets the inflated view because a fragment's views are not in an activity
		// content view.
		ViewUtils.inject(this, view);
	}
	
	@Override
	protected void initSet(View view) {
		super.initSet(view);
		// Both the whole panel and the close layout route to onClick, so tapping anywhere on the
		// panel closes it.
		view.setOnClickListener(this);
		mLayoutClose.setOnClickListener(this);
		
		// The header is a square half the screen width.
		int width = DisplayUtil.getWidthPercent(0.5);
		mImageHeader.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
		
		// The panel starts hidden and is shown only when the host fills it.
		setVisibility(View.GONE);
	}

	public void setValueOfCsperInfo(Csper_info info) {
		// The name is followed by a full-width space and the sex label. len marks where that
		// suffix starts, so a 3-character name styles from index 3 to the end with text_com size
		// and gray color.
		SpannableString spannable = new SpannableString(info.getName()+"　"+CodesItem.getValue(CodesItem.SEX, info.getSex()));
		int len = ObjectUtil.isEmpty(info.getName()) ? 0 : info.getName().length();
		spannable.setSpan(new AbsoluteSizeSpan(getDimensionInt(R.dimen.text_com)), len, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(getColor(R.color.gray)), len, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextName.setText(spannable);
		
		// The birth date is formatted to year and month by DateUtil, then a fixed suffix string is
		// appended.
		String birthday = DateUtil.getCNDateYM(info.getBirth_date()) + getString(R.string.sheng);
		mTextDay.setText(birthday);
		mTextInfo.setText(info.getIntroduction());
		
		// With a listener, the picture uses the host's sex-based default; without one, it always
		// shows the boy default.
		if(mBestBeautifulInterface != null) {
			mBestBeautifulInterface.imageloadOfSex(mImageHeader, info.getPicture(), info.getSex());
		} else {
			ImageLoading.ImageLoader(String.valueOf(R.drawable.default_boy), mImageHeader, 6);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(mBestBeautifulInterface != null) {
			mBestBeautifulInterface.backgroundOnClick(v);
		}
	}
	
	/**
	 * Must be called before clicks or setValueOfCsperInfo for the callbacks to take effect.
	 */
	public void setBestBeautifulInterface(BestBeautifulInterface listener) {
		mBestBeautifulInterface = listener;
	}

	/**
	 * 
	 * 类名称：BestBeautifulInterface
	 * 
	 */
	public static interface BestBeautifulInterface {
		
		/** 条目背景点击 */
		public void backgroundOnClick(View v);
		
		/** 图片加载 */
		public void imageloadOfSex(ImageView imageview, String path, String sex);
	}
}
