/*
 * Shows a household's property-fee summary and lets the user pick unpaid bills and submit them for
 * payment. loadView posts the house id to the bill-detail endpoint, and the handler's case 1 fills
 * the address and amount labels from the reply. Bills picked in PayPropertyMoneyActivity come back
 * through onActivityResult. They are kept in mList and shown as one summed adapter row plus a
 * total row. The pay button runs PayUnpaidTask, whose reply (case 2) opens PayBankActivity, and a
 * successful return from there clears the selection and reloads. Replies reach mHandler, which
 * dismisses mDialog after every message.
 */
package com.meltavel.activity.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.common.listener.onclick.OnClickFinishListener;
import com.meltavel.common.thread.NetWorkCallBack;
import com.meltavel.common.thread.NetWorkPayPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Codes;
import com.meltavel.data.Ipay_hou_no_Pay;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.NetworkUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：物业缴费
 */
@SuppressLint("InflateParams")
public class PayPropertyActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener {

    @ViewInject(R.id.rl_my)
    private RelativeLayout mLayoutAdd;
    @ViewInject(R.id.lv_list_view)
    private ListView mListView;
    @ViewInject(R.id.iv_line)
    private ImageView mImageLine;
    @ViewInject(R.id.imageview_pay)
    private ImageView mImageView;

    @ViewInject(R.id.btn_pay)
    private Button mButton;
    /**
     * Holds at most the one summary row built in onActivityResult; getCount adds a total row after
     * it.
     */
    private PayAdapter mAdapter;

    /**
     * Progress dialog shared by loadView and the pay click; every handler message dismisses it.
     */
    private Dialog mDialog;
    /**
     * Bills selected for payment. PayUnpaidTask sends one bill_detail_id per element, and an empty
     * list blocks the pay click.
     */
    private List<Ipay_hou_no_Pay> mList;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            Loge("pay_json", json);
            switch (msg.what) {
                case 1:
                    // 物业缴费
                    String[] flag = {"flag", "hou_addr", "receivable", "zje", "wj"};
                    Map<String, String> map = ObjectUtil.JsonToMap(json, flag);
                    // A network-error flag shows a retry dialog whose positive button is handled
                    // by this activity's onClick(DialogInterface, int), which reloads the page.
                    if (isNetWorkErrorJson(map.get(flag[0])))
                        // 异常提示
                        CustomDialog.showBuilderCancelable(PayPropertyActivity.this, getString(R.string.yichangtishi), ErrorUtil.getErrorFromJson(map.get(flag[0])),
                                getString(R.string.zaishiyici), PayPropertyActivity.this, getString(R.string.quxiao), new OnClickFinishListener(PayPropertyActivity.this));
                    else if (!showErrorJsonFinish(map.get(flag[0]))) {
                        // Falls back to the address cached for the user when the reply has none.
                        String s = ObjectUtil.isEmpty(map.get(flag[1])) ? SharedUtil.getUser(PayPropertyActivity.this, flag[1]) : map.get(flag[1]);
                        ((TextView) findViewById(R.id.tv_addr)).setText(getString(R.string.fangwudizhim) + s);

                        // isEmpty turns a missing or "0" amount into "0.00", so a receivable of
                        // "0" displays as 0.00.
                        String temp = getString(R.string.meiyueyingjiaowuyefeim) + isEmpty(map.get(flag[2])) + getString(R.string.yuan);
                        ((TextView) findViewById(R.id.tv_month)).setText(temp);
                        temp = getString(R.string.yingjiao) + getString(R.string.rmb) + isEmpty(map.get(flag[3]));
                        ((TextView) findViewById(R.id.tv_must)).setText(temp);
                        temp = getString(R.string.weijiao) + getString(R.string.rmb) + isEmpty(map.get(flag[4]));
                        ((TextView) findViewById(R.id.tv_not)).setText(temp);
                    }
                    break;

                case 2:
                    // 保存修缴基金账单
                    String[] flag2 = {"flag", "pay_batch_no", "order_remark", "money"};
                    Map<String, String> map2 = ObjectUtil.JsonToMap(json, flag2);
                    if (!showErrorJson(map2.get(flag2[0]))) {
                        // 跳转
                        Intent intent = new Intent(PayPropertyActivity.this, PayBankActivity.class);
                        // Forwards all four parsed fields, including flag, to PayBankActivity
                        // under their JSON key names. Request code 0 makes a RESULT_OK return
                        // reset and reload the page.
                        for (int i = 0; i < flag2.length; i++)
                            intent.putExtra(flag2[i], map2.get(flag2[i]));
                        startActivityForResult(intent, 0);
                    }
                    // 按钮
                    mButton.setEnabled(true);
                    break;

                default:
                    break;
            }
            // Runs for every message, so both the loading and the processing dialogs close here.
            CloseUtil.dismiss(mDialog);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView();
    }

    @Override
    protected void initView() {
        super.initView();
        // The inflated page goes into the base class's mLinearLayout before ViewUtils.inject, so
        // the @ViewInject fields resolve against it.
        View view = getLayoutInflater().inflate(R.layout.activity_pay_property, null);
        mLinearLayout.addView(view);
        ViewUtils.inject(this);
        mAdapter = new PayAdapter();
        mList = new ArrayList<Ipay_hou_no_Pay>();
    }

    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage(R.string.yijianjiaofei);
        mLinearLayout.setBackgroundResource(R.color.bg_gray);
        mButton.setOnClickListener(this);
        mLayoutAdd.setOnClickListener(this);
        // The header's action view opens the history screen; onClick matches it by R.id.tv_action.
        mHeaderFragment.getActionView().setText(R.string.lishi);
        mHeaderFragment.getActionView().setOnClickListener(this);
        mListView.setSelector(android.R.color.transparent);
        mListView.setDividerHeight(0);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 加载界面
     */
    private void loadView() {
        // 对话框
        if (mDialog == null || !mDialog.isShowing())
            mDialog = ProgressDialog.showCancelable(this, "正在加载，请稍后...");
        // 加载物业费信息
        Map<String, String> map = new HashMap<String, String>();
        // Request what 1 routes the reply to the handler's summary case.
        map.put("hou_id", SharedUtil.getUser(this, "hou_id"));
        map.put("type", "1");
        TaskExecutor.Execute(new NetWorkPayPost(this, "/getBillDetailSDO.do", mHandler, 1).setMapOfData(map));
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that DateUtil reports as too fast after the previous one.
        if (DateUtil.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.rl_my:
                // 点专项基金
                startActivityForResult(new Intent(this, PayPropertyMoneyActivity.class), 1);
                break;

            case R.id.btn_pay:
                // 点缴费
                if (ObjectUtil.isEmpty(mList))
                    CustomDialog.showBuilderOne(this, R.string.qingxuanzeyingjiaodewuyefei);
                else {
                    // 设置按钮
                    mButton.setEnabled(false);
                    // 对话框
                    mDialog = ProgressDialog.showCancelable(this, "数据处理中，请稍后...");
                    // 请求
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("create_id", SharedUtil.getUser(this, "au_name"));
                    // The creator name and hou_id come from the stored user, and pay_unit from
                    // Codes.APP_WEIXIUZIJIN.
                    map.put("pay_unit", Codes.APP_WEIXIUZIJIN);
                    map.put("hou_id", SharedUtil.getUser(this, "hou_id"));
                    TaskExecutor.Execute(new PayUnpaidTask(map));
                }
                break;

            case R.id.tv_action:
                // 点历史账单
                startActivity(new Intent(this, PayPropertyHistoryActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled returns from either child screen change nothing.
        if (RESULT_OK == resultCode)
            switch (requestCode) {
                case 0:
                    // 销毁数据
                    mList = new ArrayList<Ipay_hou_no_Pay>();
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                    // 重新加载数据
                    loadView();
                    break;

                case 1:
                    // 物业费单
                    List<Ipay_hou_no_Pay> list = data.getParcelableArrayListExtra("Ipay_hou_no_Pay");
                    if (!ObjectUtil.isEmpty(list)) {
                        mList = list;
                        // 添加新的子项
                        Ipay_hou_no_Pay pay = new Ipay_hou_no_Pay();
                        // The summary row's fee is the sum of every selected bill, e.g. "120.50"
                        // and "80" give "200.50".
                        pay.setOwn_cspfee(sum(list));
                        // The last element supplies the start year-month. Characters at indexes 4
                        // and 5 of the first element's bill_date supply the end month, so that
                        // bill_date must be at least six characters long.
                        String start = DateUtil.getCNDateYM(list.get(list.size() - 1).getBill_date());
                        String end = list.get(0).getBill_date().substring(4, 6) + getString(R.string.yue);
                        pay.setPay_name(start + "-" + end + "物业费");
                        // 显示线
                        mImageLine.setVisibility(View.VISIBLE);
                        // 添加
                        mAdapter.clear();
                        // Clearing first keeps a single summary row even when bills are picked
                        // again.
                        mAdapter.add(pay);
                        mAdapter.notifyDataSetChanged();
                        // 按钮
                        if (!ObjectUtil.isEmpty(mList))
                            mButton.setEnabled(true);
                        else
                            mButton.setEnabled(false);
                    }
                    break;

                default:
                    break;
            }
    }

    /**
     * 类描述：加载页适配器
     */
    private class PayAdapter extends Adapter {

        @Override
        public int getCount() {
            // Adds one position for the total row: with one summary row getCount is 2, and
            // position 1 is the total.
            return getSize() + 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ControlView cv;
            if (view != null && view.getTag() != null)
                cv = (ControlView) view.getTag();
            else {
                cv = new ControlView();
                view = getLayoutInflater().inflate(R.layout.activity_pay_property_item, null);
                cv.iv_line = (ImageView) view.findViewById(R.id.iv_line);
                cv.iv_one = (ImageView) view.findViewById(R.id.iv_one);
                cv.tv_one = (TextView) view.findViewById(R.id.tv_one);
                cv.tv_two = (TextView) view.findViewById(R.id.tv_two);
                cv.tv_three = (TextView) view.findViewById(R.id.tv_three);
                view.setTag(cv);
            }
            // Even and odd positions swap two blue header and line drawables to stripe the rows.
            if (position % 2 == 0) {
                cv.iv_one.setImageResource(R.drawable.bg_header_blue);
                cv.iv_line.setBackgroundResource(R.drawable.line_h_blue_deep);
            } else {
                cv.iv_one.setImageResource(R.drawable.bg_header_blue_deep);
                cv.iv_line.setBackgroundResource(R.drawable.line_h_blue);
            }

            // Any position below getSize() is a data row, numbered from 1.
            if (getSize() != position) {
                Ipay_hou_no_Pay pay = (Ipay_hou_no_Pay) getItem(position);
                cv.tv_one.setText(String.valueOf(position + 1));
                cv.tv_two.setText(pay.getPay_name());
                cv.tv_three.setText(StringUtil.format2Decimal(pay.getOwn_cspfee()) + getString(R.string.yuan));
                cv.iv_line.setVisibility(View.VISIBLE);
            } else {
                // 最后一行显示合计
                cv.tv_one.setText(null);
                // With no rows the total line stays blank rather than showing 0.00.
                if (getSize() != 0) {
                    cv.tv_two.setText(R.string.heji);
                    cv.tv_three.setText(StringUtil.format2Decimal(sum(mAdapter.getList())) + getString(R.string.yuan));
                } else {
                    cv.tv_two.setText(null);
                    cv.tv_three.setText(null);
                }
                // INVISIBLE hides the total row's line but keeps its space in the layout.
                cv.iv_line.setVisibility(View.INVISIBLE);
            }

            return view;
        }

        private class ControlView {
            ImageView iv_one, iv_line;
            TextView tv_one, tv_two, tv_three;
        }
    }

    /**
     * 方法描述：金额为空时转换为"0.00"
     */
    private String isEmpty(String str) {
        // Only an empty value or exactly "0" is replaced; "0.0" or "0.00" pass through unchanged.
        if (ObjectUtil.isEmpty(str) || StringUtil.equals(str, "0"))
            return "0.00";
        else
            return str;
    }

    /**
     * 方法描述：计算列表的总金额
     */
    @SuppressWarnings("rawtypes")
    private String sum(List list) {
        // Adds the fee strings exactly with BigDecimal, then truncates to two decimals with
        // ROUND_DOWN, e.g. 10.005 + 2.1 = 12.105 gives "12.10". Each own_cspfee must be a numeric
        // string, or new BigDecimal throws.
        BigDecimal decimal = new BigDecimal(0);
        for (int i = 0; i < list.size(); i++) {
            Ipay_hou_no_Pay pay = (Ipay_hou_no_Pay) list.get(i);
            decimal = decimal.add(new BigDecimal(pay.getOwn_cspfee()));
        }
        return decimal.setScale(2, BigDecimal.ROUND_DOWN).toString();
    }

    /**
     * 物业缴费
     */
    private class PayUnpaidTask implements Runnable {
        /**
         * Form fields built on the main thread in onClick; the bill ids are added from mList when
         * the task runs.
         */
        private Map<String, String> mMap;

        private PayUnpaidTask(Map<String, String> map) {
            mMap = map;
        }

        @Override
        public void run() {
            try {
                HttpUtils http = NetworkUtil.getInstence(getApplicationContext());
                // Parameters are encoded as GBK.
                RequestParams params = new RequestParams("GBK");
                NetworkUtil.put(params, mMap);
                // Each selected bill adds another bill_detail_id parameter under the same name, so
                // the request carries a repeated key.
                for (Ipay_hou_no_Pay pay : mList)
                    params.addQueryStringParameter("bill_detail_id", pay.getBill_detail_id());
                String url = "https://pay.example/wyweb/wyfeemp/wyfeemp/commumication/billmsg/saveBillListSDO.do";
                // The callback is tagged with what 2, so the reply lands in the handler's
                // save-bill case.
                http.send(HttpRequest.HttpMethod.POST, url, params, new NetWorkCallBack(mHandler).setWhat(2));
            } catch (Exception e) {
                // A thrown exception becomes a what-2 message carrying the error text. The handler
                // then still re-enables the button and dismisses the dialog.
                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                msg.obj = ErrorUtil.getMessage(e);
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Retry button of the network-error dialog: reloads the summary and closes the dialog,
        // skipping taps reported as too fast.
        if (!isFastDoubleClick()) {
            // 重新加载数据
            loadView();
            // 销毁按钮对话框
            CloseUtil.dismiss(dialog);
        }
    }
}
