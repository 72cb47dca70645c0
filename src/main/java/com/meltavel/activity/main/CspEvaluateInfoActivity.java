/*
 * Shows the evaluation results of one activity, whose id comes from the "actid" intent extra, as a
 * pull-to-refresh list with a header that holds two fragments. Each doQueryData call posts two
 * requests through TaskExecutor: one for the header summary and one for a page of ten Au_csp
 * comments, and both are answered on mHandler. The handler tells them apart by msg.what: 1 feeds
 * the list through defaultListHandler, and any other value parses the summary and hands a Csp to
 * the info fragment and the quota array to the star fragment. initHeader must have found both
 * fragments before a summary reply arrives.
 */
package com.meltavel.activity.main;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseListActivity;
import com.meltavel.base.dao.ListDataModel;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Actitivy_quota;
import com.meltavel.data.Au_csp;
import com.meltavel.data.Csp;
import com.meltavel.data.Csp_activity;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;

import in.srain.cube.views.loadmore.LoadMoreHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>
 * activity:评价信息（星级评分信息）
 * <p>
 */
@SuppressLint("InflateParams")
public class CspEvaluateInfoActivity extends BaseListActivity implements
		ListDataModel.ListDataInterface, LoadMoreHandler {

	private CspEvaluateInfoFragment mFragmentInfo;

	private CspEvaluateWatchFragment mFragmentWatch;// 星级评分

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			// The list request passes 1 to NetWorkPost, while the header request passes no such
			// value and lands in default.
			switch (msg.what) {
			case 1://加载list的handler
				defaultListHandler(json, Au_csp.class);
				break;
			default://加载view的handler--httppost(url--getAssessResultSDO.do中获取网络数据);
				if (!showErrorJsonFinish(json)) {
					// The order of this array fixes the order of the parsed arrays (index 0
					// Csp_activity, 1 Csp, 2 Actitivy_quota), and the two calls below rely on it.
					Class<?>[] classes = { Csp_activity.class, Csp.class,
							Actitivy_quota.class };//多个类
					List<Object[]> list = ObjectUtil.JsonArryToObj(json,
							classes);//json数据转为三种实体类（Csp_activity[]、Csp[]、Actitivy_quota[]）
					// Only the first Csp is used, so the reply must hold at least one.
					mFragmentInfo
							.setValueView((Csp) list.get(1)[0]);//根据Csp中的数据设置信息view
					// Each star row gets full width and the height_touch dimension as its height.
					mFragmentWatch.setValueView(
							list.get(2),//根据Actitivy_quota[]中的属性quot_name设置
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
									getDimensionInt(R.dimen.height_touch)));//mFragmentWatch.setValueView--->CspEvaluateFragment.setValueView--->View view = getShowView();--->View view = getActivity().getLayoutInflater().inflate(R.layout.activity_main_csp_evaluate_info_item, null);
				}
				break;
			}
		};
	};

	@Override
	protected void initHeader() {
		super.initHeader();
		View headerView = getLayoutInflater().inflate(
				R.layout.activity_main_csp_evaluate_info_header, null);//布局文件两个fragment
		// The two fragments are declared in this header layout, so they are looked up by id after
		// it has been inflated.
		mListView.addHeaderView(headerView);// 头部
		FragmentManager fm = getSupportFragmentManager();
		mFragmentInfo = (CspEvaluateInfoFragment) fm
				.findFragmentById(R.id.fragment_info);
		mFragmentWatch = (CspEvaluateWatchFragment) fm
				.findFragmentById(R.id.fragment_watich);//ui组件
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.pingjiawuye);//设置标题
		mPtrFrameLayout.setBackgroundResource(R.color.bg_gray);//父view：背景色
		mListView.setSelector(android.R.color.transparent);
		mPtrFrameLayout.autoRefresh();//自动刷新
	}

	/**
	 * <p>
	 * 描述:获取数据（加载view）
	 * <p>
	 */
	private void loadView() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sect_id", SharedUtil.getSectId(this));
		map.put("actid", getIntent().getStringExtra("actid"));
		TaskExecutor.Execute(new NetWorkPost(this,
				"/cspactivity/getAssessResultSDO.do", mHandler)
				.setMapOfData(map));//finishHandler--->mHandler--->handleMessage(Message msg)
	}

	@Override
	public void doQueryData() {//加载list
		// The header summary is requested again on every call, alongside the list page.
		loadView();//更新fragment的数据
		Map<String, String> map = new HashMap<String, String>();
		map.put("sect_id", SharedUtil.getSectId(this));
		map.put("actid", getIntent().getStringExtra("actid"));
		// mDataModel supplies which page to fetch.
		map.put("currentPage", String.valueOf(mDataModel.getDBPage()));
		map.put("pageSize", "10");
		TaskExecutor.Execute(new NetWorkPost(this,
				"/cspactivity/getAssessResultInfoSDO.do", mHandler,
				1).setMapOfData(map));
	}

	@Override
	protected ListAdapter<Object> createAdapter() {
		return new CspEvaluateInfoAdapter();
	}

	/**
	 * <p>
	 * adapter
	 * <p>
	 */
	@SuppressLint("InflateParams")
	private class CspEvaluateInfoAdapter extends ListAdapter<Object> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ControlView controlView;
			// A recycled view is reused only if it carries a ControlView tag. Otherwise a fresh
			// row is inflated and its three TextViews are cached in the tag, so later rows skip
			// findViewById.
			if (convertView == null || convertView.getTag() == null) {
				controlView = new ControlView();
				convertView = CspEvaluateInfoActivity.this.getLayoutInflater().inflate(
						R.layout.activity_main_csp_evaluate_info_listview_item,
						null);
				controlView.tv_one = (TextView) convertView
						.findViewById(R.id.tv_one);
				controlView.tv_two = (TextView) convertView
						.findViewById(R.id.tv_two);
				controlView.tv_three = (TextView) convertView
						.findViewById(R.id.tv_three);
				convertView.setTag(controlView);
			} else {
				controlView = (ControlView) convertView.getTag();
			}
			Au_csp ac = (Au_csp) getItem(position);//从adapter中获取对象
			controlView.tv_one.setText(StringUtil.replacePhone(ac
					.getAu_name()));//设置姓名
			controlView.tv_two.setText(DateUtil.formatFromDB(ac
					.getAcsysdate()));//设置日期
			controlView.tv_three.setText(ac.getAc_content());//设置内容
			return convertView;
		}

		/**
		 * <p>
		 * 描述:控制视图
		 * <p>
		 */
		private class ControlView {
			TextView tv_one;
			TextView tv_two;
			TextView tv_three;
		}

	}
}
