/*
 * Lists the user's points spending records page by page. doQueryData posts the stored user name,
 * the page number and a page size of 10. The handler passes every response to defaultListHandler
 * as Operatin rows. Loading starts with autoRefresh in onCreate. When the list is empty,
 * showEmptyOfList restyles the shared error layout once and sets it as the empty view.
 */
package com.meltavel.activity.center;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseListActivity;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Operatin;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ResourceUtil;
import com.meltavel.util.SharedUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class IntegralRecordActivity extends BaseListActivity
{
	@SuppressLint("HandlerLeak")	private Handler mHandler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String json = (String)msg.obj;
			// Only one kind of request is sent, so msg.what is not checked.
			defaultListHandler(json, Operatin.class);
		}
	};
	
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Called after the base onCreate, which is expected to have set up the pull-to-refresh
		// layout.
		mPtrFrameLayout.autoRefresh();
	}
	
	@Override protected void initSet()
	{
		super.initSet();
		setTitleMessage(R.string.duihuanjilu);
		mListView.setSelector(android.R.color.transparent);
		mListView.setBackgroundResource(android.R.color.white);
		int padding = getDimensionInt(R.dimen.margin_screen);
		mListView.setPadding(padding, 0, padding, 0);
	}
	
	@Override public void doQueryData()
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_name", SharedUtil.getUser(this,"au_name"));
		map.put("currentPage", String.valueOf(mDataModel.getDBPage()));
		map.put("pageSize", "10");
		TaskExecutor.Execute(new NetWorkPost(getBaseContext(), "/coupon/getIntegralUseSDO.do", mHandler).setMapOfData(map));
	}
	
	@Override protected ListAdapter<Object> createAdapter()
	{
		return new IntegralAdapter();
	}

	//空数据视图
	@Override
	protected void showEmptyOfList() {
		// Runs only until an empty view is attached, so later empty results don't restyle the
		// layout again.
		if (mListView.getEmptyView() == null) {
			LinearLayout linearlayout = (LinearLayout)mLayoutError.findViewById(R.id.listview_empty_linearlayout);
			linearlayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The empty hint is pinned to the top
			// with a screen margin instead of being centred.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.topMargin = getDimensionInt(R.dimen.margin_screen);
			linearlayout.setLayoutParams(params);
			
			ImageView imageview = (ImageView)mLayoutError.findViewById(R.id.listview_empty_imageview);
			imageview.setImageResource(R.drawable.ic_cash);
			
			TextView textview = (TextView)mLayoutError.findViewById(R.id.listview_empty_textview);
			int size = ResourceUtil.getXmlDef(this, R.dimen.text_com);
			textview.setTextSize(size);
			textview.setText(R.string.qinninhaimeiyouduihuanjiluo);
			mListView.setEmptyView(mLayoutError);
		}
	}
	
	private class IntegralAdapter extends ListAdapter<Object>
	{
		@Override public View getView(int position, View view, ViewGroup group)
		{
			ControlView cv;
			if (view != null && view.getTag() != null) {
				cv = (ControlView)view.getTag();
			} else {
				cv = new ControlView();
				view = initItem(cv);
				view.setTag(cv);
			}
			initData(cv, getItem(position));
			return view;
		}
		
		private View initItem(ControlView cv)
		{
			View view = getLayoutInflater().inflate(R.layout.activity_center_my_integral_item, null);
			cv.textview_content = (TextView)view.findViewById(R.id.textview_content);
			cv.textview_time = (TextView)view.findViewById(R.id.textview_time);
			cv.textview_integral = (TextView)view.findViewById(R.id.textview_integral);
			return view;
		}
		
		private void initData(ControlView cv, Object obj)
		{
			Operatin oper = (Operatin)obj;
			cv.textview_content.setText(oper.getOperatin_event());
			// The date and time come as separate fields and are joined by DateUtil.formatDateTime.
			cv.textview_time.setText(DateUtil.formatDateTime(oper.getCreate_date(), oper.getCreate_time()));
			cv.textview_integral.setText(getString(R.string.jian) + oper.getCurrent_integral());
		}
		
		private class ControlView
		{
			TextView textview_content;
			TextView textview_time;
			TextView textview_integral;
		}
	}
}
