/*
 * Evaluation form for a property. It loads, for the "actid" intent extra, one Csp shown in the
 * info fragment and a list of Actitivy_quota items shown as score rows in the choice fragment. On
 * the button press, every score must be at least 1 and the text non-empty; the scores are then
 * posted, paired by index with the quota items. A successful save opens CspEvaluateInfoActivity
 * for the same activity and finishes this one. mObjects, filled by the load reply, is shared
 * between mHandler and onClick.
 */
package com.meltavel.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.listener.TextWatcherLength;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Act_result;
import com.meltavel.data.Actitivy_quota;
import com.meltavel.data.Csp;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名称：CspEvaluateActivity
 * 
 * <p>评价物业
 */
@SuppressLint("InflateParams")
public class CspEvaluateActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.et_evaluate)
	private EditText mEditEvaluate;
	@ViewInject(R.id.btn_evaluate)
	private Button mButtonEvaluate;
	
	/** 服务评价之信息 */
	private CspEvaluateInfoFragment mFragmentInfo;
	/** 服务评价之评分 */
	private CspEvaluateFragment mFragmentChoice;
	
	/**
	 * Quota items from the load reply, index-aligned with the choice fragment's selected values;
	 * null until that reply arrives.
	 */
	private Object[] mObjects;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Data is requested after base setup has injected the views and found the fragments.
		loadView();
	}
	
	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(R.layout.activity_main_csp_evaluate, null);
		mLinearLayout.addView(view);
		ViewUtils.inject(this);
		FragmentManager fm = getSupportFragmentManager();
		mFragmentInfo = (CspEvaluateInfoFragment) fm.findFragmentById(R.id.fragment_evaluate_info);
		mFragmentChoice = (CspEvaluateFragment) fm.findFragmentById(R.id.fragment_evaluate_choice);
	}
	
	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.pingjiawuye);
		mButtonEvaluate.setText(R.string.fabiaopingjia);
		mButtonEvaluate.setOnClickListener(this);
		// Attaches a TextWatcherLength with a limit of 128 to the text box.
		mEditEvaluate.addTextChangedListener(new TextWatcherLength(mEditEvaluate, 128));
	}
	
	private void loadView() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("actid", getIntent().getStringExtra("actid"));
		map.put("au_id", SharedUtil.getUser(this, "au_id"));
		map.put("sect_id", SharedUtil.getSectId(this));
		
		// No message code is given, so the reply goes to the handler's else branch.
		TaskExecutor.Execute(new NetWorkPost(this, "/cspactivity/getNewActivitySDO.do", mHandler).setMapOfData(map));
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			
			// Code 1 is the save reply: on success it opens the info activity with the same actid,
			// sets the inherited mChange flag and finishes.
			if(1 == msg.what) {
				if(!showErrorJson(json)) {
					Intent intent = new Intent(CspEvaluateActivity.this, CspEvaluateInfoActivity.class);
					intent.putExtra("actid", getIntent().getStringExtra("actid"));
					startActivity(intent);
					mChange = true;
					finish();
				}
			} else {
				// A load error uses the finishing variant of the error check, unlike the save
				// branch.
				if(!showErrorJsonFinish(json)) {
					Class<?>[] clazz = new Class<?>[]{Csp.class, Actitivy_quota.class};
					// The reply is parsed as one array per class: index 0 holds Csp objects, of
					// which only the first is shown, and index 1 holds the quota items.
					List<Object[]> list = ObjectUtil.JsonArryToObj(json, clazz);
					mFragmentInfo.setValueView((Csp) list.get(0)[0]);
					
					mObjects = list.get(1);
					int height = getDimensionInt(R.dimen.height_touch);
					// Each score row gets full width and the height_touch height.
					mFragmentChoice.setValueView(mObjects, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		if(!DateUtil.isFastDoubleClick()) {
			// Each selected value is parsed as an integer, and anything below 1 counts as unrated.
			// Example: ["3","0"] stops at the second value with a toast.
			String[] select = mFragmentChoice.getSelectValues();
			for (int i = 0; i < select.length; i++) {
				int temp = Integer.valueOf(select[i]);
				if(temp < 1) {
					Toast.makeText(getApplicationContext(), R.string.qingxuanzepingfen, Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			String content = mEditEvaluate.getText().toString();
			if(ObjectUtil.isEmpty(content)) {
				Toast.makeText(getApplicationContext(), R.string.qingtianxiepingjia, Toast.LENGTH_LONG).show();
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("actid", getIntent().getStringExtra("actid"));
				map.put("au_id", SharedUtil.getUser(this, "au_id"));
				map.put("sect_id", SharedUtil.getSectId(this));
				map.put("ac_content", content);
				
				List<Act_result> list = new ArrayList<Act_result>();
				// Each quota item is paired with the score at the same index.
				for (int i = 0; i < mObjects.length; i++) {
					Act_result act = new Act_result();
					act.setQuota_id(((Actitivy_quota) mObjects[i]).getQuota_id());
					act.setAssess(select[i]);
					list.add(act);
				}
				// The results go out as a JSON array under act_result.
				map.put("act_result", JSONArray.toJSONString(list));
				
				// Code 1 routes the save reply to the handler's success branch.
				TaskExecutor.Execute(new NetWorkPost(this, "/cspactivity/saveActivitySDO.do", mHandler, 1).setMapOfData(map));
			}
		}
	}
}
