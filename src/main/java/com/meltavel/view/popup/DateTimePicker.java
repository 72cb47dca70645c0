/*
 * Builds a popup with two lists, one of days and one of time ranges. The constructor only stores
 * the context. create must run first: it inflates the caller's layout into a full-screen
 * PopupWindow, fills both lists from fixed strings through StringAdapter, and returns this so the
 * call can be chained into show. show drops the window below an anchor view, and dismiss closes
 * it.
 */
package com.meltavel.view.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltavel.activity.R;

import java.util.ArrayList;
import java.util.List;

/** 
 * 时间选择
 */
public class DateTimePicker {

	private Context mContext;
	private PopupWindow popupWindow;
	private ListView lv_date;
	private ListView lv_time;
	
	/**
	 * Calling show or dismiss before create throws, because popupWindow is still null.
	 */
	public DateTimePicker(Context context){
		mContext = context;
	}
	
	public DateTimePicker create(int layoutId){
		View view = LayoutInflater.from(mContext).inflate(layoutId, null);
		popupWindow= new PopupWindow(view, -1, -1);
		
		lv_date = (ListView) view.findViewById(R.id.lv_date);
		// The layout given to create must contain lv_date and lv_hour, otherwise a lookup returns
		// null and setAdapter throws.
		lv_time = (ListView) view.findViewById(R.id.lv_hour);
		
		List<String> day = new ArrayList<String>();
		day.add("2015-12-18");
		day.add("2015-12-19");
		day.add("2015-12-20");
		day.add("2015-12-21");
		day.add("2015-12-22");
		day.add("2015-12-23");
		day.add("2015-12-24");
		day.add("2015-12-25");
		lv_date.setAdapter(new StringAdapter(day));
		
		List<String> hour = new ArrayList<String>();
		hour.add("9:00-12:00");
		hour.add("12:00-2:00");
		hour.add("2:00-6:00");
		lv_time.setAdapter(new StringAdapter(hour));
		
		
		return this;
	}
	
	//依附某个View
	public void show(View v){
		popupWindow.showAsDropDown(v);
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}
	
	
	
	/**
	 * This is an inner class so that getView can use the outer mContext to inflate rows; each list
	 * gets its own instance.
	 */
	class StringAdapter extends BaseAdapter{

		private List<String> data;
		
		public StringAdapter(List<String> data){
			this.data = data;
		}
		
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, since the strings carry no other key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Uses the view-holder pattern: a recycled row keeps its TextView in its tag, so
			// findViewById runs only when a row is first inflated.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_string, parent, false);
				viewHolder.str = (TextView) convertView.findViewById(R.id.tv_str);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.str.setText(data.get(position));
			
			
			return convertView;
		}

		class ViewHolder {
			TextView str;
		}
		
		
	}
}
