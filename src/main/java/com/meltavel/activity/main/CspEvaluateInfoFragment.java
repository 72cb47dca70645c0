/*
 * Fills the header card from one Csp: a text row for its name, an orange badge for its
 * qualification level, two smaller rows for two further fields, and a picture loaded into the
 * SimpleDraweeView. setValueView can run again on each refresh; it clears earlier rows first and
 * ignores a null Csp. The text rows come from two getCspView overloads that differ only in height
 * and text size.
 */
package com.meltavel.activity.main;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.data.CodesItem;
import com.meltavel.data.Csp;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.ResourceUtil;
import com.meltavel.util.StringUtil;

/**
 * <p>
 * Fragment:评价信息
 * <p>
 * 
 */
@SuppressLint("InflateParams")
public class CspEvaluateInfoFragment extends BaseFragment {

	private LinearLayout mLinearLayout;

	private SimpleDraweeView mImageView;

	@Override
	protected int getViewLayout() {
		return R.layout.activity_main_csp_evaluate_info_fragment;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);// 组件
		mImageView = (SimpleDraweeView) view.findViewById(R.id.iv_csp);
		// Both views come from the fragment layout, so setValueView works only after initView has
		// run.
		mLinearLayout = (LinearLayout) view.findViewById(R.id.ll_csp);
	}

	/**
	 * <p>
	 * 描述:加载view
	 * <p>
	 * 
	 * @param c
	 */
	void setValueView(Csp c) {
		if (c != null) {
			if (mLinearLayout.getChildCount() > 0) {//清除已有组件
				mLinearLayout.removeAllViews();
			}
			// Only the name row uses this h1 size and the height_touch height; the other rows take
			// the smaller defaults of the one-argument getCspView.
			int textSize = ResourceUtil.getXmlDef(getActivity(), R.dimen.text_h1);
			// 名字
			mLinearLayout.addView(getCspView(c.getCsp_name(),
					getDimensionInt(R.dimen.height_touch), textSize));
			// 资质等级
			mLinearLayout.addView(getCspEntView(c.getCsp_ent_qualification()));
			mLinearLayout.addView(getCspView(c.getSt_name_frst()));
			mLinearLayout.addView(getCspView(c.getCsm_name()));
			// 图片
			ImageLoading.ImageLoader(c.getPath(), mImageView);
		}
	}

	/**
	 * <p>
	 * 描述:获取TextView视图
	 * <p>
	 * @param csp_ent_qualification
	 * @return
	 */
	private View getCspEntView(String csp_ent_qualification) {
		TextView tv = new TextView(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = getDimensionInt(R.dimen.margin_control);
		layoutParams.bottomMargin = margin;
		layoutParams.topMargin = margin;
		tv.setLayoutParams(layoutParams);
		// Vertical padding is half the margin by integer division. For example, margin 7 gives 7,
		// 3, 7, 3 for left, top, right and bottom.
		tv.setPadding(margin, margin / 2, margin, margin / 2);//padding是指控件内容的边距
		tv.setBackgroundResource(R.drawable.radius_orange_control);//橙色圆角背景
		tv.setTextColor(getColor(android.R.color.white));
		tv.setTextSize(ResourceUtil.getXmlDef(getActivity(), R.dimen.text_small));//从资源读取文字大小
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);//设置文本的内容垂直居中、水平居左
		tv.setSingleLine();//文本--唯一行
		// For example "9" looks up "5", while "3" looks up "3" in CSP_QUALIFY_LEVEL.
		String ent = (!ObjectUtil.isEmpty(csp_ent_qualification) && !StringUtil
				.equals("9", csp_ent_qualification)) ? csp_ent_qualification
				: "5";//资质等级为空或为9时取5
		tv.setText(CodesItem.getValue(CodesItem.CSP_QUALIFY_LEVEL, ent));
		return tv;
	}

	/**
	 * <p>
	 * 描述:获取TextView视图
	 * <p>
	 * 
	 * @param message
	 * @param height
	 * @param textSize
	 * @return
	 */
	private View getCspView(String message, int height, int textSize) {
		TextView tv = new TextView(getActivity());
		// Full width with a fixed height, and the text is kept to a single line instead of
		// wrapping.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				height);//控件的高
		tv.setLayoutParams(layoutParams);//设置布局参数
		tv.setTextColor(getResources().getColor(R.color.black));
		tv.setTextSize(textSize);
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setSingleLine();
		tv.setText(message);
		return tv;
	}

	private View getCspView(String message) {
		return getCspView(
				message,
				getDimensionInt(R.dimen.height_small),
				ResourceUtil.getXmlDef(getActivity(), R.dimen.text_com));
	}

}
