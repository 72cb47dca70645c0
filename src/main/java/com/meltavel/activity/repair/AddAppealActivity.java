/*
 * A form for sending a praise, suggestion or complaint, built on the fields and layout of
 * AddTaskActivity. initView installs AddApealHandler and the item arrays; initSet adds three
 * checkable type options, the complaint-category row with the address view, and a thank-you
 * footer. Checking an option maps its label to a task type code, and code "1" shows the complaint
 * fields. Submitting validates the input, fills a Task_list and posts it with the attachments as
 * multipart on a background thread. The handler then shows progress, stores the chosen category
 * and handles the server reply.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.meltavel.activity.R;
import com.meltavel.common.thread.NetWorkCallBack;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.CodesItem;
import com.meltavel.data.SelectedListDTO;
import com.meltavel.data.Task_list;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.NetworkStatusManager;
import com.meltavel.util.NetworkUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.ResourceUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.util.ViewUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "UseSparseArrays", "HandlerLeak" })
public class AddAppealActivity extends AddTaskActivity {
	
	private SelectedListDTO mComplainTypeDto;		//投诉类型dto
	private Task_list mTaskList;					//任务数据
	private String mTaskType;				//任务类型
	private String mComplainType;			//投诉类型编号
	
	@Override
	protected void initView() {
		super.initView();
		// Assigned here, before initSet and onClick hand mHandler to other objects.
		mHandler = new AddApealHandler();
		// R.string.tousuleibie also serves as the view id of the complaint-category row, which
		// onClick and setVisibilityComplaint look up by that id.
		mItemTitle = new int[] {				//item标题
				R.string.tousuleibie		
		};							
		mItemTitleIcon = new int[] {			//item左边图片
				R.drawable.ic_block,
				R.drawable.ic_across_blue
		};			
  		mItemContent = new String[] {			//item内容
				getString(R.string.qingxuanze),
				getString(R.string.qingxuanze)
		};
	}
  	
	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.wuyesuishoupai);
		mTextAction.setVisibility(View.VISIBLE);
		mFragmentEdit.getEditText().setHint(R.string.zaicishuruxiangshuodehua);
		
		initCheckedText(new int[]{
				R.string.biaoyang,R.string.jianyi,R.string.fanyingwenti
		});
		InitItem();
		mLayoutAddTask.addView(mViewAddress);
		// The complaint category row and the address stay hidden until the complaint type is
		// chosen.
		setVisibilityComplaint(View.GONE);
		setViewBottom();
		// This runs after the fields are hidden, so the form opens on the first option with no
		// complaint fields.
		mCheckedTexts[0].setChecked(true);
	}
	
	private void setViewBottom() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.color.white);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the text.
		layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		int padding = getDimensionInt(R.dimen.margin_screen);
		layout.setPadding(padding,padding,padding,padding);
		
		TextView text = new TextView(this);
		text.setText(R.string.ganxieninduixiaoquwuyeguanlidezhichi);
		text.setTextSize(ResourceUtil.getXmlDef(this, R.dimen.text_small));
		text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plaint_blue, 0, 0, 0);
		text.setTextColor(getResources().getColor(R.color.babyblue));
		layout.addView(text);
		
		mLayoutAddTask.addView(layout);
	}
	
	// Makes the options act as a single choice. Only a check does anything: every other option is
	// unchecked and loses its icon, and the checked one gets the ok icon. mTaskType comes from the
	// button label looked up in CodesItem.TASK_TYPE.
	@Override
	void onItemCheckedChanged(CheckedTextView button, boolean isChecked, int position) {
		if(isChecked){
			for (int i = 0; i < mCheckedTexts.length; i++) {
				if(i == position){
					String text = button.getText().toString();
					mTaskType = CodesItem.getCode(CodesItem.TASK_TYPE, text);
					if(StringUtil.equals("1",mTaskType )){	//投诉
						setVisibilityComplaint(View.VISIBLE);
					}else{
						setVisibilityComplaint(View.GONE);
					}
					button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok_blue, 0);
				}else{
					mCheckedTexts[i].setChecked(false);
					mCheckedTexts[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Rapid repeated taps are dropped, so a single tap cannot start two actions.
		if(DateUtil.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
		case R.string.tousuleibie:
			// The category list is built once and reused. The chosen text comes back to the
			// handler's R.string.tousuleibie case.
			if(mComplainTypeDto == null){
				String [] string = getResources().getStringArray(R.array.repair_appeal_complain_type);
				mComplainTypeDto = new SelectedListDTO(R.string.tousuleibie, string, mHandler, R.string.tousuleibie);
			}
			mFragmentSelect.setValueAndShow(mComplainTypeDto);
			break;
		case R.id.layout_phone:
			super.onClick(v);
			break;
		case R.id.tv_action:
			// saveTask runs at once only when the check returns true. Otherwise the listener below
			// is passed in, and it sets mIsAgree and saves when its dialog button fires.
			if(NetworkStatusManager.getInstance().checkNetWorkAfterDo(this,onClick)){
				saveTask();
			}
			break;
		default:
			break;
		}
		
	}
	private DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(!isFastDoubleClick()){
				NetworkStatusManager.getInstance().mIsAgree = true;
				saveTask();
			}
		}
	};
	
	private void saveTask() {
		// Disabled to block duplicate submits. Each failed check enables it again before
		// returning; after a send, the handler enables it again when the reply arrives.
		mTextAction.setEnabled(false);
		String description = mFragmentEdit.getEditText().getText().toString();
		if(ObjectUtil.isEmpty(description)){
			ViewUtil.setFocusable(mFragmentEdit.getEditText());
			mFragmentEdit.getEditText().setError("请输入投诉表扬内容！");
			mTextAction.setEnabled(true);
			return;
		}
		
		if(ObjectUtil.isEmpty(mTaskType)){
			CustomDialog.showBuilderOne(this, R.string.qingxuanzefenlei);
			mTextAction.setEnabled(true);
			return;
		}
		
		// A new Task_list is made on each save. Phone and complaint category are required and set
		// only for type "1".
		mTaskList = new Task_list();
		if(StringUtil.equals("1",mTaskType )){	//投诉
			String phone = mTextPhone.getText().toString();
			if(ObjectUtil.isEmpty(phone)){
				CustomDialog.showBuilderOne(this, R.string.qingtianxielianxidianhua);
				mTextAction.setEnabled(true);
				return;
			}
			if(ObjectUtil.isEmpty(mComplainType)){
				CustomDialog.showBuilderOne(this, R.string.qingxuanzefanyingwentileibie);
				mTextAction.setEnabled(true);
				return;
			}
			mTaskList.setTask_tel(phone);
			mTaskList.setComplaint_content(mComplainType);
		} 
		
		String sect_name = SharedUtil.getUser(this, "st_name_frst");
		// The stored st_name_frst and a colon come before the text, so "Sect A" and "leaking pipe"
		// give "Sect A:leaking pipe".
		mTaskList.setTask_description(sect_name + ":" + description);
		mTaskList.setTask_type(mTaskType);		
		mTaskList.setAu_id(SharedUtil.getUser(this, "au_id"));					//登录人
		mTaskList.setSect_id(SharedUtil.getSectId(this));
		// The task reads mTaskList on a background thread, so mTaskList must be fully filled
		// before this call.
		TaskExecutor.Execute(new AddAppealTask());

	}

	/**
	 * 设置投诉
	 * */
	private void setVisibilityComplaint(int visibility) {
		// The category row and the address view are always shown or hidden together.
		findViewById(R.string.tousuleibie).setVisibility(visibility);
		mViewAddress.setVisibility(visibility);
	}
	
	private class AddAppealTask implements Runnable {
		
		@Override
		public void run() {
			try {					
				Map<String, String> map = new HashMap<String, String>();
				map.put("session_id", SharedUtil.getUser(getApplicationContext(),"session_id"));
				map.put("au_name", SharedUtil.getUser(getApplicationContext(),"au_name"));
				map = ObjectUtil.ObjToMap(map,mTaskList);
				
				// These keys are put after the merge with Task_list, so they are the values sent
				// whatever the merge held.
				map.put("hou_id", SharedUtil.getUser(getApplicationContext(),"hou_id"));
				map.put("session_id", SharedUtil.getUser(getApplicationContext(),"session_id"));
				
				HttpUtils http = NetworkUtil.getInstence(getApplicationContext());
				RequestParams params = new RequestParams("GBK");
				MultipartEntity entity = new MultipartEntity();
				NetworkUtil.put(entity, map);
				// The attachments in mFragmentEdit.mList go into the same multipart body as the
				// form fields.
				NetworkUtil.putAttList(entity, mFragmentEdit.mList);
				params.setBodyEntity(entity);
				
				// what 1 makes the handler create the progress dialog on the main thread before
				// the request goes out.
				mHandler.sendEmptyMessage(1);
				http.send(HttpRequest.HttpMethod.POST, "https://www.pay-service.example/wyweb/962121appyzbx/v3/casualphoto/addPhotoInfoSDO.do", params, new NetWorkCallBack(mHandler));
			} catch (Exception e) {
				// No what is set, so it stays 0 and reaches the default branch with the exception
				// text as obj.
				Message msg = mHandler.obtainMessage();
				msg.obj = e.toString();
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 投诉主线程
	 * */
	private class AddApealHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			String json = (String)msg.obj;
			// what 1 opens the progress dialog and R.string.tousuleibie stores a category choice.
			// Every other value is treated as the request's result.
			switch (msg.what) {
			case 1:
				mDialog = ProgressDialog.showCancelable(AddAppealActivity.this, getString(R.string.zhengzaibaocunzhong));
				break;
			case R.string.tousuleibie:	//投诉类别
				mComplainType = CodesItem.getCode(CodesItem.COMPLAIN_CSP_TYPE, json);
				TextView text = (TextView)findViewById(R.string.tousuleibie).findViewById(R.id.tv_two);
				text.setText(json);
				break;
			default:
				// When showErrorJson returns false, the screen returns RESULT_OK with its own
				// intent and closes. Either way the button is enabled again and the dialog
				// dismissed.
				if(!showErrorJson(json)){
					setResult(RESULT_OK, getIntent());
					finish();
				}
				mTextAction.setEnabled(true);
				CloseUtil.dismiss(mDialog);
				break;
			}

		}
	}
}
