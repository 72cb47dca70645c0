/*
 * Lists report topics page by page through BaseListFragment. LoadReportTopicList posts the page
 * index, page size and user name on a background task, and mHandler receives the reply and passes
 * a successful message to defaultListHandler for parsing into ReportTopicEntity rows.
 * ReportAdapter draws each topic with a status icon and its start and end times. Tapping a topic
 * opens ZqSectListActivity with its id and status fields, except that status "1" only shows a
 * toast. The list loads in initSet and reloads on each onResume.
 */
package com.meltavel.activity.report;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseListFragment;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.ReportTopicEntity;
import com.meltavel.data.Response;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.ResourceUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ZqReportListFragment extends BaseListFragment implements AdapterView.OnItemClickListener{

	@Override
	protected void initView(View view) {
		super.initView(view);

	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		
		// The padding is in pixels, so the 10 px top gap does not scale with screen density.
		mListView.setBackgroundColor(0xfff8f8f8);
		mListView.setPadding(0, 10, 0, 0);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
				
		LoadReportTopicList();
	}

	@Override
	protected void showEmptyOfList() {
		// The empty view is built only once, and later calls find it already attached and skip
		// this block. It pins the message near the top of mLayoutError with a top margin.
		if(mListView.getEmptyView() == null)
		{
			LinearLayout linearlayout = (LinearLayout) mLayoutError
					.findViewById(R.id.listview_empty_linearlayout);
			linearlayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.topMargin = getDimensionInt(R.dimen.margin_screen);
			linearlayout.setLayoutParams(params);

			ImageView imageview = (ImageView) mLayoutError
					.findViewById(R.id.listview_empty_imageview);
			imageview.setImageResource(R.drawable.feature_noorders);
			TextView textview = (TextView) mLayoutError
					.findViewById(R.id.listview_empty_textview);
			int size = ResourceUtil.getXmlDef(getActivity(),
					R.dimen.text_com);
			textview.setTextSize(size);
			textview.setText("暂无信息上报主题");
			mListView.setEmptyView(mLayoutError);
		}
	}
	
	/**
	 * Pads a one-character string with a leading "0", so "7" becomes "07"; longer strings come
	 * back unchanged.
	 */
	public String formatHours(String hours){
		if(hours.length() == 1){
			return "0" + hours;
		}
		return hours;
	}
	
	/**
	 * Returns true only when time, read as yyyy-MM-dd H:mm, is strictly later than now; a string
	 * that fails to parse is logged and yields false.
	 */
	public boolean compareTime(String time){
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd H:mm");
		Date date2;
		try {
			date2 = formatter.parse(time);
			if (date2.after(date)) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Expects at least eight characters and inserts dashes after the fourth and sixth, so
	 * "12345678" becomes "1234-56-78". Characters after the eighth are dropped, and a shorter
	 * string throws StringIndexOutOfBoundsException.
	 */
	public String formatTime(String str){
		String string = str.substring(0,4) + "-" + str.substring(4,6) + "-" + str.substring(6,8);
		return string;
	}
	
	public void LoadReportTopicList(){
		
		Map<String,String> map = new HashMap<String,String>();
		// The page index comes from mDataModel, each page holds ten rows, and au_name comes from
		// the user stored by SharedUtil.
		map.put("currentPage",String.valueOf(mDataModel.getDBPage()));
		map.put("pageSize","10");
		map.put("au_name",SharedUtil.getUser(getActivity()).getAu_name());
		// mHandler is passed as the reply target; its handleMessage reads the reply from msg.obj
		// as a JSON string.
		TaskExecutor.Execute(new NetWorkPost(getActivity(),
				"/v6/cspreport/getReportTopicSDO.do", mHandler)
				.setHttpPath(
						"https://report.housing.example/wyweb/appyzbx")
				.setMapOfData(map));
	}
	
	
	@Override
	public void doQueryData() {
		// Reissues the request for whichever page mDataModel holds at the time.
		LoadReportTopicList();
	}
	
	@Override
	protected ListAdapter<Object> createAdapter() {
		// Stored in mAdapter as well as returned, so initSet, onItemClick and the list share one
		// instance.
		mAdapter = new ReportAdapter();
		return mAdapter;
	}
	
	

	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
	 * handleMessage runs on that thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			Log.e("json", json);
			// A network-error reply and a flag other than "1" both end in the same error message;
			// only flag "1" passes the message body on for parsing.
			if (!isNetWorkErrorJson(json)) {
				Response response = ObjectUtil.JsonToObject(json,
						Response.class);
				if(StringUtil.equals("1", response.getFlag())){
					defaultListHandler(response.getMessage(), ReportTopicEntity.class);
				}else{
					showErrorFinish("网络异常");
				}
			} else {
				showErrorFinish("网络异常");
			}
		}
	
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ReportTopicEntity reportTopicEntity = (ReportTopicEntity) mAdapter.getItem(position);
		// Status "1" blocks navigation with a toast. Status "3" overwrites topic_status with "03"
		// on the list item itself before it is sent, so the change stays until the list reloads.
		if(StringUtil.equals("1", reportTopicEntity.getStatus())){
			Toast.makeText(getActivity(), "主题还未开始！", Toast.LENGTH_SHORT).show();
		}else{
			Intent i = new Intent(getActivity(),ZqSectListActivity.class);
			i.putExtra("report_topic_id", reportTopicEntity.getReport_topic_id());
			if(StringUtil.equals("3", reportTopicEntity.getStatus())){
				reportTopicEntity.setTopic_status("03");
			}
			i.putExtra("topic_status", reportTopicEntity.getTopic_status());
			i.putExtra("status", reportTopicEntity.getStatus());
			i.putExtra("is_upload",reportTopicEntity.getIs_upload());
			startActivity(i);
		}
	}
	
	private class ReportAdapter extends ListAdapter<Object>{
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ReportTopicHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.zqsb_xxsb, null);
				holder = new ReportTopicHolder();
				holder.topic_name = (TextView) convertView.findViewById(R.id.tv_content);
				holder.report_date = (TextView) convertView.findViewById(R.id.tv_content_time);
				convertView.setTag(holder);
			}else{
				holder = (ReportTopicHolder) convertView.getTag();
			}
			
			ReportTopicEntity entity = (ReportTopicEntity) getItem(position);
			// Each branch appends three spaces to the name and lays the icon as an ImageSpan over
			// the last space, leaving two spaces before it. Status "1" and "3" each have their own
			// icon, and any other status uses jinxingzhong.
			if(StringUtil.equals("1", entity.getStatus())){
				SpannableString ss = new SpannableString(entity.getTopic_name()+"   ");
				Drawable d = getResources().getDrawable(R.drawable.weikaishi);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ImageSpan is = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				ss.setSpan(is, ss.length()-1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.topic_name.setText(ss);
			}else if(StringUtil.equals("3", entity.getStatus())){
				SpannableString ss = new SpannableString(entity.getTopic_name()+"   ");
				Drawable d = getResources().getDrawable(R.drawable.yijiezhi);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ImageSpan is = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				ss.setSpan(is, ss.length()-1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.topic_name.setText(ss);
			}else{
				SpannableString ss = new SpannableString(entity.getTopic_name()+"   ");
				Drawable d = getResources().getDrawable(R.drawable.jinxingzhong);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ImageSpan is = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				ss.setSpan(is, ss.length()-1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.topic_name.setText(ss);
			}
			// Dates pass through formatTime and each time gets ":00" appended, so a start time of
			// "9:30" is shown as "9:30:00".
			holder.report_date.setText("开始:" + formatTime(entity.getReport_start_date()) + " " + entity.getReport_start_time() + ":00" + "    " + "截止:" + formatTime(entity.getReport_end_date()) + " " + entity.getReport_end_time() + ":00");
			
			return convertView;
		}
		
	}
	
	/**
	 * The holder is stored in each row's tag, so a recycled row skips the findViewById lookups.
	 */
	private class ReportTopicHolder{
		TextView topic_name;
		TextView report_date;
		TextView report_status;
	}
	
	@Override
	public void onResume() {
		// Reloads on every resume, which refreshes the topics after returning from
		// ZqSectListActivity.
		super.onResume();
		doQueryData();
	}
	


	
	

}
