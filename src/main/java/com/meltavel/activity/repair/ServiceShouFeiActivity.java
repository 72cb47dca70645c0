/*
 * Shows the fee standard of one service unit, passed in as the serializable "Profession_unit"
 * extra. initView builds the header and the column title row, then reads that unit. initSet fills
 * in the unit's name, service content, range, rating and image. onCreate calls loadView, which
 * posts pu_id to the server. mHandler parses the reply into Ser_standard rows for the list and a
 * Profession_unit whose fees build a note below it. mProfessionUnit is set in initView and read by
 * initSet and loadView, so it must be set before either runs.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.CodesItem;
import com.meltavel.data.Profession_unit;
import com.meltavel.data.Ser_standard;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.ResourceUtil;
import com.meltavel.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：收费标准
 */
@SuppressLint("InflateParams")
public class ServiceShouFeiActivity extends BaseActivity {
    /**
     * When the returned pu_name equals this constant, the note uses the fixed
     * shoufeibeizhu_fengxian text instead of the fee-based one.
     */
    private static final String NAME = "奉贤区房屋应急中心";
    private Adapter mAdapter;
    private Profession_unit mProfessionUnit;
    @ViewInject(R.id.lv_list_view)
    private ListView mListView;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            // Error replies are ignored, leaving the list and note empty.
            if (!isErrorJson(json)) {
                Class<?>[] pClass = new Class<?>[]{Ser_standard.class, Profession_unit.class};
                // Entry 0 is read as the Ser_standard rows and entry 1 as the unit, so the order
                // of pClass has to follow the order of arrays in the reply.
                List<Object[]> list = ObjectUtil.JsonArryToObj(json, pClass);
                if (ObjectUtil.isEmpty(list)) {
                    return;
                }
                Object[] objects = list.get(0);
                mAdapter.refresh(objects);
                mAdapter.notifyDataSetChanged();
                Profession_unit pu = (Profession_unit) list.get(1)[0];

                String content;
                if (NAME.equals(pu.getPu_name())) {
                    content = getString(R.string.shoufeibeizhu_fengxian);
                } else {
                    // A missing fee shows as "0"; for example a day fee of "30" and an empty night
                    // fee format shoufeibeizhu with "30" and "0".
                    String day_out_fee = "0", night_out_fee = "0";
                    if (!ObjectUtil.isEmpty(pu.getDay_out_fee())) {
                        day_out_fee = pu.getDay_out_fee();
                    }
                    if (!ObjectUtil.isEmpty(pu.getNight_out_fee())) {
                        night_out_fee = pu.getNight_out_fee();
                    }
                    content = getString(R.string.shoufeibeizhu, day_out_fee, night_out_fee);
                }

                // The note is a new TextView added to mLayoutPingJia, made multi-line, top-left
                // aligned and full width.
                TextView tv_pp = (TextView) getLayoutInflater().inflate(R.layout.view_one_tv, null);
                tv_pp.setText(content);
                tv_pp.setSingleLine(false);
                tv_pp.setGravity(Gravity.LEFT | Gravity.TOP);
                // The text size comes from R.dimen.text_com through ResourceUtil.getXmlDef.
                tv_pp.setTextSize(ResourceUtil.getXmlDef(ServiceShouFeiActivity.this, R.dimen.text_com));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv_pp.setLayoutParams(lp);
                mLayoutPingJia.addView(tv_pp);
            }
        }
    };
    @ViewInject(R.id.ll_bj)
    private LinearLayout mLayoutPingJia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleMessage(R.string.shoufeibiaozhun);

        View header = getLayoutInflater().inflate(R.layout.activity_service_shoufeilist, null);
        mLinearLayout.addView(header);
        // Injection runs after the header is added to mLinearLayout, so the @ViewInject fields can
        // be found in it.
        ViewUtils.inject(this);

        // The same row layout serves as the column header and as each fee row in the adapter, so
        // the titles line up with the values.
        header = getLayoutInflater().inflate(R.layout.activity_service_shoufeilists, null);
        TextView textView = (TextView) header.findViewById(R.id.tv_one);
        textView.setText(R.string.xiangmu);
        textView = (TextView) header.findViewById(R.id.tv_two);
        textView.setText(R.string.jisuandanwei);
        textView = (TextView) header.findViewById(R.id.tv_three);
        textView.setText(R.string.shoufei);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_title);
        linearLayout.addView(header);

        mAdapter = new ServiceShoufeiAdapter();
        // If this extra is missing, mProfessionUnit is null and initSet and loadView throw a
        // NullPointerException when they use it.
        mProfessionUnit = (Profession_unit) getIntent().getSerializableExtra("Profession_unit");
    }

    @Override
    protected void initSet() {
        super.initSet();
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);
        mListView.setSelector(android.R.color.transparent);
        mListView.setBackgroundResource(android.R.color.transparent);

        String content = getString(R.string.fuwuneirong) + getStringMaoHao() + mProfessionUnit.getPu_sername();
        TextView tv_std_name = (TextView) findViewById(R.id.tv_std_name);
        tv_std_name.setText(content);

        TextView tv_pu_name = (TextView) findViewById(R.id.tv_pu_name);
        tv_pu_name.setText(mProfessionUnit.getPu_name());

        // Same mapping as the list screen: each comma-separated HPB id is shown as its display
        // value, joined with commas.
        String[] strings = StringUtil.splitInNull(mProfessionUnit.getPu_ser_range(), ",");// 服务范围
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strings.length; i++) {
            sb.append(CodesItem.getValue(CodesItem.HPB_ID, strings[i]));
            if (i != strings.length - 1) {
                sb.append(",");
            }
        }

        TextView tv_pu_ser_range = (TextView) findViewById(R.id.tv_pu_ser_range);
        tv_pu_ser_range.setText(getString(R.string.fuwufanwei) + getStringMaoHao() + sb.toString());

        RatingBar ratingBar = (RatingBar) findViewById(R.id.rb_star);
        // The rating is disabled so the user cannot change it.
        ratingBar.setEnabled(false);
        // An empty est_lel leaves the rating unset; otherwise the rating must be a numeric string.
        if (!ObjectUtil.isEmpty(mProfessionUnit.getEst_lel())) {
            ratingBar.setRating(Float.parseFloat(mProfessionUnit.getEst_lel()));
        }
        SimpleDraweeView imageView = (SimpleDraweeView) findViewById(R.id.iv_pu);
        ImageLoading.ImageLoader(mProfessionUnit.getPu_path(), imageView, ImageLoading.getOptions(R.drawable.service_csp));
    }

    private void loadView() {
        Map<String, String> map = new HashMap<>();
        map.put("pu_id", mProfessionUnit.getPu_id());

        // No request id is passed, and mHandler treats every message it gets as this reply.
        TaskExecutor.Execute(new NetWorkPost(this, "/service/getSerStandardSDO.do", mHandler).setMapOfData(map));
    }

    private class ServiceShoufeiAdapter extends Adapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ControlView control;
            if (convertView == null || convertView.getTag() == null) {
                control = new ControlView();

                convertView = getLayoutInflater().inflate(R.layout.activity_service_shoufeilists, null);
                control.tv_one = (TextView) convertView.findViewById(R.id.tv_one);
                control.tv_two = (TextView) convertView.findViewById(R.id.tv_two);
                control.tv_three = (TextView) convertView.findViewById(R.id.tv_three);

                convertView.setTag(control);
            } else {
                control = (ControlView) convertView.getTag();
            }
            // Each row shows the item name, its unit of charge and its fee from one Ser_standard.
            Ser_standard std = (Ser_standard) getItem(position);
            control.tv_one.setText(std.getPu_si_name());
            control.tv_two.setText(std.getSer_unit());
            control.tv_three.setText(std.getStd_fee());
            return convertView;
        }

        private class ControlView {
            TextView tv_one;
            TextView tv_two;
            TextView tv_three;
        }
    }
}
