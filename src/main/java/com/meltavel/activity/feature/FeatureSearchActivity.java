/*
 * A search entry screen with a history that can be tapped to repeat a search. Past keywords load
 * as a JSON string array from SharedUtil storage, show in a grid, and are written back when the
 * activity is destroyed. A submitted keyword, typed or tapped, is added to the history if new and
 * posted with the session and ids from SharedUtil. On success, the raw GBK-decoded response goes
 * to FeatureSearchListActivity and this screen finishes. The activity and its adapter hold the
 * same list object, so changes only need a refresh and notifyDataSetChanged.
 */
package com.meltavel.activity.feature;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meltavel.activity.R;
import com.meltavel.activity.feature.util.HttpUtil;
import com.meltavel.base.activity.BaseSearchHeadActivity;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FeatureSearchActivity extends BaseSearchHeadActivity {
	private GridView historyGrid;
	private HistoryAdapter adapter;
	private List<String> strings;
	private TextView tvClearHistory;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initSet() {
		super.initSet();

		// The layout is inflated here rather than in initView, so every view lookup in this method
		// relies on this addView having run first.
		View view = getLayoutInflater().inflate(R.layout.activity_feature_search, null);
		mLinearLayout.addView(view);

		historyGrid = (GridView) findViewById(R.id.grid_history);
		historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Puts the tapped keyword into the header box and runs the same search as typing
				// it.
				mSearchHeaderFragment.setSearchText(strings.get(position));
				onSearchAction(strings.get(position));
			}
		});
		tvClearHistory = (TextView)findViewById(R.id.tv_clear_history);
		tvClearHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the shared list in place, so onDestroy then saves an empty array.
				strings.clear();
				adapter.refresh(strings);
				adapter.notifyDataSetChanged();
			}
		});

		String json = SharedUtil.getValue(this, "FEATURE_SEARCH_RECORD", "search_record");
		try {
			// A malformed stored value throws; the exception is printed, and strings stays null,
			// which the check below replaces with an empty list.
			strings = JSON.parseArray(json, String.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// parseArray gives null for a missing value (the first visit) without throwing.
		if (strings == null) {
			strings = new ArrayList<>();
		}

		if ( !ObjectUtil.isEmpty(strings)) {
			tvClearHistory.setVisibility(View.VISIBLE);
		}

		historyGrid.setAdapter(adapter = new HistoryAdapter(strings));

	}

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	public void onSearchAction(String text) {
		Map<String, String> entity = new HashMap<>();
		entity.put("keyword", text);
		entity.put("accessid", SharedUtil.getUser(this).getSession_id());
		entity.put("userid", SharedUtil.getAuId(this));

		entity.put("hpb_id", SharedUtil.getHpbid(this));

		entity.put("csp_id", SharedUtil.getCspId(this));

		Map<String, Map> obj = new HashMap<>();
		obj.put("message", entity);

		RequestParams param = new RequestParams();
		param.put("requ_message", new Gson().toJson(obj));



		if ( !strings.contains(text)) {
			strings.add(text);
			adapter.refresh(strings);
			adapter.notifyDataSetChanged();
		}
		if ( !ObjectUtil.isEmpty(strings)) {
			tvClearHistory.setVisibility(View.VISIBLE);
		}

		dialog = ProgressDialog.show(this);
		HttpUtil.getHttpClient().post("https://www.property-service.example/wyweb/featureshop/webeshop/api/classProlistSDO.do", param, responseHandler);
	}

	/**
	 * On any HTTP success the body is forwarded unparsed, even if decoding failed and json is
	 * still empty. On failure this screen stays open and shows an error.
	 */
	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int i, Header[] headers, byte[] bytes) {
			CloseUtil.dismiss(dialog);
			String json = "";
			try {
				json = new String(bytes, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			Loge("-->", json.trim());

			Intent intent = new Intent(FeatureSearchActivity.this, FeatureSearchListActivity.class);
			intent.putExtra("search_result", json);
			Log.e("search_result", json);
			startActivity(intent);
			finish();
		}

		@Override
		public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
			CloseUtil.dismiss(dialog);
			showError("网络连接异常");
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// History is written only here, so additions and clears made during the visit reach
		// storage when the activity is destroyed.
		SharedUtil.setValue(this, "FEATURE_SEARCH_RECORD", "search_record", JSON.toJSONString(strings));
	}

	@Override
	public void onFinishAction() {
		finish();
	}

	/**
	 * refresh only replaces the list reference, so every caller must also call
	 * notifyDataSetChanged to redraw the grid.
	 */
	class HistoryAdapter extends BaseAdapter {
		private List<String> strings;

		public HistoryAdapter(List<String> strings) {
			this.strings = strings;
		}

		public void refresh(List<String> strings) {
			this.strings = strings;
		}

		@Override
		public int getCount() {
			return strings.size();
		}

		@Override
		public String getItem(int position) {
			return strings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// A recycled row keeps its holder in the tag, so only new rows are inflated and looked
			// up.
			if(convertView == null){
				holder = new ViewHolder();

				convertView = getLayoutInflater().inflate(R.layout.item_feature_search,parent,false);
				holder.textItem = (TextView) convertView.findViewById(R.id.tv_feature_search_item);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}

			holder.textItem.setText(strings.get(position));
			return convertView;
		}

		class ViewHolder{
			TextView textItem;
		}
	}
}
