/*
 * Shows a service unit's introduction from the Profession_unit passed as the "Profession_unit"
 * serializable extra, which ServiceInfoActivity sends from its introduction row. Everything is set
 * once in initSet, with no network request, and the name, range and service name are each written
 * into two views.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.data.CodesItem;
import com.meltavel.data.Profession_unit;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.StringUtil;

/**
 * 商家简介
 * 
 * 
 */
@SuppressLint("InflateParams")
public class ServiceJianJieActivity extends BaseActivity
{

	@Override
	protected void initView()
	{
		super.initView();
		View view = this.getLayoutInflater().inflate(R.layout.activity_service_jiejian, null);
		mLinearLayout.addView(view);
	}

	@Override
	protected void initSet()
	{
		super.initSet();
		this.setTitleMessage(R.string.shangjiajianjie);
		// The extra is required, since every getter below is called on this unit.
		Profession_unit professionUnit = (Profession_unit) this.getIntent()
				.getSerializableExtra("Profession_unit");
		SimpleDraweeView imageview = (SimpleDraweeView) findViewById(R.id.iv_pu);
		ImageLoading.ImageLoader(professionUnit.getPu_path(), imageview, ImageLoading
				.getOptions(R.drawable.service_csp));
		TextView textView = (TextView) findViewById(R.id.tv_pu_name);
		textView.setText(professionUnit.getPu_name());
		textView = (TextView) findViewById(R.id.tv_pu_content_name);
		textView.setText(professionUnit.getPu_name());

		// Each comma-separated code becomes its HPB_ID value, and the values are joined by commas
		// with none after the last, as on the info screen.
		String[] strings = StringUtil.splitInNull(professionUnit.getPu_ser_range(), ",");
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < strings.length; i++)
		{
			buffer.append(CodesItem.getValue(CodesItem.HPB_ID, strings[i]));
			if (i != strings.length - 1)
			{
				buffer.append(",");
			}
		}
		textView = (TextView) findViewById(R.id.tv_pu_ser_range);
		textView.setText(buffer.toString());
		textView = (TextView) findViewById(R.id.tv_pu_content_ser_range);
		textView.setText(buffer.toString());

		textView = (TextView) findViewById(R.id.tv_std_name);
		textView.setText(professionUnit.getPu_sername());
		textView = (TextView) findViewById(R.id.tv_std_content_name);
		textView.setText(professionUnit.getPu_sername());

		RatingBar ratingBar = (RatingBar) findViewById(R.id.rb_star);
		// Disabled so the bar only displays the unit's level and touch cannot change it.
		ratingBar.setEnabled(false);
		// est_lel, when present, must parse as a float; otherwise this screen fails while it is being set up.
		if (professionUnit.getEst_lel() != null)
		{
			ratingBar.setRating(Float.parseFloat(professionUnit.getEst_lel()));
		}

		textView = (TextView) findViewById(R.id.tv_pu_introduction);
		textView.setText(professionUnit.getPu_introduction());
	}
}
