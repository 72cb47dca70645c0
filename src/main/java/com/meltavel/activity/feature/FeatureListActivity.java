/*
 * Fetches a list of service items from a server and shows them in a list. initSet sets up the
 * header and item clicks, registers a receiver that finishes the screen, then calls loadView,
 * which posts the request. The response is decoded and passed to mHandler, which parses it into
 * Pro_list; when the head flag is "1", loadListData builds a ListAdapter or shows the empty text.
 * Tapping an item opens FeatureListDetialActivity with that item's id, and the header action opens
 * FeatureSearchActivity. initSet uses proList, so it relies on initView having run first.
 */
package com.meltavel.activity.feature;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meltavel.activity.R;
import com.meltavel.activity.feature.model.Pro_list;
import com.meltavel.activity.feature.model.Pro_list.Pro_info;
import com.meltavel.activity.feature.util.HttpUtil;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 物业特约服务项目列表
 *
 */
public class FeatureListActivity extends BaseActivity implements
		OnClickListener {

	private ListView proList;
	private ListAdapter mAdapter;
	/**
	 * Category id sent as class_id in the list request. It is fixed in initSet before loadView
	 * reads it.
	 */
	private String class_id;
	/**
	 * Progress dialog shown while the request is pending. Both response callbacks dismiss it.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();

		View contentView = getLayoutInflater().inflate(
				R.layout.activity_feature_list, null);
		mLinearLayout.addView(contentView);
		// Looked up on the whole activity, not on contentView. This works only because contentView
		// was added to mLinearLayout on the line above.
		tv_empty=(TextView) findViewById(R.id.tv_empty);
		proList = (ListView) contentView.findViewById(R.id.feature_listView);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage("物业特约服务");

		class_id="SP201512161328331000000000001411";

		mHeaderFragment.setHeadBackColor(0xFFF6F6F6);
		mHeaderFragment.getTitleHeader().setTextColor(0xFF333333);
		mHeaderFragment.getViewBack().setImageResource(
				R.drawable.feature_back);
		// onClick opens search only when the clicked view's id is R.id.tv_action.
		mHeaderFragment.getActionView().setOnClickListener(this);
		mHeaderFragment.setActionBackgroundResource(R.drawable.search,
				getDimensionInt(R.dimen.height_small));
		
		
		proList.setOnItemClickListener(itemClickListener);
				//注册监听接受finish
				IntentFilter intentf=new IntentFilter();
				intentf.addAction("YOUCANFINISHED");
				// Any broadcast with this action finishes the screen through broad.
				registerReceiver(broad, intentf);
				// Runs last, so the item click listener and the receiver are already in place when
				// results arrive.
				loadView();
	}

	
	private void loadView(){
		// Request fields drawn from the stored session and user data, plus the fixed class_id.
		Map<String, String> map=new HashMap<String, String>();
		map.put("hpb_id", SharedUtil.getHpbid(this));
		map.put("accessid", SharedUtil.getUser(this).getSession_id());
		map.put("class_id", class_id);
		map.put("userid", SharedUtil.getAuId(this));
		map.put("csp_id", SharedUtil.getCspId(this));
		
		// The fields are nested under "message" and sent as the single form field requ_message,
		// e.g. {"message":{"hpb_id":…,"class_id":…}}.
		Map mps=new HashMap<String, Map>();
		mps.put("message",map);
		RequestParams rp=new RequestParams();
		rp.put("requ_message", new Gson().toJson(mps));
		// Assigned before the post so that either callback can dismiss it.
		dialog=ProgressDialog.show(this);
		HttpUtil.getHttpClient().post("https://www.property-service.example/wyweb/featureshop/webeshop/api/classProlistSDO.do", rp, responseHandler);
		
		
	}
	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			CloseUtil.dismiss(dialog);
			String json=null;
			try {
				// The body is read as GBK text. If that charset is unsupported, json stays null.
				json=new String(responseBody,"gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Message msg=Message.obtain();
			msg.obj=json;
			// handleMessage is called directly rather than through sendMessage, so parsing runs on
			// the thread that delivered onSuccess.
			mHandler.handleMessage(msg);
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			CloseUtil.dismiss(dialog);
			Log.e("featurelist onfailure", error.toString());
		}
	};
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json= (String) msg.obj;
			Log.e("-->", "json:"+json.trim());
			if (!TextUtils.isEmpty(json)) {
				try {
					Pro_list pro_list=ObjectUtil.JsonToObject(json, Pro_list.class);
					// Only flag "1" counts as success. Any other flag leaves the list as it was.
					if(pro_list.getHead().getFlag().equals("1")){
						loadListData(pro_list.getMessage());
						// Reads the first item only for logging. On an empty list, get(0) throws
						// after loadListData has already shown tv_empty, and the catch below
						// absorbs it.
						Pro_info info=pro_list.getMessage().get(0);
						String org_name=info.getOrg_name();
						Log.e("--org_name", ""+org_name);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("--exception", ""+e);
				}
			}
		};
	};
	private TextView tv_empty;
	/**
	 * A non-empty list gets a fresh adapter on each call. An empty or null list only shows
	 * tv_empty and leaves proList's visibility unchanged.
	 */
	private void loadListData(List<Pro_info> list){
		if (!ObjectUtil.isEmpty(list)) {
			mAdapter=new ListAdapter();
			mAdapter.refresh(list);
			proList.setAdapter(mAdapter);
			proList.setVisibility(View.VISIBLE);
		}else{
			tv_empty.setVisibility(View.VISIBLE);
		}
	}


	private OnItemClickListener itemClickListener=new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row position indexes straight into the adapter's data. The item's pro_id goes
			// out as the "proid" extra, which the detail screen reads in initSet.
			Pro_info info= (Pro_info) mAdapter.getItem(position);
			Intent intent=new Intent(FeatureListActivity.this,FeatureListDetialActivity.class);
			intent.putExtra("proid", info.getPro_id());
			startActivity(intent);
		}
	};


	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_action:
			Intent search_intent=new Intent(this,FeatureSearchActivity.class);
			startActivity(search_intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Row adapter built on the shared Adapter, whose refresh and getItem supply the data. Rows are
	 * recycled through a ViewHolder kept in the view tag.
	 */
	class ListAdapter extends Adapter{



		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.e("getView", "---");
			ViewHolder holder ;
			if (convertView==null) {
				// Passing parent with false applies the row's layout params without attaching it
				// twice.
				convertView=LayoutInflater.from(FeatureListActivity.this).inflate(R.layout.listitem_feature_list_item, parent, false);
				holder=new ViewHolder();
				holder.discountLayout = (LinearLayout) convertView.findViewById(R.id.discount_layout);
				holder.driver =  convertView.findViewById(R.id.driver);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.rating = (RatingBar) convertView.findViewById(R.id.rating);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.type = (TextView) convertView.findViewById(R.id.type);
				holder.prise = (TextView) convertView.findViewById(R.id.tv_prise);
				convertView.setTag(holder);
			}else {
				holder= (ViewHolder) convertView.getTag();
			}
			Pro_info info= (Pro_info) getItem(position);
			// Discount, divider and rating are hidden on every bind, so recycled rows never show
			// them.
			holder.discountLayout.setVisibility(View.GONE);
			holder.driver.setVisibility(View.GONE);
			holder.rating.setVisibility(View.GONE);

			ImageLoading.ImageLoader("https://www.property-service.example/wyweb/featureshop/uploaded/"+info.getFile_path(), holder.img);
			holder.title.setText(info.getPro_name());
			// A start price of "1" adds 起. For example, price 50 shows "￥50起"; otherwise it shows
			// "￥50".
			if (info.getIs_start_price().equals("1")) {
				holder.prise.setText("￥"+info.getPro_price()+"起");
			} else {
				holder.prise.setText("￥"+info.getPro_price());
			}
			Log.e("---getView", ""+info.getOrg_name());
			holder.type.setText(info.getOrg_name());

			return convertView;
		}

		class ViewHolder {
			LinearLayout discountLayout;
			TextView prise;
			View driver;
			ImageView img;
			RatingBar rating;
			TextView title;
			TextView type;
		}
	}
	BroadcastReceiver broad=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checked again because onReceive is the single entry point for any action this
			// receiver is registered for.
			if(intent.getAction().equals("YOUCANFINISHED")){
				FeatureListActivity.this.finish();
			}
		}
	};
	
}
