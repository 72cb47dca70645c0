/*
 * A menu screen that inflates four entry rows into the base activity's container. It hides three
 * of the rows and opens ZqReportListActivity when the remaining visible row is tapped.
 */
package com.meltavel.activity.report;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;

public class ZqRCGLActivity extends BaseActivity implements View.OnClickListener{
	RelativeLayout rl_xiaoqujianchaguanli,rl_wuyexinxishangbao,rl_xiaoqutongzhiguanli,rl_yewuxuexipeixun;
	@Override
	protected void initView() {
		super.initView();
		// mLinearLayout is inherited from BaseActivity; the rows are looked up in the inflated
		// view, not in the activity.
		View view = getLayoutInflater().inflate(R.layout.zqsb_rcgl, null);
		mLinearLayout.addView(view);
		rl_xiaoqujianchaguanli = (RelativeLayout) view.findViewById(R.id.rl_xiaoqujianchaguanli);
		rl_wuyexinxishangbao = (RelativeLayout) view.findViewById(R.id.rl_wuyexinxishangbao);
		rl_xiaoqutongzhiguanli = (RelativeLayout) view.findViewById(R.id.rl_xiaoqutongzhiguanli);
		rl_yewuxuexipeixun = (RelativeLayout) view.findViewById(R.id.rl_yewuxuexipeixun);
		
	}
	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage("日常管理");
		rl_xiaoqujianchaguanli.setOnClickListener(this);
		rl_wuyexinxishangbao.setOnClickListener(this);
		rl_xiaoqutongzhiguanli.setOnClickListener(this);
		rl_yewuxuexipeixun.setOnClickListener(this);
		
		
		// Only rl_wuyexinxishangbao stays visible; the other three rows still get the listener,
		// but onClick sends their ids to the default branch, which does nothing.
		rl_xiaoqujianchaguanli.setVisibility(View.GONE);
		rl_xiaoqutongzhiguanli.setVisibility(View.GONE);
		rl_yewuxuexipeixun.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rl_wuyexinxishangbao:
			Intent i =new Intent(this,ZqReportListActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
		
		
	}
	
	
	

}
