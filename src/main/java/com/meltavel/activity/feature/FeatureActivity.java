/*
 * Loads the feature page: it posts the community id from SharedUtil, splits the JSON reply into
 * Feature arrays, and hands them to a header image fragment and two grid fragments. Those
 * fragments are found by id in the layout inflated by initView, so the handler only works once
 * that layout is in place. A progress dialog covers the request and is closed in both the success
 * and error paths. A failed network reply shows a retry dialog that calls loadView again, and the
 * text links open a list page or a web page.
 */
package com.meltavel.activity.feature;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.common.activity.WebActivity;
import com.meltavel.common.listener.onclick.OnClickFinishListener;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Feature;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.ProgressDialog;
import com.meltavel.view.layout.frame.TouchScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeatureActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Made visible by the handler only after a reply parses without an error.
	 */
	@ViewInject(R.id.layout_content) private View mViewContent;
	/**
	 * Found with findFragmentById in initView rather than created in code; the header's view also
	 * becomes the scroll view's pull header.
	 */
	private FeatureHeadFragment mFragmentHeader;
	private FeatureFragment mFragmentFeature;
	private FeatureFragment mFragment365;
	private FeatureFragment mFragmentFinance;
	/**
	 * Kept so loadView does not open a second progress dialog while one is still showing, and so
	 * the handler can dismiss it.
	 */
	private Dialog mDialog;
	private TextView tvFwgj,tvSqfw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView();
	}

	/**
	 * The layout is inflated with no parent because it is added to mLinearLayout straight away.
	 * ViewUtils.inject runs after that addView so the injected fields can be found in the
	 * activity's view tree.
	 */
	@SuppressLint("InflateParams")
	protected void initView() {
		super.initView();

		setCustomHead(new FeatureCustomHeadFragment());

		TouchScrollView scrollview = (TouchScrollView) getLayoutInflater().inflate(R.layout.activity_feature, null);
		mLinearLayout.addView(scrollview);
		ViewUtils.inject(this);
		FragmentManager ft = getSupportFragmentManager();
		mFragmentHeader = (FeatureHeadFragment) ft.findFragmentById(R.id.fragment_image);
		mFragmentFeature = (FeatureFragment) ft.findFragmentById(R.id.fragment_feature);
		mFragmentFinance = (FeatureFragment) ft.findFragmentById(R.id.fragment_finance);

		// This needs mFragmentHeader to have been found above, or it throws.
		scrollview.setHeaderView(mFragmentHeader.getView());

		// 房屋管家
		tvFwgj=(TextView) this.findViewById(R.id.tv_fwgj);
		// 申请服务
		tvSqfw=(TextView) this.findViewById(R.id.tv_sqfw);

	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.tesefuwu);
		mLinearLayout.setBackgroundResource(R.color.gray_base_backgroud);
		mHeaderFragment.setHeadBackColor(0xFF32BAFE);

		tvFwgj.setOnClickListener(this);
		tvSqfw.setOnClickListener(this);
	}

	/**
	 * When the network check fails, nothing is posted. Otherwise sect_id is sent and the reply
	 * reaches mHandler with what set to 1, which the handler's first case reads.
	 */
	public void loadView() {
		if (checkNetworkStatusIsConnectedAndShowDialog()) {
			if (mDialog == null || !mDialog.isShowing())
				mDialog = ProgressDialog.showCancelable(this, R.string.zhengzaijiazai);
			Map<String, String> map = new HashMap<String, String>();
			map.put("sect_id", SharedUtil.getSectId(this));

			TaskExecutor.Execute(new NetWorkPost(this,"/feature/getFeatureListSDO.do", mHandler,1).setMapOfData(map));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String)msg.obj;
			// Case 2 only logs the reply; the post in loadView uses 1.
			switch(msg.what){
			case 1:
				if(!isNetWorkErrorJson(json)){
					if(!showErrorJsonFinish(json)){
						// Four Feature classes make JsonArryToObj return four arrays. Entry 0
						// fills the header, and entries 2 and 3 fill the two grids with their own
						// title icons.
						Class<?>[] clazz = new Class<?>[]{Feature.class,Feature.class,Feature.class,Feature.class};
						List<Object[]> list =ObjectUtil.JsonArryToObj(json, clazz);
						mFragmentHeader.setDataValue(list.get(0));
						trySetData(mFragmentFeature, list.get(2), R.drawable.ic_green);
						trySetData(mFragmentFinance, list.get(3), R.drawable.ic_blue);
						mViewContent.setVisibility(View.VISIBLE);
					}
				}else{
					// The retry dialog's listener calls loadView again, which re-posts the same
					// request.
					showErrorJsonAgainFinsh(json, new AgainOnClickListener());
				}
				// Runs after both branches, so the progress dialog closes on success, on a server
				// error and on a network error.
				CloseUtil.dismiss(mDialog);
				break;
				case 2:
					Loge("-2->",json);
					break;
			}
		}

		// Only the first Feature in objs is used. The grid is hidden when objs is empty, when that
		// Feature has no service list, or when any step throws.
		private void trySetData(FeatureFragment mFragment, Object[] objs,int title_id) {
			try {
				if(!ObjectUtil.isEmpty(objs)){
					Feature feature = (Feature)objs[0];
					if(!ObjectUtil.isEmpty(feature.getServerinfolist())){
						// Without a unit icon the feature name is shown as a text title; with one,
						// the loaded icon image replaces the text.
						if(ObjectUtil.isEmpty(feature.getFeature_unit_icon()))
							mFragment.setTextTitle(feature.getFeature_name());
						else
							mFragment.setTextBackground(feature.getFeature_unit_icon());
						mFragment.setData(title_id,feature.getServerinfolist());
						mFragment.setVisibility(View.VISIBLE);
					}else {
						mFragment.setVisibility(View.GONE);
					}
				}else {
					mFragment.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Loge(e.toString());
				mFragment.setVisibility(View.GONE);
			}
		}

	};

	/**
	 * Ignores fast double taps, so one burst of taps starts only one reload.
	 */
	private class AgainOnClickListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (!isFastDoubleClick()) {
				loadView();
				CloseUtil.dismiss(dialog);
			}
		}
	}

	/**
	 * Custom title bar: the back icon finishes the host activity and the search text opens
	 * FeatureSearchActivity.
	 */
	public static class FeatureCustomHeadFragment extends BaseFragment {

		@ViewInject(R.id.iv_back) private ImageView img_back;
		@ViewInject(R.id.tv_search) private TextView tv_search;
		@Override
		protected int getViewLayout() {
			return R.layout.feature_custom_header;
		}

		@Override
		protected void initView(View view) {
			super.initView(view);
			ViewUtils.inject(this, view);
		}

		@Override
		protected void initSet(View view) {
			super.initSet(view);

			if(img_back!=null) img_back.setOnClickListener(new OnClickFinishListener(getActivity()));
			if(img_back!=null) tv_search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), FeatureSearchActivity.class);
					startActivity(intent);
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_search:
			Intent i=new Intent(FeatureActivity.this, FeatureSearchActivity.class);
			startActivity(i);
			break;
			case R.id.tv_fwgj:
			Intent i1 = new Intent(FeatureActivity.this, FeatureListActivity.class);
			i1.putExtra("class_id", "SP201512161328331000000000001411");
			i1.putExtra("title", "房屋管家");
			startActivity(i1);
			break;
			case R.id.tv_sqfw:
				Intent i2 = new Intent(FeatureActivity.this,WebActivity.class);
				i2.putExtra("title", getString(R.string.tesefuwu));
				i2.putExtra("url", "http://www.service.example/hmfmstest/houapp/html/feature/deflate/index.html");
				this.startActivity(i2);//申请服务
				break;
			default:
				break;
		}
	}

}
