/*
 * Builds and submits a report form made of indicator rows, with an attached-image section, inside
 * the activity shell supplied by BaseActivity. initSet reads the intent extras and posts one of
 * two load requests: the add endpoint for a new report or the edit endpoint for an existing one.
 * Each NetWorkPost is given mHandler and a message code, and the handler parses the JSON reply and
 * passes the indicator list to the form builders on the UI thread. Form rows created by addTime
 * register their quota id in the shared map, and their pickers overwrite those values. The save
 * and report buttons both serialize that map, plus the image fragment's attachment ids, and post
 * them; replies on codes 11 and 12 close the activity on success.
 */
package com.meltavel.activity.report;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.meltavel.data.Response;
import com.meltavel.data.RpReportItem;
import com.meltavel.data.ZqResponse;
import com.meltavel.data.ZqResponseEntity;
import com.meltavel.function.TimePickerView.TimePickerView;
import com.meltavel.function.TimePickerView.TimePickerView.OnTimeSelectListener;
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

public class ZqReportContentActivityDuplicated extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Indicator entities from the latest load reply; codes 1 and 2 replace it wholesale before the
	 * form is built from it.
	 */
	List<ZqResponseEntity> list;
	/**
	 * Quota id to current report value. addTime seeds it with the loaded value, the date pickers
	 * overwrite it, and both submit dialogs read every entry. It is created in initSet, so that
	 * must run before any row is added.
	 */
	HashMap<String, String> map;
	/**
	 * Only the time-block layouts added by addTime land here; disableChildView walks this list to
	 * make the form read-only.
	 */
	ArrayList<View> viewList; //保存表单内容的集合，包括输入框，时间选择蓝，图标选择蓝
	
	/**
	 * Single fragment instance shared by the attachment upload, the attachment-id collection at
	 * submit time and onActivityResult forwarding.
	 */
	ImageFragment imageFragment;
	/**
	 * Begun once in initSet and committed by addFragment or loadFragment; a FragmentTransaction
	 * can be committed only once, so only one of those two may run per activity.
	 */
	FragmentTransaction ft;
	
	private LinearLayout ll_sv_inner;

    private String status;
    private String topic_staus;

    private ScrollView scrollView;
    private Button btn_save, btn_report;
    /**
     * Filled only from the edit reply (code 2) alongside the indicator list.
     */
    List<Attachments> attachmentsList;
    FragmentManager fm;
    /**
     * All four come from intent extras. is_upload equal to "1" makes both submit paths send the
     * image fragment's file list with the post.
     */
    private String sect_id, report_topic_id, report_main_id, is_upload;

    @Override
    protected void initView() {
        super.initView();
        // The inflated form is appended to the base class's mLinearLayout. The views looked up
        // below must exist before initSet, which hides the buttons and attaches listeners.
        View view = getLayoutInflater().inflate(R.layout.zqsb_sbnr, null);
        mLinearLayout.addView(view);
        scrollView = (ScrollView) view.findViewById(R.id.sv_scroll_view);
        ll_sv_inner = (LinearLayout) view.findViewById(R.id.ll_sv_inner);
        btn_save = (Button) view.findViewById(R.id.btn_save);
        btn_report = (Button) view.findViewById(R.id.btn_report);
        viewList = new ArrayList<>();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates it, here the activity's
     * own thread. Each NetWorkPost sends its reply string as msg.obj under the code it was given.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Reveals the save and report buttons that initSet hid while content was loading.
                case 100:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCommitButton();
                        }
                    });
                    break;

                // Reply to the save post. Flag "1" toasts and closes; flag "0" shows the server
                // message in a dismissible dialog and keeps the form open for another try. Any
                // other flag, or a reply recognised as a network error, goes to showErrorFinish.
                case 11:
                    String json11 = (String) msg.obj;
                    if (!isNetWorkErrorJson(json11)) {
                        Response response = (Response) ObjectUtil
                                .JsonToObject(json11, Response.class);
                        if (StringUtil.equals("1", response.getFlag())) {
                            Toast.makeText(ZqReportContentActivityDuplicated.this, "保存成功", Toast.LENGTH_LONG).show();
                            ZqReportContentActivityDuplicated.this.finish();
                        } else if (StringUtil.equals("0", response.getFlag())) {
                            CustomDialog.showBuilderCancelable(
                                    ZqReportContentActivityDuplicated.this,
                                    "错误提示", response.getMessage() + "", "确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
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

                // Reply to the report post; same flag handling as save, except that the buttons
                // are hidden before the activity closes.
                case 12:
                    String json12 = (String) msg.obj;
                    Log.e("json12", json12);
                    if (!isNetWorkErrorJson(json12)) {
                        Response response = (Response) ObjectUtil
                                .JsonToObject(json12, Response.class);
                        if (StringUtil.equals("1", response.getFlag())) {
                            btn_report.setVisibility(View.GONE);
                            btn_save.setVisibility(View.GONE);
                            Toast.makeText(ZqReportContentActivityDuplicated.this, "上报成功", Toast.LENGTH_LONG).show();
                            ZqReportContentActivityDuplicated.this.finish();
                        } else if (StringUtil.equals("0", response.getFlag())) {
                            CustomDialog.showBuilderCancelable(
                                    ZqReportContentActivityDuplicated.this,
                                    "错误提示", response.getMessage() + "", "确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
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

                // Reply to the new-report request. The message field is a JSON array of indicator
                // entities. Unlike the submit replies, there is no "0" branch: any flag other than
                // "1" is treated as an error.
                case 1:
                    String json = (String) msg.obj;
                    Log.e("json", json);
                    if (!isNetWorkErrorJson(json)) {
                        Response response = (Response) ObjectUtil
                                .JsonToObject(json, Response.class);
                        if (StringUtil.equals("1", response.getFlag())) {
                            list = JSON.parseArray(response.getMessage(), ZqResponseEntity.class);
                            ZqReportContentActivityDuplicated.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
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

                // Reply to the edit request. Here the message field is itself a JSON object
                // holding both the indicator list and the stored attachments.
                case 2:
                    String json2 = (String) msg.obj;
                    Log.e("json", json2);
                    if (!isNetWorkErrorJson(json2)) {
                        Response response = (Response) ObjectUtil
                                .JsonToObject(json2, Response.class);
                        if (StringUtil.equals("1", response.getFlag())) {
                            // The message string is parsed a second time, since the outer Response
                            // carries it as text.
                            ZqResponse responseList = (ZqResponse) ObjectUtil.JsonToObject(response.getMessage(), ZqResponse.class);
                            list = responseList.getQuota();
                            attachmentsList = responseList.getAttachements();
                            ZqReportContentActivityDuplicated.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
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
        }
    };

    /**
     * 请求新建上报时的指标数据
     */
    private void InsertReportRequest() {
        // A new report is identified only by its topic, and the reply arrives on code 1.
        Map<String, String> map = new HashMap<>();
        map.put("report_topic_id", report_topic_id);
        TaskExecutor.Execute(new NetWorkPost(this, "/v6/cspreport/addSDO.do",
                mHandler, 1)
                .setHttpPath("https://api.report.example/web/app")
                .setMapOfData(map));
    }

    private void LoadReportData() {
        // An existing report needs both the topic and main id; the reply arrives on code 2, which
        // also carries attachments.
        Map<String, String> map = new HashMap<>();
        map.put("report_topic_id", report_topic_id);
        map.put("report_main_id", report_main_id);
        Log.e("method", "LoadReportData");
        TaskExecutor.Execute(new NetWorkPost(this, "/v6/cspreport/editSDO.do",
                mHandler, 2)
                .setHttpPath("https://api.report.example/web/app")
                .setMapOfData(map));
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
        // Both buttons stay hidden until something makes them visible again, so nothing can be
        // submitted before content has loaded.
        btn_save.setVisibility(View.GONE);
        btn_report.setVisibility(View.GONE);
        setTitleMessage("上报内容");
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        imageFragment = new ImageFragment();
        // Reset here rather than at construction, so every load starts from an empty quota map.
        map = new HashMap<>();
        // A missing or empty report_main_id means no stored report exists yet, so the add path is
        // used; any other value loads the saved report for editing.
        if (StringUtil.equals("", report_main_id) || report_main_id == null)
            InsertReportRequest();
        else
            LoadReportData();
        btn_save.setOnClickListener(this);
        btn_report.setOnClickListener(this);
    }

    public void showCommitButton() {
        btn_save.setVisibility(View.VISIBLE);
        btn_report.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                //强行获取控件焦点
                btn_save.setFocusable(true);
                btn_save.setFocusableInTouchMode(true);
                btn_save.requestFocus();

                CustomDialog.showBuilderTwo(
                        ZqReportContentActivityDuplicated.this,
                        "提示", "是否确认保存?",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                // One RpReportItem is built per map entry. HashMap iteration order
                                // is unspecified, so the list order does not follow the on-screen
                                // row order.
                                String key;
                                Set<String> keys = map.keySet();
                                List<RpReportItem> list = new ArrayList<>();

                                for (String aKey : keys) {
                                    RpReportItem rpi = new RpReportItem();
                                    key = aKey;
                                    rpi.setQuotaid(key);
                                    if ("".equals(map.get(key)))
                                        rpi.setReport_info("");
                                    else
                                        rpi.setReport_info(map.get(key));
                                    list.add(rpi);
                                    Log.e(key, map.get(key) + "---\n");
                                }

                                Map<String, String> m = new HashMap<>();
                                m.put("sect_id", sect_id);
                                m.put("report_topic_id", report_topic_id);
                                m.put("list", JSON.toJSONString(list));

                                // Joins the non-null attachment ids with commas and then trims the
                                // trailing comma. For example, ids 7, null and 9 give "7,9," and
                                // then "7,9". With no ids the value stays an empty string.
                                String att_id_s = "";
                                for (int i = 0; i < imageFragment.mList.size(); i++) {
                                    if (imageFragment.mList.get(i).getAttch_id() != null)
                                        att_id_s += imageFragment.mList.get(i).getAttch_id() + ",";
                                }
                                //如果末尾是','就去掉
                                if (att_id_s.endsWith(",")) {
                                    att_id_s = att_id_s.substring(0, att_id_s.length() - 1);
                                }
                                m.put("att_id_s", att_id_s);

                                Log.e("m", m.toString());

                                // Both branches post to the same endpoint with the same fields and
                                // reply code 11; only the "1" case also hands over the fragment's
                                // file list for upload.
                                if (StringUtil.equals("1", is_upload)) {
                                    TaskExecutor.Execute(new NetWorkPost(ZqReportContentActivityDuplicated.this, "/v6/cspreport/addokSDO.do",
                                            mHandler, 11)
                                            .setHttpPath("https://api.report.example/web/app")
                                            .setMapOfData(m)
                                            .setListOfAttachments(imageFragment.mList));
                                }
                                else
                                    TaskExecutor.Execute(new NetWorkPost(ZqReportContentActivityDuplicated.this, "/v6/cspreport/addokSDO.do",
                                            mHandler, 11)
                                            .setHttpPath("https://api.report.example/web/app")
                                            .setMapOfData(m));
                                dialog.dismiss();
                            }
                        }
                );
                break;
            case R.id.btn_report:
                //强行获取控件焦点
                btn_report.setFocusable(true);
                btn_report.setFocusableInTouchMode(true);
                btn_report.requestFocus();

                // Same payload as save, but sent to the report endpoint with reply code 12. The
                // confirmation text warns that the report cannot be changed after submission.
                CustomDialog.showBuilderTwo(
                        ZqReportContentActivityDuplicated.this,
                        "提示", "上报后则不能再修改，是否上报?",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                String key;
                                // Builds the same per-quota item list as the save path, without
                                // logging.
                                Set<String> keys = map.keySet();
                                List<RpReportItem> list = new ArrayList<>();

                                for (String aKey : keys) {
                                    RpReportItem rpi = new RpReportItem();
                                    key = aKey;
                                    rpi.setQuotaid(key);
                                    if ("".equals(map.get(key)))
                                        rpi.setReport_info("");
                                    else
                                        rpi.setReport_info(map.get(key));
                                    list.add(rpi);
                                }

                                Map<String, String> m = new HashMap<>();
                                m.put("sect_id", sect_id);
                                m.put("report_topic_id", report_topic_id);
                                m.put("list", JSON.toJSONString(list));

                                // Same comma join and trailing-comma trim as in the save path.
                                String att_id_s = "";
                                for (int i = 0; i < imageFragment.mList.size(); i++) {
                                    if (imageFragment.mList.get(i).getAttch_id() != null)
                                        att_id_s += imageFragment.mList.get(i).getAttch_id() + ",";
                                }
                                //如果末尾是','就去掉
                                if (att_id_s.endsWith(",")) {
                                    att_id_s = att_id_s.substring(0, att_id_s.length() - 1);
                                }
                                m.put("att_id_s", att_id_s);

                                // As in save, is_upload "1" is the only case that attaches the
                                // image files.
                                if (StringUtil.equals("1", is_upload)) {
                                    TaskExecutor.Execute(new NetWorkPost(ZqReportContentActivityDuplicated.this, "/v6/cspreport/doreportSDO.do",
                                            mHandler, 12)
                                            .setHttpPath("https://api.report.example/web/app")
                                            .setMapOfData(m)
                                            .setListOfAttachments(imageFragment.mList));
                                }
                                else
                                    TaskExecutor.Execute(new NetWorkPost(ZqReportContentActivityDuplicated.this, "/v6/cspreport/doreportSDO.do",
                                            mHandler, 12)
                                            .setHttpPath("https://api.report.example/web/app")
                                            .setMapOfData(m));
                                dialog.dismiss();
                            }
                        });
                break;
        }

    }

    public void disableChildView() {
        // Disables every time block registered by addTime, which stops their pickers from opening.
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).setEnabled(false);
        }
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards all results to the image fragment so it receives the results of activities it
		// started.
		imageFragment.onActivityResult(requestCode, resultCode, data);
	}

	//添加图标fragment
	public void addFragment(){
		// The fragment is appended inside ll_sv_inner after any rows already added.
		ft.add(R.id.ll_sv_inner, imageFragment);
		ft.commit();
		// commit() only schedules the transaction, so the fragment's setup is posted to run after
		// it has been attached. The limit of 4 caps the number of images.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				imageFragment.setMax(4);
				imageFragment.showTextVaule();

			}
		});
	}
	//加载图标fragment并显示已有附件
	public void loadFragment(final List<Attachments> list){

		// Same attach-then-post sequence as addFragment, but also loads existing attachments into
		// the fragment.
		ft.add(R.id.ll_sv_inner, imageFragment);
		ft.commit();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				imageFragment.setMax(4);
				imageFragment.showTextVaule();
				imageFragment.setImageList(list);
				// When status is "02" or topic_status is "03", the section becomes display-only.
				// The limit shrinks to the number of existing images, and an empty list hides the
				// section entirely.
				if (StringUtil.equals("02", status) ||
						StringUtil.equals("03", topic_staus))
				{
					if (list.size() > 0){
						imageFragment.setMax(list.size());
						imageFragment.showReportValue();
						imageFragment.mOnItemClickListener.setmIsShow("0");
					}else {
						imageFragment.setVisibility(View.GONE);
					}

				}
			}
		});

	}

	//添加时间空间，即TimePickerView
	public View addTime(String qAttr,String tag, String qName, final String quotaId, String reportInfo){
		// Each call appends one row to ll_sv_inner and records it in viewList, and returns the
		// inflated view.
		View view = LayoutInflater.from(this).inflate(R.layout.zqsb_time, null);
		final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_time_block);
		linearLayout.setTag(tag);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_time_title);	//左边标题项提示
		tv_title.setText(qName);
		final TextView tvTime = (TextView) view.findViewById(R.id.tv_time);		//初始值
		// Stored immediately so an untouched row still goes out unchanged on save or report.
		map.put(quotaId, reportInfo);
		//区分年月日时间控件
		if (StringUtil.equals("06", qAttr)) {
			if (StringUtil.equals("",reportInfo)) {
				tvTime.setText("点击选择日期");
			}else {
				// A 10-character value is already in "yyyy-MM-dd" form. Anything else is read as
				// compact digits, so "YYYYMMDD" is shown as "YYYY-MM-DD"; a non-empty value
				// shorter than 8 characters would throw here.
				if (reportInfo.length() == 10) {
					tvTime.setText(reportInfo);
				}else {
					String str=reportInfo.substring(0,4)+"-"+reportInfo.substring(4,6)+"-"+reportInfo.substring(6,8);
					tvTime.setText(str);
				}
			}
			
			linearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final TimePickerView pickerView = new TimePickerView(ZqReportContentActivityDuplicated.this, TimePickerView.Type.YEAR_MONTH_DAY);
					// The placeholder text means nothing has been chosen, so the picker opens at
					// the current date; otherwise it opens at the shown value.
					if (StringUtil.equals("点击选择日期", tvTime.getText().toString())) {
						pickerView.setTime(new Date());
					}else {
						pickerView.setTime(toDay(tvTime.getText().toString()));
					}
					pickerView.setCyclic(false);
					pickerView.setOnTimeSelectListener(new OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date) {
							tvTime.setText(getDay(date));
							// The map keeps the compact form without dashes, the same shape the
							// display branch above splits back apart.
							String value = getDay(date).replace("-", "");
							map.put(quotaId,value);
						}
					});
					pickerView.setCancelable(true);
					pickerView.show();
				}
			});
		}else {
			if (StringUtil.equals("", reportInfo)) {
				tvTime.setText("点击选择时间");
			}else {
				// A 16-character value already matches "yyyy-MM-dd HH:mm". Otherwise twelve
				// compact digits "YYYYMMDDhhmm" become "YYYY-MM-DD hh:mm"; fewer than 12
				// characters would throw.
				if (reportInfo.length() == 16) {
					tvTime.setText(reportInfo);
				}else {
					String str=reportInfo.substring(0,4)+"-"+reportInfo.substring(4,6)+"-"+reportInfo.substring(6,8)+" "+reportInfo.substring(8,10)+":"+reportInfo.substring(10,12);
					tvTime.setText(str);
				}
				
			}
			linearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final TimePickerView pickerView = new TimePickerView(ZqReportContentActivityDuplicated.this, TimePickerView.Type.ALL);
					if (StringUtil.equals("点击选择时间", tvTime.getText().toString())) {
						pickerView.setTime(new Date());
					}else {
						pickerView.setTime(toTime(tvTime.getText().toString()));
					}
					pickerView.setCyclic(false);
					pickerView.setOnTimeSelectListener(new OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date) {
							tvTime.setText(getTime(date));
							// Removing '-', ':' and the space turns "YYYY-MM-DD hh:mm" back into
							// the 12-digit form that is stored and sent.
							String value = getTime(date).replace("-", "").replace(":", "").replace(" ", "");
							map.put(quotaId,value);
						}
					});
					pickerView.setCancelable(true);
					pickerView.show();
				}
			});
		}
		viewList.add(linearLayout);
		ll_sv_inner.addView(view);
		return view;
	}

	/**
	 * 年月日时分
	 */
	public static String getTime(Date date) {
		// Display format shared by the time rows and by toTime, so a chosen value parses back on
		// the next picker open.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return  format.format(date);
	}
	
	public static String getDay(Date date) {
		// With SimpleDateFormat, a year pattern of any length other than two prints the full year,
		// so four-digit years come out the same as with "yyyy".
		SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd");
		return  format.format(date);
	}
	
	/** 
	 * 将字符串转为日期，解析失败时返回当前时间
	 */  
	public static Date toTime(String time) {
		// A new SimpleDateFormat is made on each call because instances are not thread-safe and
		// these methods are static.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d = new Date();
		try {
			d = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}
	
	public static Date toDay(String day) {
		// Parses the "yyyy-MM-dd" text shown by date rows, falling back to the current time on
		// failure just as toTime does.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date();
		try {
			d = format.parse(day);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	//无声地触发控件的点击事件
    public void performView(View view){
        // Sound effects are off only around performClick, so listeners fire without the click
        // sound and the view's sound setting is restored afterwards.
        view.setSoundEffectsEnabled(false);
        view.performClick();
        view.setSoundEffectsEnabled(true);
    }
}
