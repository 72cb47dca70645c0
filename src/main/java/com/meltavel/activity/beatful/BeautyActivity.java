/*
 * Shows an entry screen whose four images each start one screen by class, and whose more text
 * opens WebActivity with a page title and address. Clicks are wired by xUtils from the OnClick
 * annotation when ViewUtils.inject runs, so no listeners are set by hand.
 */
package com.meltavel.activity.beatful;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.activity.WebActivity;
import com.meltavel.util.IntentUtil;

import java.util.HashMap;
import java.util.Map;

public class BeautyActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.iv_beauty_shenqing)
	private ImageView mIvShenQin;
	@ViewInject(R.id.iv_beauty_tuijian)
	private ImageView mIvTuiJian;
	@ViewInject(R.id.iv_beauty_tjzuimeiwuyegongsi)
	private ImageView mIvTuiJianGongSi;
	@ViewInject(R.id.iv_beauty_tjzuimeiwuyexiaoqu)
	private ImageView mIvTuiJianXiaoQu;
	@ViewInject(R.id.tv_beauty_genduo)
	private TextView mTvMore;
	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(R.layout.activity_beauty,
				null);
		mLinearLayout.addView(view);
		// Injection both fills the ViewInject fields and binds the OnClick handler, so it must run
		// after the layout is added.
		ViewUtils.inject(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage("最美物业人");
	}

	@Override
	@OnClick({R.id.tv_beauty_genduo,R.id.iv_beauty_shenqing,R.id.iv_beauty_tuijian,R.id.iv_beauty_tjzuimeiwuyexiaoqu,R.id.iv_beauty_tjzuimeiwuyegongsi})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_beauty_shenqing:
			IntentUtil.startActivity(this, AskBeautyActivity.class);
			break;
		case R.id.iv_beauty_tuijian:
			IntentUtil.startActivity(this, RecomendActivity.class);
			break;
		case R.id.iv_beauty_tjzuimeiwuyexiaoqu:
			IntentUtil.startActivity(this, RecomLivingActivity.class);
			break;
		case R.id.iv_beauty_tjzuimeiwuyegongsi:
			IntentUtil.startActivity(this, RecomCompanyActivity.class);
			break;
		case R.id.tv_beauty_genduo:
			// WebActivity receives its title and url as string extras through this map.
			Map<String,String> map=new HashMap<String,String>();
			map.put("title", "活动介绍");
			map.put("url", "http://www.property-service.example/hmfmstest/houapp/appservices/v3/election/index5.do");
			IntentUtil.startActivity(this,WebActivity .class,map);
			break;
		default:
			break;
		}
	}

}
