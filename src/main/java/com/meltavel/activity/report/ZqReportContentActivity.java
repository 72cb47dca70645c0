/*
 * Builds and submits a report form for one report topic, with rows generated at runtime from
 * server data. initSet reads the intent extras. It posts either the edit request (what 2, when
 * report_main_id is non-null and non-empty) or the add request (what 1). mHandler parses the reply
 * and, on flag "1", passes the quota list through LoadingInsertData or LoadingEditData to
 * addQuotaViews and addQuota. addQuota then picks addTitle, addRadio, addText or addTime for each
 * row. Every input row seeds the shared map of quota id to value and updates it on change. The
 * save and report buttons turn that map into RpReportItem JSON and post it, with the reply coming
 * back as what 11 or 12.
 */
package com.meltavel.activity.report;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.fragment.ImageFragment;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Attachments;
import com.meltavel.data.Next;
import com.meltavel.data.Next2;
import com.meltavel.data.Response;
import com.meltavel.data.RpReportItem;
import com.meltavel.data.ZqResponse;
import com.meltavel.data.ZqResponseEntity;
import com.meltavel.function.TimePickerView.TimePickerView;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// 上报内容页面：加载报表、保存和上报
public class ZqReportContentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sent as sect_id with both the save and the report requests.
	 */
	private String sect_id;
	/**
	 * A non-null, non-empty value selects the edit path in initSet; otherwise a blank form is
	 * requested.
	 */
	private String report_main_id = null;
	/**
	 * Sent with every request: the add, edit, save and report calls.
	 */
	private String report_topic_id;
	/**
	 * A value of "02" makes showFormState disable the form.
	 */
	private String status;
	/**
	 * Read from the extra "topic_status"; a value of "03" makes the form read-only just as status
	 * "02" does.
	 */
	private String topic_staus;
	/**
	 * Only the value "1" turns on the attachment branch in LoadingInsertData and LoadingEditData.
	 */
	private String is_upload;
	private ScrollView scrollView;
    /**
     * XML布局控件对象
     */
    private LinearLayout ll_sv_inner;//滚动视图里面的线性布局
    /**
     * 动态创建的控件集合
     */
    ArrayList<View> viewList;
    /**
     * 字段id与填写值的map
     */
    HashMap<String, String> map;
    /**
     * 图片fragment
     */
    ImageFragment imageFragment;
    /**
     * 请求结果集合
     */
    List<ZqResponseEntity> list;

	/**
	 * Filled from the edit reply (what 2); LoadingEditData replaces null with an empty list before
	 * passing it on.
	 */
	List<Attachments> attachmentsList;

	FragmentTransaction ft;
	FragmentManager fm;

	/**
	 * Both buttons stay hidden until showCommitButton runs through message 100.
	 */
	private Button btn_save, btn_report;

	@Override
	protected void initView() {
		super.initView();
		// Inflated without a parent and then appended to mLinearLayout from BaseActivity; the four
		// views below are looked up inside it.
		View contentView = getLayoutInflater().inflate(R.layout.zqsb_sbnr, null);

		mLinearLayout.addView(contentView);
		scrollView = (ScrollView) contentView.findViewById(R.id.sv_scroll_view);
		ll_sv_inner = (LinearLayout) contentView.findViewById(R.id.ll_sv_inner);
		btn_save = (Button) contentView.findViewById(R.id.btn_save);
		btn_report = (Button) contentView.findViewById(R.id.btn_report);
		// Every input control is added here as its row is built, so disableChildView can later
		// switch all of them off; titles are never added.
		viewList = new ArrayList<View>();
	}

	@Override
	protected void initSet() {
		super.initSet();
		// Extras that are absent come back null; later checks go through StringUtil.equals.
		sect_id = getIntent().getStringExtra("sect_id");
		report_main_id = getIntent().getStringExtra("report_main_id");
		report_topic_id = getIntent().getStringExtra("report_topic_id");
		status = getIntent().getStringExtra("status");
		topic_staus = getIntent().getStringExtra("topic_status");
		is_upload = getIntent().getStringExtra("is_upload");
		// Uses the buttons found in initView, so initView must already have run; they stay hidden
		// until the form is built and known to be editable.
		btn_save.setVisibility(View.GONE);
		btn_report.setVisibility(View.GONE);
		setTitleMessage("上报内容");
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// Created here so onActivityResult always has an instance to forward results to.
		imageFragment = new ImageFragment();

		// Created before any request is posted, because the rows built from the reply write their
		// initial values into it.
		map = new HashMap<String, String>();

		//初始化加载
		if(!StringUtil.equals("", report_main_id)&&(report_main_id != null))
		{
			// An existing report: fetch its structure together with the values already entered.
			// The reply is handled as what 2.
			LoadReportData();
		}else{
			//根据main_id判断是新增还是修改
			InsertReportRequest();

		}

		// Listeners are attached while the buttons are still hidden, so no click can happen before
		// the rows and the map exist.
		btn_save.setOnClickListener(this);
		btn_report.setOnClickListener(this);
	}

	/**
	 * Posts only the topic id to addSDO; the handler receives the blank quota list as what 1.
	 */
	private void InsertReportRequest() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("report_topic_id", report_topic_id);
		
		TaskExecutor.Execute(new NetWorkPost(ZqReportContentActivity.this,
				"/v6/cspreport/addSDO.do", mHandler, 1).setHttpPath("https://www.report-service.example/wyweb/appweb").setMapOfData(map));
		
	}

	/**
	 * Posts the topic id and the main id to editSDO; the handler receives quotas with report_info
	 * plus attachments as what 2.
	 */
	private void LoadReportData() {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("report_topic_id", report_topic_id);
		map.put("report_main_id", report_main_id);
		Log.e("method","LoadReportData");
		TaskExecutor.Execute(new NetWorkPost(ZqReportContentActivity.this,
				"/v6/cspreport/editSDO.do", mHandler, 2).setHttpPath("https://www.report-service.example/wyweb/appweb").setMapOfData(map));
		
	}
	
	/**
	 * Routes by msg.what. Cases 1 and 2 are load replies, 11 and 12 are save and report replies,
	 * and 100 is the internal signal to show the buttons. The code treats msg.obj as the raw JSON
	 * string for 1, 2, 11 and 12.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1://根据报表内容主题加载新增的主列表
				String json = (String) msg.obj;
				Log.e("json",json);
				// For the two load replies, an error reply or any flag other than "1" ends the
				// page with the network-error message, since there is no form to show.
				if (!isNetWorkErrorJson(json)) {
					Response response = ObjectUtil.JsonToObject(json,
							Response.class);
					if (StringUtil.equals("1",
							response.getFlag())) {
						// For the add request, the message field is itself a JSON array of
						// ZqResponseEntity.
						list = JSON
								.parseArray(
										response.getMessage(),
										ZqResponseEntity.class);
						// Row building is posted to the UI thread because it inflates and adds
						// views.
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
						// For the edit request, the message field is a JSON object that holds the
						// quota list and the attachment list together.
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
					// Flag "1" means saved: show a toast and close the page. Flag "0" shows the
					// server's message in a dialog and keeps the page open so the user can correct
					// the values. Any other flag ends the page.
					if (StringUtil.equals("1",
							response.getFlag())) {
						Toast.makeText(ZqReportContentActivity.this, "保存成功", 1).show();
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
			case 12://上报
			{
				String json2 = (String) msg.obj;
				Log.e("json12",json2);
				if (!isNetWorkErrorJson(json2)) {
					Response response = ObjectUtil.JsonToObject(json2,
							Response.class);
					if (StringUtil.equals("1",
							response.getFlag())) {
						
						// Hidden before finish so the report cannot be sent a second time while
						// the page is closing.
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
			// Sent by showFormState only when the form is editable.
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
			// Moves focus onto the button, away from any text field being edited, before the
			// confirmation dialog opens.
			btn_save.setFocusable(true);
			btn_save.setFocusableInTouchMode(true);
			btn_save.requestFocus();
			//弹出确认框
			CustomDialog.showBuilderTwo(ZqReportContentActivity.this, "提示",
					"" + "是否确认保存?",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Creates one RpReportItem per map key, meaning one per input row;
							// title-only rows never add keys, so they are not sent. HashMap order
							// is not defined, so the list order can vary. Example: map {q1="5",
							// q2=""} gives [{quotaid q1, report_info "5"}, {quotaid q2,
							// report_info ""}].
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
								Log.e(key, (map.get(key))+"---"+"\n");
							}
							// This local map shadows the field map; the field keeps its values if
							// the save fails.
							Map<String, String> map = new HashMap<String, String>();
							map.put("sect_id", sect_id);
							map.put("report_topic_id", report_topic_id);
							map.put("list", JSON.toJSONString(list));
							// att_id_s is always sent as an empty string here.
							String att_id_s = "";
							map.put("att_id_s", att_id_s);
							// The save reply arrives as what 11.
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
							// Builds the same list as the save branch; only the endpoint
							// (doreportSDO) and the reply code (12) differ.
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
							// The report reply arrives as what 12. On flag "1" the buttons are
							// hidden and the page closes.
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
	 * Disables every EditText, RadioButton and time block in viewList. A disabled time block no
	 * longer opens its picker.
	 */
	public void disableChildView() {
		for (int i = 0; i < viewList.size(); i++) {
			viewList.get(i).setEnabled(false);
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes all activity results straight to imageFragment.
        imageFragment.onActivityResult(requestCode, resultCode, data);
    }

    public void addFragment(){
    }

    public void loadFragment(List<Attachments> attachments){
    }

    /**
     * q_attr of a date row (shown "yyyy-MM-dd", stored "yyyyMMdd") and of a date-time row (shown
     * "yyyy-MM-dd HH:mm", stored "yyyyMMddHHmm"); both are built by addTime. An item with choices
     * (radio_attr) is built by addRadio, every other one is entered as text by addText.
     */
    private static final String Q_ATTR_DATE = "06";
    private static final String Q_ATTR_TIME = "07";

    /**
     * 新增上报：按指标列表生成空白表单（what 1）
     *
     * @param list 指标列表，可以为null
     */
    public void LoadingInsertData(List<ZqResponseEntity> list) {
        // The blank form still goes through addQuotaViews; a report_info present in the add reply
        // is shown as the initial value.
        addQuotaViews(list);
        //需要上传附件时添加空的图片fragment
        if (StringUtil.equals("1", is_upload)) {
            addFragment();
        }
        // Runs after the rows exist, so disableChildView finds every control in viewList.
        showFormState();
    }

    /**
     * 修改上报：按指标列表和已填内容生成表单，并显示已有附件（what 2）
     *
     * @param list 指标列表（含report_info），可以为null
     */
    public void LoadingEditData(List<ZqResponseEntity> list) {
        addQuotaViews(list);
        //需要上传附件时加载已有附件
        if (StringUtil.equals("1", is_upload)) {
            // Replaced with an empty list so loadFragment never receives null when the reply
            // carried no attachments.
            if (attachmentsList == null) {
                attachmentsList = new ArrayList<Attachments>();
            }
            loadFragment(attachmentsList);
        }
        showFormState();
    }

    /**
     * 已上报（status 02）或主题已截止（topic_status 03）时表单只读，否则通过what 100显示保存/上报按钮
     */
    private void showFormState() {
        // Example: status "02" disables every control, and the buttons stay hidden because message
        // 100 is never sent. Status "01" with topic_status "02" sends 100 and shows both buttons.
        if (StringUtil.equals("02", status) || StringUtil.equals("03", topic_staus)) {
            disableChildView();
        } else {
            mHandler.sendEmptyMessage(100);
        }
    }

    /**
     * 遍历指标及其next、next2子项，每项生成一行控件
     */
    private void addQuotaViews(List<ZqResponseEntity> list) {
        // With a null list, no rows are built, but the caller still applies the form state.
        if (list == null) {
            return;
        }
        for (ZqResponseEntity entity : list) {
            List<Next> nextList = entity.getNext();
            // Rows are added depth-first: each quota, then its next items, then each next item's
            // next2 items, to at most three levels. Whether a node has children decides in
            // addQuota whether it becomes a plain title.
            addQuota(entity.getQ_attr(), entity.getRadio_attr(), entity.getQname(),
                    entity.getQuotaid(), entity.getReport_info(), !ObjectUtil.isEmpty(nextList));
            // The null check is still needed because the loop below iterates the list directly.
            if (nextList == null) {
                continue;
            }
            for (Next next : nextList) {
                List<Next2> next2List = next.getNext2();
                addQuota(next.getQ_attr(), next.getRadio_attr(), next.getQname(),
                        next.getQuotaid(), next.getReport_info(), !ObjectUtil.isEmpty(next2List));
                if (next2List == null) {
                    continue;
                }
                for (Next2 next2 : next2List) {
                    addQuota(next2.getQ_attr(), next2.getRadio_attr(), next2.getQname(),
                            next2.getQuotaid(), next2.getReport_info(), false);
                }
            }
        }
    }

    /**
     * 按q_attr添加一项：日期/时间用addTime，有选项（radio_attr）的用addRadio，其余用addText；只用来分组的项（有子项且没有类型，或没有quotaid）
     * 只显示标题，不放入map
     *
     * @param hasChildren 是否有next/next2子项
     * @return 创建的视图
     */
    public View addQuota(String qAttr, String radioAttr, String qName, String quotaId, String reportInfo, boolean hasChildren) {
        // Nulls become "" so later length and equals calls work and the map never holds null
        // values.
        if (qName == null) {
            qName = "";
        }
        if (reportInfo == null) {
            reportInfo = "";
        }
        // Example: a node with children and an empty q_attr is shown only as a heading. A node
        // without a quotaid is always a heading. Neither adds a map entry, so neither is
        // submitted.
        if (quotaId == null || (hasChildren && ObjectUtil.isEmpty(qAttr))) {
            return addTitle(qName);
        }
        if (StringUtil.equals(Q_ATTR_DATE, qAttr)) {
            // addTime cuts values that are not 10 chars long at fixed positions, so a value too short
            // for that is dropped instead of throwing.
            if (reportInfo.length() != 10 && reportInfo.length() < 8) {
                reportInfo = "";
            }
            return addTime(qAttr, quotaId, qName, quotaId, reportInfo);
        }
        if (StringUtil.equals(Q_ATTR_TIME, qAttr)) {
            // A length-16 value is shown as it is; lengths 12 to 15 are cut into yyyy-MM-dd HH:mm
            // from the first 12 characters; shorter values are cleared.
            if (reportInfo.length() != 16 && reportInfo.length() < 12) {
                reportInfo = "";
            }
            return addTime(qAttr, quotaId, qName, quotaId, reportInfo);
        }
        // Only items without a date or time type and with options reach this check. The rest go to
        // addText with an empty radioAttr.
        if (!ObjectUtil.isEmpty(radioAttr)) {
            return addRadio(quotaId, qName, reportInfo, radioAttr);
        }
        return addText(quotaId, qName, quotaId, reportInfo, radioAttr);
    }

    /**
     * 动态添加单选控件：radio_attr中逗号分隔的每个选项一个按钮，选中项的文字即填写值
     */
    public View addRadio(final String quotaId, String qName, String reportInfo, String radioAttr) {
        // Reuses the title row, which addTitle has already placed in the layout, and puts the
        // radio group into its ll_text_block.
        View view_radio = addTitle(qName);
        RadioGroup group = new RadioGroup(this);
        group.setOrientation(LinearLayout.HORIZONTAL);
        ((LinearLayout) view_radio.findViewById(R.id.ll_text_block)).addView(group);
        // Seeded with the existing value even when it matches no option, so an untouched row
        // resubmits it unchanged.
        map.put(quotaId, reportInfo);//初始化值
        // Splits on both the ASCII comma and the full-width comma. Example: "A,B，C" gives three
        // buttons.
        for (String option : radioAttr.split("[,，]")) {
            RadioButton rb = new RadioButton(this);
            // Each button gets a unique id so that group.check and findViewById in the listener
            // can locate it.
            rb.setId(View.generateViewId());
            rb.setText(option);
            group.addView(rb);
            // The preselection happens before the listener is attached, so it triggers no map
            // update; the map already holds the value.
            if (option.equals(reportInfo)) {
                group.check(rb.getId());
            }
            viewList.add(rb);//加入集合
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the text of the checked button, so the submitted value is the option
                // label itself.
                map.put(quotaId, ((RadioButton) group.findViewById(checkedId)).getText().toString());
            }
        });
        return view_radio;
    }

    /**
     * 动态添加文本输入控件
     *
     * @param id         控件的tag
     * @param qName      控件类型描述
     * @param quotaId    在map中对应的字段id
     * @param reportInfo 检测报告内容
     * @param radioAttr  可选值，作为输入提示
     * @return 创建的视图
     */
    public View addText(String id, String qName, final String quotaId, String reportInfo, String radioAttr) {
        View view_text = LayoutInflater.from(this).inflate(R.layout.zqsb_text, null);
        TextView tv_text_title = (TextView) view_text.findViewById(R.id.tv_text_title);
        tv_text_title.setText(qName);//设置控件对应字段描述
        final EditText et_text = (EditText) view_text.findViewById(R.id.et_text);
        // The tag holds the quota id, since id and quotaId receive the same value from addQuota.
        et_text.setTag(id);//设置控件对应字段id
        // As in addTime, the map holds the original value until the user edits it.
        map.put(quotaId, reportInfo);//初始化值
        // The text is set before the watcher is attached, so the initial value does not trigger a
        // map write.
        et_text.setText(reportInfo);
        if (ObjectUtil.isEmpty(radioAttr)) {
            et_text.setHint("请输入");
        } else {
            et_text.setHint(radioAttr);
        }
        //输入后更新map
        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change stores the whole current text, so clearing the field stores "".
                map.put(quotaId, s.toString());
            }
        });

        viewList.add(et_text);//加入集合
        ll_sv_inner.addView(view_text);//加入布局
        return view_text;
    }

    /**
     * 添加分组标题（不可输入，不放入map和viewList）
     */
    public View addTitle(String qName) {
        // Uses the same layout as text rows with the EditText hidden, so a heading lines up with
        // the input rows.
        View view_title = LayoutInflater.from(this).inflate(R.layout.zqsb_text, null);
        TextView tv_text_title = (TextView) view_title.findViewById(R.id.tv_text_title);
        tv_text_title.setText(qName);
        view_title.findViewById(R.id.et_text).setVisibility(View.GONE);
        ll_sv_inner.addView(view_title);
        return view_title;
    }

    /**
     * 动态添加时间控件
     *
     * @param qAttr  06为日期，其余为日期时间
     * @param id     控件的tag
     * @param qName  控件类型描述
     * @param quotaId 在map中对应的字段id
     * @param reportInfo  检测报告内容
     * @return 创建的视图
     */
    public View addTime(String qAttr, String id, String qName, final String quotaId, String reportInfo) {
        View view_time = LayoutInflater.from(this).inflate(R.layout.zqsb_time, null);
        final LinearLayout ll_time_block = (LinearLayout) view_time.findViewById(R.id.ll_time_block);
        ll_time_block.setTag(id);//设置控件对应字段id
        TextView tv_time_title = (TextView) view_time.findViewById(R.id.tv_time_title);
        tv_time_title.setText(qName);//设置控件对应字段描述
        final TextView timeText = (TextView) view_time.findViewById(R.id.tv_time);
        // The map keeps reportInfo exactly as received, which may be the dashed 10-character form.
        // Only a pick in the picker replaces it with digits only.
        map.put(quotaId, reportInfo);//初始化值
        if (StringUtil.equals("06", qAttr)) {//日期
            if (StringUtil.equals("", reportInfo)) {
                timeText.setText("点击选择日期");
            } else {
                // A length-10 value is taken as already in yyyy-MM-dd form. Any other value is
                // split at fixed positions using its first eight characters.
                if (reportInfo.length() == 10) {
                    timeText.setText(reportInfo);
                } else {
                    String summitTime = reportInfo.substring(0, 4) + "-" + reportInfo.substring(4, 6) + "-" + reportInfo.substring(6, 8);
                    timeText.setText(summitTime);
                }
            }
            //点击单行控件，弹出时间选择框
            ll_time_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final TimePickerView pvTime = new TimePickerView(ZqReportContentActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
                    // The placeholder text means no value yet, so the picker opens at the current
                    // time; otherwise it opens at the displayed date.
                    if (StringUtil.equals("点击选择日期", timeText.getText().toString())) {
                        pvTime.setTime(new Date());
                    } else {
                        pvTime.setTime(toDay(timeText.getText().toString()));
                    }
                    pvTime.setCyclic(false);
                    //完成后获取时间
                    pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

                        @Override
                        public void onTimeSelect(Date date) {
                            // The display gets yyyy-MM-dd, while the map gets the same date with
                            // the dashes removed, as eight digits.
                            timeText.setText(getDay(date));
                            String temp = getDay(date);
                            temp = temp.replace("-", "");
                            map.put(quotaId, temp);
                        }
                    });

                    pvTime.setCancelable(true);
                    pvTime.show();
                }
            });


        } else {//时间
            if (StringUtil.equals("", reportInfo)) {
                timeText.setText("点击选择时间");
            } else {
                // A length-16 value is taken as already displayed form; otherwise characters 0 to
                // 12 are cut into date and time parts.
                if (reportInfo.length() == 16) {
                    timeText.setText(reportInfo);
                } else {
                    String summitTime = reportInfo.substring(0, 4) + "-" + reportInfo.substring(4, 6) + "-" + reportInfo.substring(6, 8) + " " + reportInfo.substring(8, 10) + ":" + reportInfo.substring(10, 12);
                    timeText.setText(summitTime);
                }
            }

            //点击单行控件，弹出时间选择框
            ll_time_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final TimePickerView pvTime = new TimePickerView(ZqReportContentActivity.this, TimePickerView.Type.ALL);
                    // The placeholder means no value yet, so the picker starts now; otherwise it
                    // parses the displayed date and time.
                    if (StringUtil.equals("点击选择时间", timeText.getText().toString())) {
                        pvTime.setTime(new Date());
                    } else {
                        pvTime.setTime(toTime(timeText.getText().toString()));
                    }
                    pvTime.setCyclic(false);
                    //完成后获取时间
                    pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

                        @Override
                        public void onTimeSelect(Date date) {
                            timeText.setText(getTime(date));
                            // Removing dashes, colons and the space turns the displayed yyyy-MM-dd
                            // HH:mm into the 12-digit yyyyMMddHHmm kept in the map.
                            String temp = getTime(date);
                            temp = temp.replace("-", "");
                            temp = temp.replace(":", "");
                            temp = temp.replace(" ", "");
                            map.put(quotaId, temp);
                        }
                    });

                    pvTime.setCancelable(true);
                    pvTime.show();
                }
            });
        }

        // The clickable block, not the text, goes into viewList, so disabling it stops the picker
        // from opening.
        viewList.add(ll_time_block);//加入集合
        ll_sv_inner.addView(view_time);//加入布局

        return view_time;
    }

    //	格式化为日期时间字符串
    public static String getTime(Date date) {
        // Formats with the default locale and time zone into the text that toTime parses back.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    //	格式化为日期字符串
    public static String getDay(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd");
        return format.format(date);
    }


    /**
     * A parse failure prints the stack trace and returns the current time, so the picker then
     * opens at now.
     */
    public static Date toTime(String getTime) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date myDate = new Date();
        try {
            myDate = sf.parse(getTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return myDate;
    }

    /**
     * Same fallback as toTime: unparseable text yields the current date and time.
     */
    public static Date toDay(String getTime) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        Date myDate = new Date();
        try {
            myDate = sf.parse(getTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return myDate;
    }
    

    /**
     * Triggers the view's click handler from code with the click sound turned off, then turns the
     * sound back on.
     */
    public void performView(View v) {
        v.setSoundEffectsEnabled(false);// 设置点击音效关闭
        v.performClick();// 触发点击
        v.setSoundEffectsEnabled(true);
    }
}
