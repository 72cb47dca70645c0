/*
 * Builds a city-selection popup. The constructor inflates a layout into a full-screen PopupWindow
 * and looks up three wheel views, after which show and dismiss open and close that single window.
 */
package com.meltavel.view.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.meltavel.activity.R;
import com.meltavel.view.wheelview.WheelView;

/** 
 * 城市选择
 */
public class CityPicker {

	private Context mContext;
	private PopupWindow popupWindow;
	private WheelView wheelViewFst;
	private WheelView wheelViewSec;
	private WheelView wheelViewThd;
	
	public CityPicker(Context context){
		mContext = context;
		init();
	}
	
	private void init(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_city, null);
		// Passing -1 for width and height means MATCH_PARENT, so the popup covers the whole
		// window.
		popupWindow= new PopupWindow(view, -1, -1);
		
		wheelViewFst = (WheelView) view.findViewById(R.id.wheel_fst);
		wheelViewSec = (WheelView) view.findViewById(R.id.wheel_sec);
		wheelViewThd = (WheelView) view.findViewById(R.id.wheel_thd);
	}
	
	//依附某个View显示
	public void show(View v){
		// v only supplies the window token; the popup is placed with gravity 0 and offsets x 0, y
		// 17, not beside v.
		popupWindow.showAtLocation(v, 0, 0, 17);
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}
	
	
}
