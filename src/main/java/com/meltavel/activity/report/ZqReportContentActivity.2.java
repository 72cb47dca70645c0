package com.meltavel.activity.report;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.fragment.ImageFragment;
import com.meltavel.data.Attachments;
import com.meltavel.data.ZqResponseEntity;
import com.meltavel.function.TimePickerView.TimePickerView;
import com.meltavel.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ZqReportContentActivity extends BaseActivity implements View.OnClickListener {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All results are forwarded to imageFragment, which must be set before any result arrives
        // or this throws.
        imageFragment.onActivityResult(requestCode, resultCode, data);
    }

    public void addFragment(){
    }

    public void loadFragment(List<Attachments> attachments){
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
        // Inflated without a parent; the row is attached to ll_sv_inner at the end of this method.
        View view_time = LayoutInflater.from(this).inflate(R.layout.zqsb_time, null);
        final LinearLayout ll_time_block = (LinearLayout) view_time.findViewById(R.id.ll_time_block);
        ll_time_block.setTag(id);//设置控件对应字段id
        TextView tv_time_title = (TextView) view_time.findViewById(R.id.tv_time_title);
        tv_time_title.setText(qName);//设置控件对应字段描述
        final TextView timeText = (TextView) view_time.findViewById(R.id.tv_time);
        // The map holds the unedited value until a pick replaces it, so an untouched field still
        // reports its original value.
        map.put(quotaId, reportInfo);//初始化值
        if (StringUtil.equals("06", qAttr)) {//日期
            if (StringUtil.equals("", reportInfo)) {
                timeText.setText("点击选择日期");
            } else {
                if (reportInfo.length() == 10) {
                    timeText.setText(reportInfo);
                } else {
                    // Stored values are compact digits, e.g. "20240115" becomes "2024-01-15"; any
                    // non-empty value other than 10 chars must have at least 8 chars or substring
                    // throws.
                    String summitTime = reportInfo.substring(0, 4) + "-" + reportInfo.substring(4, 6) + "-" + reportInfo.substring(6, 8);
                    timeText.setText(summitTime);
                }
            }
            //点击单行控件，弹出时间选择框
            ll_time_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final TimePickerView pvTime = new TimePickerView(ZqReportContentActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
                    // The placeholder text doubles as the "nothing chosen" marker; changing the
                    // label text here without changing the setText above breaks the check.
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
                            timeText.setText(getDay(date));
                            String temp = getDay(date);
                            // The map stores the compact form without dashes, e.g. "2024-01-15" is
                            // stored as "20240115", matching the incoming format.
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
                if (reportInfo.length() == 16) {
                    timeText.setText(reportInfo);
                } else {
                    // Compact "202401151430" becomes "2024-01-15 14:30"; any non-empty value other
                    // than 16 chars needs at least 12 chars.
                    String summitTime = reportInfo.substring(0, 4) + "-" + reportInfo.substring(4, 6) + "-" + reportInfo.substring(6, 8) + " " + reportInfo.substring(8, 10) + ":" + reportInfo.substring(10, 12);
                    timeText.setText(summitTime);
                }
            }

            //点击单行控件，弹出时间选择框
            ll_time_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final TimePickerView pvTime = new TimePickerView(ZqReportContentActivity.this, TimePickerView.Type.ALL);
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
                            String temp = getTime(date);
                            // Stripping "-", ":" and " " gives "202401151430" from "2024-01-15
                            // 14:30".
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

        // Only the clickable row is kept in viewList, while the whole inflated view goes into the
        // layout and is returned.
        viewList.add(ll_time_block);//加入集合
        ll_sv_inner.addView(view_time);//加入布局

        return view_time;
    }

    //	格式化为日期时间字符串
    public static String getTime(Date date) {
        // A new format per call, since SimpleDateFormat is not thread-safe to share.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    //	格式化为日期字符串
    public static String getDay(Date date) {
        // The pattern "yyy" still prints a four-digit year for years 1000 and later, so the output
        // stays parseable by toDay.
        SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd");
        return format.format(date);
    }


    /**
     * Parses "yyyy-MM-dd HH:mm"; on a parse failure the current time is returned instead, so the
     * picker opens at now.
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
     * Parses "yyyy-MM-dd"; on failure the current date is returned.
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
     * Clicks the view in code with the click sound muted, then turns sound back on so later user
     * taps still sound.
     */
    public void performView(View v) {
        v.setSoundEffectsEnabled(false);// 设置点击音效关闭
        v.performClick();// 触发点击
        v.setSoundEffectsEnabled(true);
    }
}
