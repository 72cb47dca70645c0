/*
 * Shows one service unit's details, fetched from /service/getPuInfoSDO.do with the pu_id and
 * std_id extras the screen was started with. onCreate calls loadView, whose reply reaches
 * mHandler. A usable reply is stored in mProfessionUnit and written into the views, and only then
 * do the button and the two rows get click listeners. Those clicks open the fee screen or the
 * introduction screen with the whole unit, or AddRepairActivity with pu_id. A dialog click runs
 * loadView again.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.CodesItem;
import com.meltavel.data.Profession_unit;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家信息
 * 
 * 
 */
@SuppressLint("InflateParams")
public class ServiceInfoActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener
{

	/**
	 * Read from the intent, so the add-repair click can forward it without using the loaded unit.
	 */
	private String mPuId;

	/**
	 * Null until a reply with at least one unit arrives; the click listeners that read it are set
	 * only after that.
	 */
	private Profession_unit mProfessionUnit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.loadView();
	}

	@Override
	protected void initView()
	{
		super.initView();
		View view = this.getLayoutInflater().inflate(R.layout.activity_service_info, null);
		mLinearLayout.addView(view);

	}

	private void loadView()
	{
		this.setTitleMessage(R.string.shangjiaxinxi);
		mPuId = this.getIntent().getStringExtra("pu_id");
		Map<String, String> map = new HashMap<String, String>();
		map.put("pu_id", mPuId);
		map.put("std_id", this.getIntent().getStringExtra("std_id"));
		TaskExecutor.Execute(new NetWorkPost(this, "/service/getPuInfoSDO.do", mHandler).setMapOfData(map));
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			String json = (String) msg.obj;
			// The two empty-bodied ifs stop handling when their checks return true: a network
			// error goes to showErrorJsonAgainFinsh, and any other error goes to
			// showErrorJsonFinish. Only a reply that passes both checks reaches the parsing
			// branch.
			if (isNetWorkErrorJson(json) && showErrorJsonAgainFinsh(json, ServiceInfoActivity.this));
			else if (showErrorJsonFinish(json));
			else
			{
				Object[] objs = ObjectUtil.JsonToObj(json, Profession_unit.class);
				if (!ObjectUtil.isEmpty(objs))
				{
					// Only the first unit in the reply is used.
					mProfessionUnit = (Profession_unit) objs[0];
					TextView textView = (TextView) findViewById(R.id.tv_pu_name);
					textView.setText(mProfessionUnit.getPu_name());
					String string = getString(R.string.fuwuneirong) + getStringMaoHao() + mProfessionUnit.getPu_sername();
					textView = (TextView) findViewById(R.id.tv_std_name);
					textView.setText(string);
					// The range is a comma list of codes, each mapped through CodesItem with
					// HPB_ID and then rejoined. For example, codes "a,b" become value(a) + "," +
					// value(b), with no comma after the last.
					String[] strings = StringUtil.splitInNull(mProfessionUnit.getPu_ser_range(), ",");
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
					textView.setText(getString(R.string.fuwufanwei) + getStringMaoHao() + buffer.toString());

					RatingBar ratingBar = (RatingBar) findViewById(R.id.rb_star);
					ratingBar.setEnabled(false);
					// A missing est_lel shows no stars; a non-numeric value throws here.
					String estLel = mProfessionUnit.getEst_lel();
					ratingBar.setRating(estLel == null ? 0 : Float.parseFloat(estLel));

					SimpleDraweeView imageview = (SimpleDraweeView) findViewById(R.id.iv_pu);
					ImageLoading.ImageLoader(mProfessionUnit.getPu_path(), imageview, ImageLoading
							.getOptions(R.drawable.service_csp));
					Button btn = (Button) findViewById(R.id.add_task);
					btn.setOnClickListener(ServiceInfoActivity.this);
					RelativeLayout reLayout = (RelativeLayout) findViewById(R.id.rl_shoufei);
					reLayout.setOnClickListener(ServiceInfoActivity.this);
					reLayout = (RelativeLayout) findViewById(R.id.rl_jianjie);
					reLayout.setOnClickListener(ServiceInfoActivity.this);
					
				}
			}
		};
	};

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
		case R.id.rl_shoufei:
			intent = new Intent(ServiceInfoActivity.this, ServiceShouFeiActivity.class);
			intent.putExtra("Profession_unit", mProfessionUnit);
			break;
		case R.id.rl_jianjie:
			intent = new Intent(ServiceInfoActivity.this, ServiceJianJieActivity.class);
			intent.putExtra("Profession_unit", mProfessionUnit);
			break;
		// Any other view with this listener, in practice the add_task button, opens
		// AddRepairActivity.
		default:
			intent = new Intent(ServiceInfoActivity.this, AddRepairActivity.class);
			intent.putExtra("pu_id", mPuId);
			break;
		}
		startActivity(intent);
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (!isFastDoubleClick())
		{
			// Reloads the details and closes the clicked dialog, whichever button was pressed.
			loadView();
			CloseUtil.dismiss(dialog);
		}
	}
}
