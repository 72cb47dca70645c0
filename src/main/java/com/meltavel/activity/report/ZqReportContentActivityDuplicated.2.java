package com.meltavel.activity.report;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.fragment.ImageFragment;
import com.meltavel.data.Attachments;
import com.meltavel.data.ZqResponseEntity;
import com.meltavel.function.TimePickerView.TimePickerView;
import com.meltavel.function.TimePickerView.TimePickerView.OnTimeSelectListener;
import com.meltavel.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ZqReportContentActivityDuplicated extends BaseActivity implements OnClickListener {
	
	List<ZqResponseEntity> list;
	HashMap<String, String> map;
	ArrayList<View> viewList; //保存表单内容的集合，包括输入框，时间选择蓝，图标选择蓝
	
	ImageFragment imageFragment;
	FragmentTransaction ft;
	
	private LinearLayout ll_sv_inner;

    private String status;
    private String topic_staus;


    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded to the fragment, so imageFragment must be set before any result
		// arrives.
		imageFragment.onActivityResult(requestCode, resultCode, data);
	}

	//添加图标fragment
	public void addFragment(){
		ft.add(R.id.ll_sv_inner, imageFragment);
		ft.commit();
		// Setup is posted to the handler because the commit is asynchronous and the fragment's
		// views may not exist yet.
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

		ft.add(R.id.ll_sv_inner, imageFragment);
		ft.commit();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				imageFragment.setMax(4);
				imageFragment.showTextVaule();
				imageFragment.setImageList(list);
				// In these states the attachments are shown read-only: the limit shrinks to the
				// existing count, or the block is hidden when there are none.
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
		View view = LayoutInflater.from(this).inflate(R.layout.zqsb_time, null);
		final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_time_block);
		linearLayout.setTag(tag);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_time_title);	//左边标题项提示
		tv_title.setText(qName);
		final TextView tvTime = (TextView) view.findViewById(R.id.tv_time);		//初始值
		// The incoming value is recorded first, so an untouched field still reports its original
		// value; a picker selection later overwrites this entry with digits only.
		map.put(quotaId, reportInfo);
		//区分年月日时间控件
		if (StringUtil.equals("06", qAttr)) {
			if (StringUtil.equals("",reportInfo)) {
				tvTime.setText("点击选择日期");
			}else {
				if (reportInfo.length() == 10) {
					tvTime.setText(reportInfo);
				}else {
					// Stored values without separators are split by fixed positions, e.g.
					// "20240315" becomes "2024-03-15"; any non-empty value whose length is neither
					// 10 nor at least 8 throws StringIndexOutOfBoundsException.
					String str=reportInfo.substring(0,4)+"-"+reportInfo.substring(4,6)+"-"+reportInfo.substring(6,8);
					tvTime.setText(str);
				}
			}
			
			linearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final TimePickerView pickerView = new TimePickerView(ZqReportContentActivityDuplicated.this, TimePickerView.Type.YEAR_MONTH_DAY);
					// The placeholder text doubles as the "no value yet" marker, so the picker
					// opens on the current date instead of parsing the placeholder.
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
							// The map keeps the compact form, e.g. "2024-03-15" is stored as
							// "20240315", matching what the split above expects.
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
				if (reportInfo.length() == 16) {
					tvTime.setText(reportInfo);
				}else {
					// Twelve-digit stored values are split the same way, e.g. "202403151430"
					// becomes "2024-03-15 14:30"; shorter values throw.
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
							// Stripping dashes, colons and the space turns "2024-03-15 14:30" into
							// "202403151430".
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
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return  format.format(date);
	}
	
	public static String getDay(Date date) {
		// The three-letter year pattern still prints the full four-digit year for normal dates, so
		// toDay can parse the result back.
		SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd");
		return  format.format(date);
	}
	
	/** 
	 * 将字符串转为日期，解析失败时返回当前时间
	 */  
	public static Date toTime(String time) {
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
        // Sound is switched off only around the synthetic click so that real taps afterwards still
        // make the normal click sound.
        view.setSoundEffectsEnabled(false);
        view.performClick();
        view.setSoundEffectsEnabled(true);
    }

}
