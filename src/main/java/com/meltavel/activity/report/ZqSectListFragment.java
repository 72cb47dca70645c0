/*
 * Shows a paged list of sections for one report topic, fetched from the server, and opens a detail
 * screen for the tapped row. initSet binds the adapter and starts the first request. LoadSectList
 * posts the page, a page size of 10, the topic id from the host activity's intent and the stored
 * user name. mHandler turns the reply into ZqSectEntity rows through defaultListHandler. onResume
 * clears the data and asks again, so statuses changed on the detail screen show up when the user
 * comes back.
 */
package com.meltavel.activity.report;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseListFragment;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Response;
import com.meltavel.data.ZqSectEntity;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.ResourceUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报小区列表
 */
public class ZqSectListFragment extends BaseListFragment implements
		AdapterView.OnItemClickListener {

	@Override
	protected void initView(View view) {
		super.initView(view);

	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		mListView.setBackgroundColor(0xfff8f8f8);
		mListView.setPadding(0, 10, 0, 0);
		// mAdapter is already set here because the base class gets it from createAdapter, which
		// stores the SectAdapter before returning it.
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// The first page is requested as soon as the list is set up, without waiting for a
		// refresh.
		LoadSectList();

	}

	@Override
	protected void showEmptyOfList() {
		// 覆盖showEmptyOfList方法
		if (mListView.getEmptyView() == null) {
			LinearLayout linearlayout = (LinearLayout) mLayoutError
					.findViewById(R.id.listview_empty_linearlayout);
			linearlayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			// These are RelativeLayout params, so the ALIGN_PARENT_TOP rule and the screen margin
			// pin the empty block near the top, matching the TOP gravity set just above.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.topMargin = getDimensionInt(R.dimen.margin_screen);
			linearlayout.setLayoutParams(params);

			ImageView imageview = (ImageView) mLayoutError
					.findViewById(R.id.listview_empty_imageview);
			imageview.setImageResource(R.drawable.feature_noorders);

			TextView textview = (TextView) mLayoutError
					.findViewById(R.id.listview_empty_textview);
			// The size is read from a dimen resource through ResourceUtil and passed to
			// setTextSize, which reads a plain number as sp.
			int size = ResourceUtil.getXmlDef(getActivity(),
					R.dimen.text_com);
			textview.setTextSize(size);
			textview.setText("暂无信息上报小区");
			mListView.setEmptyView(mLayoutError);// 暂无数据时的空布局界面
		}
	}
	
	/**
	 * 加载上报小区列表
	 */
	public void LoadSectList() {
		Map<String, String> map = new HashMap<String, String>();
		// The page number comes from mDataModel, so a refresh and a next-page load both ask for
		// whatever page the model reports.
		map.put("currentPage", String.valueOf(mDataModel.getDBPage()));
		map.put("pageSize", "10");
		// The topic id comes from the host activity's intent; if the extra is missing, null goes
		// into the map.
		map.put("report_topic_id", getActivity().getIntent().getStringExtra("report_topic_id"));
		map.put("au_name", SharedUtil.getUser(getActivity().getApplicationContext(), "au_name"));
		// The post runs on TaskExecutor and the reply comes back to mHandler, with the raw JSON
		// text in msg.obj.
		TaskExecutor.Execute(new NetWorkPost(getActivity(),
				"/v6/cspreport/getSectListSDO.do", mHandler)
				.setHttpPath("https://www.housing-service.example/wyweb/appyzbx").setMapOfData(map));
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			// A network error and any flag other than "1" both end in the same showErrorFinish
			// message.
			if (!isNetWorkErrorJson(json)) {
				Response response = ObjectUtil.JsonToObject(json,
						Response.class);

				if (StringUtil.equals("1", response.getFlag())) {
					// The message payload is handed to the base list handler, which turns it into
					// ZqSectEntity rows.
					defaultListHandler(response.getMessage(),
							ZqSectEntity.class);
				} else {
					showErrorFinish("网络异常");
				}
			} else {
				showErrorFinish("网络异常");
			}
		}
	};

	/***刷新列表**/
	@Override
	public void doQueryData() {
		// The base list calls this refresh hook, so every reload goes through the same request
		// builder.
		LoadSectList();
	}
	
	@Override
	protected ListAdapter<Object> createAdapter() {
		mAdapter = new SectAdapter();
		return mAdapter;
	}
	
	/**
	 * 配置ListView Item中控件
	 */
	private class SectAdapter extends ListAdapter<Object> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			

			// Each inflated row finds its two TextViews once and keeps them in a SectHolder tag,
			// so recycled rows skip findViewById.
			SectHolder mSectHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.zqsb_xzxq, null);
				mSectHolder = new SectHolder();
				mSectHolder.st_name_frst = (TextView) convertView
						.findViewById(R.id.tv_sect_name);
				mSectHolder.status = (TextView) convertView
						.findViewById(R.id.tv_report_status);
				
				convertView.setTag(mSectHolder);
			} else {
				mSectHolder = (SectHolder) convertView.getTag();
			}

			ZqSectEntity sEntity = (ZqSectEntity) getItem(position);
			mSectHolder.st_name_frst.setText(sEntity.getSt_name_frst());
			// Status "00" and "01" both get the red colour with their own labels; any other value,
			// including an unexpected one, falls to the green "reported" label.
			if(StringUtil.equals("00", sEntity.getStatus())) {
				mSectHolder.status.setTextColor(0xffdf5a59);
				mSectHolder.status.setText("未录入");
			} else if(StringUtil.equals("01", sEntity.getStatus())) {
				mSectHolder.status.setTextColor(0xffdf5a59);
				mSectHolder.status.setText("已录入（未上报）");
			} else {
				mSectHolder.status.setTextColor(0xff1bce8d);
				mSectHolder.status.setText("已上报");
			}
			
			return convertView;

		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row supplies its main id, section id and status, while the topic id,
		// topic_status and is_upload are copied from this activity's own intent.
		ZqSectEntity zqSectEntity = (ZqSectEntity) mAdapter.getItem(position);
		Intent i =  new Intent(getActivity(), ZqReportContentActivity.class);
		i.putExtra("report_topic_id",getActivity().getIntent().getStringExtra("report_topic_id"));
		i.putExtra("topic_status",getActivity().getIntent().getStringExtra("topic_status"));
		i.putExtra("report_main_id",zqSectEntity.getReport_main_id());
		i.putExtra("sect_id",zqSectEntity.getSect_id());		
		i.putExtra("status",zqSectEntity.getStatus());
		i.putExtra("is_upload",getActivity().getIntent().getStringExtra("is_upload"));
		startActivity(i);
	}
	
	private class SectHolder {
		TextView st_name_frst;
		TextView status;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing first means rows from before the detail screen are not mixed with the new
		// reply; notifyDataSetChanged empties the list on screen until the reply arrives.
		mDataModel.clear();
		mAdapter.notifyDataSetChanged();
		doQueryData();
	}
	
}
