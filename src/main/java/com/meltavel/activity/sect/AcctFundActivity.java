/*
 * Loads account data for the user's stored house and shows it in up to two pager tabs. onCreate
 * calls loadData, and mHandler checks the reply. A flag of "0" shows a dialog; a flag of "1"
 * passes the message object to parseJson. parseJson repacks the sp list, the sh list and the flag
 * into one three-element array. analyzeJson reads that array by index: element 0 builds the
 * AcctFundFragment tab, element 1 builds the AcctSaleFragment tab, and element 2 supplies the
 * flag. The title strip is shown only when both tabs exist.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.activity.R;
import com.meltavel.common.activity.ColumnViewPagerActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.AcctMoneyInfo;
import com.meltavel.data.AcctWater;
import com.meltavel.enums.Acct;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.textview.CheckableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小区资金
 */
public class AcctFundActivity extends ColumnViewPagerActivity {
    private AcctFundFragment mAcctFundFragment;
    private AcctSaleFragment mAcctSaleFragment;
    /**
     * analyzeJson sets this before calling defaultSetTitleData, because initTitleItem sizes each
     * title with it.
     */
    private int mColumnWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage(R.string.xiaoquweixiuzijin);
        // The strip stays hidden until analyzeJson finds that two tabs exist.
        mHorizontalScrollView.setVisibility(View.GONE);
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        // The request is keyed only by the house id kept in shared user data.
        map.put("hou_id", SharedUtil.getUser(this, "hou_id"));
        TaskExecutor.Execute(new NetWorkPost(this,
                "/v4/owneracct/getSectAcctInfoSDO.do", mHandler).setMapOfData(map).setHttpPath("https://www.housing-service.example/wyweb/appyzbx"));
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            Loge("-->", json);
            if (!isNetWorkErrorJson(json)) {
                // showErrorJsonFinish returning true means it has already dealt with the reply, so
                // parsing is skipped.
                if (!showErrorJsonFinish(json)) {
                    JSONObject object = JSON.parseObject(json);

                    String flag = object.getString("flag");

                    // "0" means no section info for this house and shows a dialog. Any flag other
                    // than "0" or "1" leaves the screen unchanged.
                    if (flag.equals("0")) {
                        CustomDialog.showBuilderCancelableOneFinish(AcctFundActivity.this,
                                "本房屋没有查询到小区信息！");
                        return;
                    } else if (flag.equals("1")) {
                        parseJson(object.getJSONObject("message").toString());
                    }
                }
            } else {
                // The retry listener dismisses the dialog and calls loadData again.
                showErrorJsonAgainFinsh(json, new OnClickListener());
            }
        }
    };

    /**
     * 解析新json
     *
     * @param json
     */
    private void parseJson(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            StringBuilder stringBuilder = new StringBuilder();
            // An empty or missing sp or sh becomes "[]", so the array always has three elements at
            // fixed positions. For example, sp "[[a],[b],[c]]", an empty sh and flag "kh" give
            // "[[[a],[b],[c]],[],{"flag":"kh"}]".
            stringBuilder.append("[").append(TextUtils.isEmpty(object.getString("sp")) ? "[]" : object.getString("sp")).append(",")
                    .append(TextUtils.isEmpty(object.getString("sh")) ? "[]" : object.getString("sh")).append(",")
                    .append("{")
                    .append("\"flag\":\"")
                    .append(object.getString("flag"))
                    .append("\"}")
                    .append("]");
            Loge("-->", stringBuilder.toString());
            analyzeJson(stringBuilder.toString());
        } catch (Exception e) {
            Loge(e.toString());
            CustomDialog.showBuilderCancelableOneFinish(this, getString(R.string.shujuyichang));
        }
    }

    /**
     * 解析数据
     *
     * @param json
     */
    private void analyzeJson(String json) {
        try {
            JSONArray jsonArray = JSON.parseArray(json);
            //公共
            String temp = jsonArray.get(0).toString();
            // The class array gives the type for each inner array: AcctMoneyInfo first, then
            // AcctWater twice, matching how AcctFundFragment reads list.get(0), get(1) and get(2).
            Class<?>[] clazz = {AcctMoneyInfo.class, AcctWater.class, AcctWater.class};
            List<Object[]> list = ObjectUtil.JsonArryToObj(temp, clazz);
            //设置数据
            List<Fragment> listFragment = new ArrayList<>();
            List<Integer> listTitle = new ArrayList<>();
            // The fund tab is added only when element 0 converts to a non-empty list; its flag
            // comes from element 2.
            boolean isFundEmpty = ObjectUtil.isEmpty(list);
            if (!isFundEmpty) {
                mAcctFundFragment = new AcctFundFragment();
                mAcctFundFragment.setData(Acct.Fund, list, jsonArray.getJSONObject(2).getString("flag"));
                listFragment.add(mAcctFundFragment);
                listTitle.add(R.string.shangpinfang);
            }
            //售后房部分
            List<List<Object[]>> listSaleData = new ArrayList<>();
            JSONArray jsonArraySale = JSON.parseArray(jsonArray.getJSONArray(1).toString());
            boolean isSaleEmpty = true;
            // Each entry of sh is one group converted with the same class layout. Empty groups are
            // still kept in listSaleData, but isSaleEmpty only turns false once some group has
            // data.
            for (int i = 0; i < jsonArraySale.size(); i++) {
                List<Object[]> temp1 = new ArrayList<>();
                temp1 = ObjectUtil.JsonArryToObj(jsonArraySale.getString(i), clazz);
                listSaleData.add(temp1);
                if (isSaleEmpty && !ObjectUtil.isEmpty(temp1)) isSaleEmpty = false;
            }
            if (!isSaleEmpty) {
                mAcctSaleFragment = new AcctSaleFragment();
                mAcctSaleFragment.setData(listSaleData);
                listFragment.add(mAcctSaleFragment);
                listTitle.add(R.string.shouhoufang);
            }
            //设置
            mPagerAdapter.refresh(listFragment);
            mPagerAdapter.notifyDataSetChanged();
            int size = listTitle.size();
            // With zero or one title the strip stays hidden. With two, each title gets half the
            // screen width and the first tab is checked.
            if (size != 2) {
                mHorizontalScrollView.setVisibility(View.GONE);
            } else {
                mColumnWidth = DisplayUtil.getWidthPercent(0.5);
                setLineWidth(mColumnWidth);
                defaultSetTitleData(listTitle);
                mHorizontalScrollView.setVisibility(View.VISIBLE);
                setChecked(0);
            }
        } catch (Exception e) {
            Loge(e.toString());
            CustomDialog.showBuilderCancelableOneFinish(this, getString(R.string.shujuyichang));
        }
    }

    /**
     * 错误弹窗提示点击事件
     */
    private class OnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!isFastDoubleClick()) {
                CloseUtil.dismiss(dialog);
                loadData();
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initTitleItem(int title, int position, int count) {
        // A separator goes before every title except the first, so two titles give title, line,
        // title.
        if (position != 0)
            addLine();
        CheckableTextView item = (CheckableTextView) getLayoutInflater().inflate(R.layout.custom_activity_horizontal_scrollview_title_item, null);
        mCheckedTextView[position] = item;
        item.setText(title);
        item.setLayoutParams(new LinearLayout.LayoutParams(mColumnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        item.setOnCheckedChangeListener(new OnItemCheckedChangeListener(position));
        mHorizontalScrollView.addViewOfLinearLayout(item);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void addLine() {
        View view = getLayoutInflater().inflate(R.layout.line_vertical_gray, null);
        view.setBackgroundResource(R.color.bg_gray);
        // The separator is 1 px wide and fills the strip's height.
        mHorizontalScrollView.addViewOfLinearLayout(view, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
