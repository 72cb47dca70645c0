/*
 * Shows a list of products from a search result, lets the user open one, and lets the user go back
 * to the search screen. The list data arrives as a JSON string in the "search_result" intent
 * extra, and initSet hands it to mHandler, which parses it into a Pro_list and fills ListAdapter.
 * loadView can post a product-list request by class_id, and its response goes through
 * responseHandler into the same mHandler. BaseActivity calls initView before initSet, and initSet
 * needs the list and empty-view fields that initView sets up.
 */
package com.meltavel.activity.feature;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.meltavel.activity.feature.util.HttpUtil;
import com.meltavel.base.activity.BaseActivity;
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

public class FeatureSearchListActivity extends BaseActivity implements
		View.OnClickListener {
	// 列表
	private ListView proList;
	/**
	 * Shown in place of the list when a successful response carries no products.
	 */
	private TextView tvEmpty;
	private Dialog dialog;
	// 列表适配器
	private ListAdapter mAdapter;
	/**
	 * Only read by loadView, where it becomes the "class_id" request field.
	 */
	private String class_id;
	/**
	 * Handles the response to the request that loadView posts; both outcomes first dismiss the
	 * progress dialog that loadView opened.
	 */
	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			CloseUtil.dismiss(dialog);
			String json = null;
			try {
				// The server body is decoded as GBK. If decoding fails, json stays null and
				// mHandler ignores the message.
				json = new String(responseBody, "gbk");
			} catch(UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Message message = Message.obtain();
			message.obj = json;
			// handleMessage is called directly instead of being queued, so parsing and list
			// updates happen inside this callback.
			mHandler.handleMessage(message);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			CloseUtil.dismiss(dialog);
			showErrorFinish("网络连接异常");
		}
	};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter position matches the index in the parsed product list, so this yields
			// the tapped product.
			Pro_list.Pro_info pro_info = (Pro_list.Pro_info) mAdapter.getItem(position);
			Intent intent = new Intent(FeatureSearchListActivity.this, FeatureListDetialActivity.class);
			// The detail screen receives the product id under the "proid" key.
			intent.putExtra("proid", pro_info.getPro_id());
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		// The inflated layout goes into mLinearLayout, the content container provided by
		// BaseActivity under its header.
		View view = getLayoutInflater().inflate(R.layout.activity_feature_list,
				null);
		mLinearLayout.addView(view);
		proList = (ListView) view.findViewById(R.id.feature_listView);
		tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		Intent intent = new Intent();
		// Sends a "YOUCANFINISHED" broadcast as soon as the list screen is built.
		intent.setAction("YOUCANFINISHED");
		sendBroadcast(intent);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage("物业特约服务");
		mHeaderFragment.setHeadBackColor(0xFFF6F6F6);
		mHeaderFragment.getTitleHeader().setTextColor(0xFF333333);
		mHeaderFragment.getViewBack().setImageResource(
				R.drawable.feature_back);
		// The header action view is the search button, and tapping it reaches onClick below.
		mHeaderFragment.getActionView().setOnClickListener(this);
		mHeaderFragment.setActionBackgroundResource(R.drawable.search,
				getDimensionInt(R.dimen.height_small));
		proList.setOnItemClickListener(itemClickListener);
		// The search result passed in by the caller is parsed right away, so the list appears
		// without a network request from this screen.
		Message message = Message.obtain();
		message.obj = this.getIntent().getStringExtra("search_result");
		mHandler.handleMessage(message);
	}

	// 获取Json,解析
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			Log.e("-->", "json:" + (json == null ? null : json.trim()));
			// A null or empty string is skipped, leaving the screen unchanged.
			if(!TextUtils.isEmpty(json)) {
				try {
					Pro_list pro_list = ObjectUtil.JsonToObject(
							json, Pro_list.class);
					// A head flag of "1" means success. Any other flag shows the server's error
					// text through showErrorFinish.
					if(pro_list.getHead().getFlag().equals("1")) {
						loadListData(pro_list.getMessage());
						// An empty product list hides the ListView and shows tvEmpty; otherwise
						// the reverse.
						if(ObjectUtil.isEmpty(pro_list.getMessage())) {
							proList.setVisibility(View.GONE);
							tvEmpty.setVisibility(View.VISIBLE);
						} else {
							proList.setVisibility(View.VISIBLE);
							tvEmpty.setVisibility(View.GONE);
						}
					} else {
						showErrorFinish(pro_list.getHead().getErr_message());
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void loadView() {
		// Request fields come from values saved in SharedUtil plus class_id.
		Map<String, String> map = new HashMap<String, String>();
		map.put("hpb_id", SharedUtil.getHpbid(FeatureSearchListActivity.this));
		map.put("accessid",
				SharedUtil.getUser(FeatureSearchListActivity.this)
						.getSession_id());
		map.put("class_id", class_id);
		map.put("userid", SharedUtil.getAuId(FeatureSearchListActivity.this));
		map.put("csp_id", SharedUtil.getCspId(FeatureSearchListActivity.this));
		// The fields are nested under "message", serialized by Gson and sent as the single form
		// field "requ_message".
		Map<String, Map> maps = new HashMap<String, Map>();
		maps.put("message", map);
		RequestParams params = new RequestParams();
		String json = new Gson().toJson(maps);
		params.put("requ_message", json);
		dialog = ProgressDialog.show(this);
		HttpUtil
				.getHttpClient()
				.post("https://www.estate-hotline.example/wyweb/featureshop/webeshop/api/classProlistSDO.do",
						params, responseHandler);
	}

	// 创建列表
	private void loadListData(List<Pro_list.Pro_info> list) {
		// A null or empty list creates no adapter, so whatever the ListView already showed is
		// kept.
		if(!ObjectUtil.isEmpty(list)) {
			mAdapter = new ListAdapter(list);
			proList.setAdapter(mAdapter);
		}
	}

	// 监听点击事件
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tv_action:
				// Opens the search screen and finishes this one, so a new search replaces these
				// results instead of stacking on them.
				Intent search_intent = new Intent(this,
						FeatureSearchActivity.class);
				startActivity(search_intent);
				finish();
				break;
		}
	}

	// 列表适配器
	class ListAdapter extends BaseAdapter {
		private List<Pro_list.Pro_info> data;

		public ListAdapter(List<Pro_list.Pro_info> data) {
			super();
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null) {
				convertView = LayoutInflater.from(
						FeatureSearchListActivity.this).inflate(
						R.layout.listitem_feature_list_item, parent, false);
				holder = new ViewHolder();
				holder.discountLayout = (LinearLayout) convertView
						.findViewById(R.id.discount_layout);
				holder.driver = convertView.findViewById(R.id.driver);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.rating = (RatingBar) convertView
						.findViewById(R.id.rating);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.type = (TextView) convertView.findViewById(R.id.type);
				holder.prise = (TextView) convertView
						.findViewById(R.id.tv_prise);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The discount block, divider and rating are hidden on every row, including recycled
			// ones.
			holder.discountLayout.setVisibility(View.GONE);
			holder.driver.setVisibility(View.GONE);
			holder.rating.setVisibility(View.GONE);
			// The image URL is the upload base path followed by the product's file path.
			ImageLoading.ImageLoader(
					"https://www.estate-hotline.example/wyweb/featureshop/uploaded/"
							+ data.get(position).getFile_path(), holder.img);
			holder.title.setText(data.get(position).getPro_name());
			// An is_start_price of "1" marks a starting price. For example, price "25" shows
			// "￥25起"; any other value shows "￥25".
			if(data.get(position).getIs_start_price().equals("1")) {
				holder.prise
						.setText("￥" + data.get(position).getPro_price() + "起");
			} else {
				holder.prise.setText("￥" + data.get(position).getPro_price());
			}
			holder.type.setText(data.get(position).getOrg_name());
			return convertView;
		}

		class ViewHolder {
			LinearLayout discountLayout;
			View driver;
			ImageView img;
			TextView prise;
			RatingBar rating;
			TextView title;
			TextView type;
		}
	}
}
