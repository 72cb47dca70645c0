/*
 * Detail page for one Feature taken from the launching intent. It posts the feature id, then puts
 * the reply's image records into the header fragment and its service records into a hand-built
 * list. Each row opens PhoneWebActivity with that service's name, web url and phone number. A
 * network failure shows a retry dialog that re-posts the request.
 */
package com.meltavel.activity.feature;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.fragment.HeaderImageFragment;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Feature;
import com.meltavel.data.Feature_server;
import com.meltavel.data.Ser_image;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.view.layout.frame.TouchScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeatureInfoActivity extends BaseActivity {

	private LinearLayout mLayoutList;
	/**
	 * Holds the last service array so each row's listener can look its record up by index when
	 * tapped.
	 */
	private Object[] mObjects;
	private HeaderImageFragment mFragment;
	private Feature mFeature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		super.initView();

		TouchScrollView scrollview = (TouchScrollView) getLayoutInflater().inflate(R.layout.activity_feature_info, null);
		mLinearLayout.addView(scrollview);
		mLayoutList = (LinearLayout) this.findViewById(R.id.layout_list);
		mFragment = (HeaderImageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_image);

		scrollview.setHeaderView(mFragment.getView());
	}

	@Override
	protected void initSet() {
		super.initSet();
		// The "Feature" extra comes from FeatureFragment. loadView also reads mFeature for its id,
		// so it must be set before the request is built.
		mFeature = (Feature)this.getIntent().getSerializableExtra("Feature");
		String title = mFeature.getFeature_name();
		if(ObjectUtil.isEmpty(title)) title = getString(R.string.tesefuwu);
		setTitleMessage(title);
	}

	private void loadView() {
		Map<String,String> map=new HashMap<String, String>();
		map.put("feature_id", mFeature.getFeature_id());

		TaskExecutor.Execute(new NetWorkPost(this, "/feature/getOrgInfoSDO.do",mHandler).setMapOfData(map));
	}

	@SuppressLint({ "HandlerLeak", "InflateParams" })
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			if(!isNetWorkErrorJson(json)) {
				if(!showErrorJsonFinish(json)) {
					// The reply is split into Ser_image records for the header and Feature_server
					// records for the list, in that order.
					List<Object[]> list = ObjectUtil.JsonArryToObj(json, new Class[]{Ser_image.class,Feature_server.class});
					mFragment.setDataValue(list.get(0));
					setListViewData(list.get(1));
				}
			}else {
				// The retry listener calls loadView again, posting the same feature_id.
				showErrorJsonAgainFinsh(json, new AgainOnClickListener());
			}
		}

	};

	@SuppressLint("InflateParams")
	private void setListViewData(Object[] objs) {
		// Existing rows are cleared first, so a reload after retry does not add a second set of
		// rows.
		mLayoutList.removeAllViews();
		mObjects = objs;

		for (int i = 0; i < mObjects.length; i++) {

			Feature_server feature = (Feature_server)mObjects[i];

			View view = getLayoutInflater().inflate(R.layout.menu_item, null);
			// Each row gets the fixed height_menu_item height across the full width, with the
			// service name and icon filled in.
			int height = getDimensionInt(R.dimen.height_menu_item);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
			((TextView)view.findViewById(R.id.tv_one)).setText(feature.getFser_name());
			ImageLoading.ImageLoader(feature.getImg_url(), (ImageView)view.findViewById(R.id.iv_one));

			view.setBackgroundResource(R.drawable.view_white_pressed_gray);
			// The listener keeps the index, not the record, and reads mObjects when clicked.
			view.setOnClickListener(new OnItemClickListener(i));
			mLayoutList.addView(view);
		}
	}

	private class OnItemClickListener implements View.OnClickListener {

		private int mPosition;

		private OnItemClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View view) {
			if(isFastDoubleClick()) return;
			// The title, url and telephone extras come from the Feature_server at that index in
			// the current array.
			Feature_server feature = (Feature_server)mObjects[mPosition];
			Intent intent = new Intent(FeatureInfoActivity.this, PhoneWebActivity.class);
			intent.putExtra("title", feature.getFser_name());
			intent.putExtra("url", feature.getWeb_url());
			intent.putExtra("telephone", feature.getTel_phone());
			startActivity(intent);
		}
	}

	private class AgainOnClickListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Fast repeated taps are dropped, so only one reload starts per burst.
			if (!isFastDoubleClick()) {
				loadView();
				CloseUtil.dismiss(dialog);
			}
		}
	}

}
