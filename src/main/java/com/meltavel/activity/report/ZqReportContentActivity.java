package com.meltavel.activity.report;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.fragment.ImageFragment;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Attachments;
import com.meltavel.data.Response;
import com.meltavel.data.RpReportItem;
import com.meltavel.data.ZqResponse;
import com.meltavel.data.ZqResponseEntity;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// 上报内容页面：加载报表、保存和上报
public class ZqReportContentActivity extends BaseActivity implements View.OnClickListener {

	private String sect_id;
	private String report_main_id = null;
	private String report_topic_id;
	private String status;
	private String topic_staus;
	private String is_upload;
	private ScrollView scrollView;
	private LinearLayout ll_sv_inner;
	ArrayList<View> viewList = null;

	List<ZqResponseEntity> list;

	List<Attachments> attachmentsList;

	// 指标id -> 填报内容
	HashMap<String, String> map;

	FragmentTransaction ft;
	FragmentManager fm;
	ImageFragment imageFragment;

	private Button btn_save, btn_report;

	@Override
	protected void initView() {
		super.initView();
		View contentView = getLayoutInflater().inflate(R.layout.zqsb_sbnr, null);

		mLinearLayout.addView(contentView);
		scrollView = (ScrollView) contentView.findViewById(R.id.sv_scroll_view);
		ll_sv_inner = (LinearLayout) contentView.findViewById(R.id.ll_sv_inner);
		btn_save = (Button) contentView.findViewById(R.id.btn_save);
		btn_report = (Button) contentView.findViewById(R.id.btn_report);
		viewList = new ArrayList<View>();
	}

	@Override
	protected void initSet() {
		super.initSet();
		sect_id = getIntent().getStringExtra("sect_id");
		report_main_id = getIntent().getStringExtra("report_main_id");
		report_topic_id = getIntent().getStringExtra("report_topic_id");
		status = getIntent().getStringExtra("status");
		topic_staus = getIntent().getStringExtra("topic_status");
		is_upload = getIntent().getStringExtra("is_upload");
		// Both buttons stay hidden until message 100 arrives and showCommitButton makes them
		// visible.
		btn_save.setVisibility(View.GONE);
		btn_report.setVisibility(View.GONE);
		setTitleMessage("上报内容");
		fm = getSupportFragmentManager();
		// The transaction is begun here, once per initSet, together with the ImageFragment it may
		// host.
		ft = fm.beginTransaction();
		imageFragment = new ImageFragment();

		map = new HashMap<String, String>();

		//初始化加载
		if(!StringUtil.equals("", report_main_id)&&(report_main_id != null))
		{
			LoadReportData();
		}else{
			//根据main_id判断是新增还是修改
			InsertReportRequest();

		}

		btn_save.setOnClickListener(this);
		btn_report.setOnClickListener(this);
	}

	private void InsertReportRequest() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("report_topic_id", report_topic_id);
		
		TaskExecutor.Execute(new NetWorkPost(ZqReportContentActivity.this,
				"/v6/cspreport/addSDO.do", mHandler, 1).setHttpPath("https://www.report-service.example/wyweb/appweb").setMapOfData(map));
		
	}

	private void LoadReportData() {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("report_topic_id", report_topic_id);
		map.put("report_main_id", report_main_id);
		Log.e("method","LoadReportData");
		TaskExecutor.Execute(new NetWorkPost(ZqReportContentActivity.this,
				"/v6/cspreport/editSDO.do", mHandler, 2).setHttpPath("https://www.report-service.example/wyweb/appweb").setMapOfData(map));
		
	}
	
	/**
	 * Message codes: 1 is the new-report list, 2 is the existing report with filled data, 11 is
	 * the save result, 12 is the report result, and 100 shows the buttons. Each network case
	 * expects msg.obj to be the JSON string.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1://根据报表内容主题加载新增的主列表
				String json = (String) msg.obj;
				Log.e("json",json);
				// Only flag "1" is success here. A network error or any other flag shows the error
				// and closes the page.
				if (!isNetWorkErrorJson(json)) {
					Response response = ObjectUtil.JsonToObject(json,
							Response.class);
					if (StringUtil.equals("1",
							response.getFlag())) {
						// For a new report, the message body is a JSON array of entities. For an
						// edit (message 2), it is an object carrying quota and attachements.
						list = JSON
								.parseArray(
										response.getMessage(),
										ZqResponseEntity.class);
						// Rendering the entity list is posted to the UI thread, which builds the
						// input views.
						ZqReportContentActivity.this.runOnUiThread(new Runnable(){
							public void run(){
								LoadingInsertData(list);
							}
						});
					} else {
						showErrorFinish("网络异常");
					}
				} else {
					showErrorFinish("网络异常");
				}
				break;
			case 2://加载表格已填数据
			{
				String json2 = (String) msg.obj;
				Log.e("json",json2);
				if (!isNetWorkErrorJson(json2)) {
					Response response = ObjectUtil.JsonToObject(json2,
							Response.class);
					if (StringUtil.equals("1",
							response.getFlag())) {
						ZqResponse responselist = ObjectUtil.JsonToObject(response.getMessage(), ZqResponse.class);
						list = responselist.getQuota();
						attachmentsList = responselist.getAttachements();
						ZqReportContentActivity.this.runOnUiThread(new Runnable(){
							public void run(){
								LoadingEditData(list);
							}
						});
					} else {
						showErrorFinish("网络异常");
					}
				} else {
					showErrorFinish("网络异常");
				}
				break;
			}
				
			case 11://保存
			{
				String json2 = (String) msg.obj;
				if (!isNetWorkErrorJson(json2)) {
					Response response = ObjectUtil.JsonToObject(json2,
							Response.class);
					if (StringUtil.equals("1",
							response.getFlag())) {
						// A duration of 1 equals Toast.LENGTH_LONG.
						Toast.makeText(ZqReportContentActivity.this, "保存成功", 1).show();
						ZqReportContentActivity.this.finish();
					} else if (StringUtil.equals("0",
							response.getFlag())) {
						// Flag "0" shows the server's message in a dialog and keeps the page open,
						// so the user can correct the input and retry. Any other flag closes the
						// page.
						CustomDialog.showBuilderCancelable(ZqReportContentActivity.this,
								"错误提示", "" + response.getMessage(), "确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
					} else {
						showErrorFinish("网络异常");
					}
				} else {
					showErrorFinish("网络异常");
				}
				break;
			}
			case 12://上报
			{
				String json2 = (String) msg.obj;
				Log.e("json12",json2);
				if (!isNetWorkErrorJson(json2)) {
					Response response = ObjectUtil.JsonToObject(json2,
							Response.class);
					if (StringUtil.equals("1",
							response.getFlag())) {
						
						// Hiding the buttons before finishing prevents a second submit while the
						// page closes.
						btn_report.setVisibility(View.GONE);
						btn_save.setVisibility(View.GONE);
						Toast.makeText(ZqReportContentActivity.this, "上报成功", 1).show();
						ZqReportContentActivity.this.finish();
					} else if (StringUtil.equals("0",
							response.getFlag())) {
						CustomDialog.showBuilderCancelable(ZqReportContentActivity.this,
								"错误提示", "" + response.getMessage(), "确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
					} else {
						showErrorFinish("网络异常");
					}
				} else {
					showErrorFinish("网络异常");
				}
				break;
			}
			case 100:
				ZqReportContentActivity.this.runOnUiThread(new Runnable(){
					public void run(){
						showCommitButton();
					}
				});
				break;
			}
		};
	};

	public void showCommitButton() {
		btn_save.setVisibility(View.VISIBLE);
		btn_report.setVisibility(View.VISIBLE);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// The button takes focus from the input fields before the confirmation dialog opens.
			btn_save.setFocusable(true);
			btn_save.setFocusableInTouchMode(true);
			btn_save.requestFocus();
			//弹出确认框
			CustomDialog.showBuilderTwo(ZqReportContentActivity.this, "提示",
					"" + "是否确认保存?",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Each entry of map (quota id to entered content) becomes one item.
							// The order follows HashMap iteration, not the on-screen order. An
							// empty map sends an empty list.
							Set<String> keys = map.keySet();
							List<RpReportItem> list = new ArrayList<RpReportItem>();
							for (String key : keys) {
								//数据需要整合，这样才能传参到后台
								RpReportItem rpi = new RpReportItem();
								rpi.setQuotaid(key);
								// An empty string and any other value are both passed through as
								// they are. A null value takes the else branch and is set as null.
								if ("".equals(map.get(key))) {//判断是不是空
									rpi.setReport_info("");
								}else{
									rpi.setReport_info(map.get(key));
								}								
								list.add(rpi);
								Log.e(key, (map.get(key))+"---"+"\n");
							}
							// This local map shadows the field from here on. The field has already
							// been fully read by the loop above.
							Map<String, String> map = new HashMap<String, String>();
							map.put("sect_id", sect_id);
							map.put("report_topic_id", report_topic_id);
							// The items are sent as one JSON string under "list"; for example, a
							// single entry becomes [{"quotaid":...,"report_info":...}].
							map.put("list", JSON.toJSONString(list));
							String att_id_s = "";
							// att_id_s is always sent as an empty string.
							map.put("att_id_s", att_id_s);
							TaskExecutor.Execute(new NetWorkPost(ZqReportContentActivity.this,
									"/v6/cspreport/addokSDO.do", mHandler, 11).setHttpPath("https://www.report-service.example/wyweb/appweb").setMapOfData(map));
							dialog.dismiss();
						}
					});
			break;
		case R.id.btn_report:
			btn_report.setFocusable(true);
			btn_report.setFocusableInTouchMode(true);
			btn_report.requestFocus();
			//弹出确认框
			CustomDialog.showBuilderTwo(ZqReportContentActivity.this, "提示",
					"" + "上报后则不能再修改，是否上报?",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Set<String> keys = map.keySet();
							List<RpReportItem> list = new ArrayList<RpReportItem>();
							for (String key : keys) {
								//数据需要整合，这样才能传参到后台
								RpReportItem rpi = new RpReportItem();
								rpi.setQuotaid(key);
								if ("".equals(map.get(key))) {//判断是不是空
									rpi.setReport_info("");
								}else{
									rpi.setReport_info(map.get(key));
								}								
								list.add(rpi);
							}
							Map<String, String> map = new HashMap<String, String>();
							map.put("sect_id", sect_id);
							map.put("report_topic_id", report_topic_id);
							map.put("list", JSON.toJSONString(list));
							String att_id_s = "";
							map.put("att_id_s", att_id_s);
							TaskExecutor.Execute(new NetWorkPost(ZqReportContentActivity.this,
									"/v6/cspreport/doreportSDO.do", mHandler, 12).setHttpPath("https://www.report-service.example/wyweb/appweb").setMapOfData(map));
							dialog.dismiss();
						}
					});
			break;

		default:
			break;
		}
	}

	/**
	 * This disables every view collected in viewList. The list is empty until views are added to
	 * it.
	 */
	public void disableChildView() {
		for (int i = 0; i < viewList.size(); i++) {
			viewList.get(i).setEnabled(false);
		}
	}

}
