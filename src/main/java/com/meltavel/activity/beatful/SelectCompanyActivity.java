/*
 * Searches property companies by name and returns the chosen Csp to the screen that started it.
 * The header action posts the trimmed search text, and the handler parses the reply into a Csp
 * array that replaces the adapter's data. Tapping a row puts that Csp into the launching intent
 * and finishes with RESULT_OK. The list stays empty until the first search.
 */
package com.meltavel.activity.beatful;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Csp;
import com.meltavel.util.ObjectUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class SelectCompanyActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	// Created in initView and attached in initSet, so it must exist before initSet runs.
	private SelCompanyAdapter mAdapter;
	private ListView mListView;
	private EditText mEditText;
	
	@Override
	protected void initView() {
		super.initView();
		View view=getLayoutInflater().inflate(R.layout.activity_select_company, null);
		mLinearLayout.addView(view);
		mListView=(ListView) view.findViewById(R.id.listview);
		mEditText=(EditText) view.findViewById(R.id.et_select);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mAdapter=new SelCompanyAdapter();
	}
	
	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage("选择物业公司");
		mHeaderFragment.getActionView().setText("搜索");
		mHeaderFragment.getActionView().setOnClickListener(this);
		mLinearLayout.setBackgroundResource(R.color.bg_gray);
		mListView.setBackgroundResource(android.R.color.white);
		mListView.setOnItemClickListener(this);
		mListView.setSelector(R.drawable.view_pressed_gray);
		mListView.setAdapter(mAdapter);
	}
	
	private void loadView(String text){
		Map<String, String> map = new HashMap<String, String>();
		// No what code is given, so every reply is handled by the single branch of mHandler.
		NetWorkPost mNetWorkPost = new NetWorkPost(this, "/appservices/v3/election/getCspListSDO.do", mHandler);
		mNetWorkPost.setHttpPath("https://www.property-service.example/wyweb/appyzbx");
		// The only parameter. An empty string is still sent if the box is blank.
		map.put("csp_name", text);
		mNetWorkPost.setMapOfData(map);
		TaskExecutor.Execute(mNetWorkPost);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// No progress dialog exists here, so nothing is dismissed. Error JSON is shown and
			// leaves the current list as it is.
			String json=(String) msg.obj;
			System.out.println(json);
			if (isErrorJson(json)) {
				showErrorJson(json);
			}else {
				Object[] csps=ObjectUtil.JsonToObj(json, Csp.class);
				// Replaces the adapter's data with the whole new result; results are not appended.
				mAdapter.refresh(csps);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!isFastDoubleClick()) {
			// Reuses the launching intent, so the result carries its original extras plus "Csp",
			// the key RecomendActivity reads under request 3.
			Intent intent=getIntent();
			intent.putExtra("Csp", (Csp)mAdapter.getItem(position));
			setResult(Activity.RESULT_OK,intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_action:
			loadView(mEditText.getText().toString().trim());
			break;
		}
	}

	private class SelCompanyAdapter extends Adapter{
		
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ControlView controlView;
			if (convertView!=null&&convertView.getTag()!=null) {
				controlView=(ControlView) convertView.getTag();
			}else {
				convertView=getLayoutInflater().inflate(R.layout.activity_center_set_item, null);
				controlView=new ControlView();
				controlView.textview=(TextView) convertView.findViewById(R.id.tv_set);
				convertView.findViewById(R.id.iv_next).setVisibility(View.GONE);
				convertView.setTag(controlView);
			}
			// Items are stored as Object, so each is cast back to Csp to read its name.
			Csp csp=(Csp)getItem(position);
			controlView.textview.setText(csp.getCsp_name());
			return convertView;
		}
		
		private class ControlView{
			TextView textview;
		}
	}
}
