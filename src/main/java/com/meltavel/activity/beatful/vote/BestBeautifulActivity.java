/*
 * Shows running vote totals for three award categories and lets the user open a voting screen for
 * any one of them. initView inflates a hidden layout and starts a network request. The reply
 * reaches mHandler, which parses it into voteInfo, imgPath and detailPath and then calls setData
 * to fill in the counts and reveal the layout. Clicks either open the intro web page, when
 * detailPath is known, or start VoteBeautyActivity with a category type code.
 */
package com.meltavel.activity.beatful.vote;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.activity.WebActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.IntentUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BestBeautifulActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Inflated layout that holds every widget below; it stays invisible until setData runs.
	 */
	private View view;
	private RelativeLayout btn_zmwyr, btn_zmwyxq, btn_zmwygs;
	private TextView peopleCount, xqCount, gsCount, detailInfo;
	private ImageView introlView;
	private Dialog mDialog;
	@SuppressWarnings("unused")
	private String title, actid;
	/**
	 * Both stay null until the handler reads them from the second element of the response array.
	 */
	private String imgPath, detailPath;
	@Override
	protected void initSet() {
		super.initSet();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleMessage("投票最美物业人");
	}

	

	/**
	 * Entries read from the first response element; stays null if that parse fails.
	 */
	private List<BeautyActInfo> voteInfo;
	@Override
	protected void initView() {
		super.initView();
		// Kept hidden until the data arrives, so the empty count fields never show.
		view = LayoutInflater.from(this).inflate(R.layout.activity_best_beauty, null);
		view.setVisibility(View.INVISIBLE);
		mLinearLayout.addView(view);
		btn_zmwyr = (RelativeLayout) view.findViewById(R.id.btn_vote_zmwyr);
		btn_zmwyxq = (RelativeLayout) view.findViewById(R.id.btn_vote_zmwyxq);
		btn_zmwygs = (RelativeLayout) view.findViewById(R.id.btn_vote_zmwygs);
		btn_zmwyr.setOnClickListener(this);
		btn_zmwyxq.setOnClickListener(this);
		btn_zmwygs.setOnClickListener(this);
		peopleCount = (TextView) view
				.findViewById(R.id.tv_beautyvote_total_count_people);
		xqCount = (TextView) view
				.findViewById(R.id.tv_beautyvote_total_count_xq);
		gsCount = (TextView) view
				.findViewById(R.id.tv_beautyvote_total_count_gs);
		introlView = (ImageView) view.findViewById(R.id.img_beauty_introl);
		detailInfo = (TextView) view.findViewById(R.id.tv_more);
		detailInfo.setOnClickListener(this);
		
		// Started last because setData, reached from the handler, writes into the views found
		// above.
		getVoteInfoFromNet();
	}
	
	private void getVoteInfoFromNet() {
		// Kept in a field so that both the handler and onStop can dismiss it.
		mDialog = ProgressDialog.show(this, "正在加载数据...");
		
				NetWorkPost mPost = new NetWorkPost(this,
						"/appservices/v3/beautifulproperty/getPropertyInfoSDO.do",
						mHandler);
		TaskExecutor.Execute(mPost.setHttpPath("https://www.service.example/wyweb/appyzbx"));
	}
	
	/**
	 * Created with the no-argument constructor on the thread that builds the activity, so
	 * handleMessage runs on that thread and may touch views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String json = msg.obj.toString();
			// The two parses sit in separate try blocks, so a failure in one still lets the other
			// fill its fields, and setData runs in either case.
			try {
				voteInfo = jsonToArray(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CloseUtil.dismiss(mDialog);
			try {
				// The response is expected to be an array whose element 1 is an object carrying
				// the keys filepath and url.
				imgPath=new JSONArray(json).getJSONObject(1).getString("filepath");
				detailPath=new JSONArray(json).getJSONObject(1).getString("url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			setData();
		}
	};

	@Override
	public void onClick(View v) {
		// Built before the switch but used only by the three vote cases.
		Intent mIntent = new Intent(BestBeautifulActivity.this,
				VoteBeautyActivity.class);
		switch (v.getId()) {
		case R.id.tv_more://打开活动介绍网页
			if(!ObjectUtil.isEmpty(detailPath)){
				Map<String, String> map=new HashMap<>();
				map.put("title", "活动介绍");
				map.put("url", detailPath);
				IntentUtil.startActivity(this, WebActivity.class, map);
			}
			break;
		case R.id.btn_vote_zmwyr:
			mIntent.putExtra("zmwy_type", "zmwyr");
			mIntent.putExtra("title", "最美物业人投票评选");
			// Forwards the actid extra from the launching intent; the actid field is not used
			// here.
			mIntent.putExtra("actid", getIntent().getStringExtra("actid"));
			startActivity(mIntent);
			break;
		case R.id.btn_vote_zmwyxq:
			mIntent.putExtra("zmwy_type", "zmwyxq");
			mIntent.putExtra("title", "最美物业小区投票评选");
			mIntent.putExtra("actid", getIntent().getStringExtra("actid"));
			startActivity(mIntent);
			break;
		case R.id.btn_vote_zmwygs:
			mIntent.putExtra("zmwy_type", "zmwygs");
			mIntent.putExtra("title", "最美物业公司投票评选");
			mIntent.putExtra("actid", getIntent().getStringExtra("actid"));
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the loading dialog when the screen stops, so it is not left showing if the reply
		// arrives late or never.
		CloseUtil.dismiss(mDialog);
	}
	
	/**
	 * Shows the layout even when voteInfo is empty. Only p_type values 1, 2 and 3 are shown, and a
	 * later entry with the same type overwrites an earlier one.
	 */
	private void setData(){
		view.setVisibility(View.VISIBLE);
		if(!ObjectUtil.isEmpty(voteInfo)){
			if(!ObjectUtil.isEmpty(imgPath)){
				// imgPath is appended straight onto the base address, so it must already begin
				// with its own path segment.
				ImageLoading.ImageLoader("https://www.service.example/wyweb/appyzbx"+imgPath, introlView);
			}
			int length = voteInfo.size();
			for (int i = 0; i < length; i++) {
				if (voteInfo.get(i).getP_type().equals("1")) {
					peopleCount.setText("" + voteInfo.get(i).getCount());
				} else if(voteInfo.get(i).getP_type().equals("2")) {
					xqCount.setText("" + voteInfo.get(i).getCount());
				} else if(voteInfo.get(i).getP_type().equals("3")) {
					gsCount.setText("" + voteInfo.get(i).getCount());
				}
			}
		}
	}
	
	/**
	 * Element 0 is read as text and then handed to Gson, so it may be either a nested array or a
	 * string that holds a JSON list.
	 */
	private List<BeautyActInfo> jsonToArray(String json)
			throws JSONException {
		String info = new JSONArray(json).getString(0);
		Log.d(getClass().getSimpleName(), info);
		Type type = new TypeToken<List<BeautyActInfo>>() {
		}.getType();
		List<BeautyActInfo> person = new Gson().fromJson(info, type);
		return person;
	}

	/**
	 * Gson fills these fields by matching JSON key names, so count defaults to 0 when its key is
	 * absent.
	 */
	static class BeautyActInfo {
		private String act_startdate;
		private String p_type;
		private String act_enddate;
		private int count;

		public void setAct_startdate(String act_startdate) {
			this.act_startdate = act_startdate;
		}

		public void setP_type(String p_type) {
			this.p_type = p_type;
		}

		public void setAct_enddate(String act_enddate) {
			this.act_enddate = act_enddate;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getAct_startdate() {
			return act_startdate;
		}

		public String getP_type() {
			return p_type;
		}

		public String getAct_enddate() {
			return act_enddate;
		}

		public int getCount() {
			return count;
		}
	}
}
