/*
 * Builds and submits a service order for one product. The product id comes from the launching
 * intent, and the screen fetches the product detail, the price and a default address from the
 * server, then fills the form. Later steps read their values back from the views: the unit price
 * is in tv_pro_prise's tag, the quantity is in tv_order_prise's tag, and the receipt id is in
 * tv_order_addr's tag. The counter fragment reports quantity changes through onCountBack, and the
 * address and time pickers report back through onActivityResult. Submitting runs checkInput, then
 * a confirm dialog, then submitOrder. On success it opens FeatureAlertActivity and finishes this
 * screen.
 */
package com.meltavel.activity.feature;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meltavel.activity.R;
import com.meltavel.activity.feature.alert.FeatureAlertActivity;
import com.meltavel.activity.feature.model.Order_suc;
import com.meltavel.activity.feature.model.Pro_detail;
import com.meltavel.activity.feature.util.HttpUtil;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Receives quantity changes through onCountBack and handles taps on the address row, the time row
 * and the submit button in a single onClick.
 */
public class FeatureOrderActivity extends BaseActivity implements FeatureOrderCountFragment.OnFeatureCountBack, android.view.View.OnClickListener {
    private View contentView;

    private Dialog dialog;

    private TextView tv_pro_name;  //项目名称

    private TextView tv_pro_prise; //项目单价

    private TextView tv_total_prise; //项目总价

    private TextView tv_order_addr; //服务地址

    private TextView tv_order_time; //预约上门时间

    private EditText edit_memo; //备注

    private TextView tv_order_prise; //订单金额

    private Button btn_submit_order; //提交订单

    private RelativeLayout layout_addr_info, layout_time_info;

    /**
     * True only when the product detail has is_num "1". It decides whether the quantity row is
     * shown, whether a zero quantity blocks submission, and whether pro_num comes from the chosen
     * count or is fixed at "1".
     */
    private boolean isShowNum;

    private RelativeLayout rl_around;

    private TextView tv_unit;

    /**
     * Product id from the intent's "proid" extra, sent with both the detail request and the order.
     */
    private String proid;

    private RelativeLayout layout_count_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        // Inflated without a parent and then appended to the base activity's container, so each
        // findViewById below searches only this content.
        contentView = getLayoutInflater().inflate(R.layout.activity_feature_order, null);
        mLinearLayout.addView(contentView);

        tv_pro_name = (TextView) contentView.findViewById(R.id.tv_pro_name);
        tv_pro_prise = (TextView) contentView.findViewById(R.id.tv_pro_prise);
        tv_total_prise = (TextView) contentView.findViewById(R.id.tv_total_prise);
        tv_unit = (TextView) contentView.findViewById(R.id.tv_unit);
        layout_addr_info = (RelativeLayout) contentView
                .findViewById(R.id.layout_addr_info);
        layout_count_info = (RelativeLayout) contentView
                .findViewById(R.id.layout_count_info);
        rl_around = (RelativeLayout) contentView
                .findViewById(R.id.rl_around_prise_info);
        tv_order_addr = (TextView) contentView.findViewById(R.id.tv_order_addr);
        layout_time_info = (RelativeLayout) contentView
                .findViewById(R.id.layout_time_info);
        tv_order_time = (TextView) contentView.findViewById(R.id.tv_order_time);
        edit_memo = (EditText) contentView.findViewById(R.id.edit_memo);
        tv_order_prise = (TextView) contentView.findViewById(R.id.tv_order_prise);
        btn_submit_order = (Button) contentView.findViewById(R.id.btn_submit_order);
    }

    @Override
    protected void initSet() {
        super.initSet();
        // Read before loadView runs, because the detail request needs it.
        proid = getIntent().getStringExtra("proid");

        setTitleMessage("提交订单");
        isShowNum = false;
        mHeaderFragment.setHeadBackColor(0xFFF6F6F6);
        mHeaderFragment.getTitleHeader().setTextColor(0xFF333333);
        mHeaderFragment.getViewBack().setImageResource(R.drawable.feature_back);
        btn_submit_order.setOnClickListener(this);
        layout_addr_info.setOnClickListener(this);
        layout_time_info.setOnClickListener(this);
        // Called after the views are bound, since the response handler writes into them.
        loadView();
    }

    private void loadView() {

        RequestParams params = new RequestParams();

        // The server takes a form field requ_message whose value is the JSON {"message": {...}}.
        // oper_type is always sent as "2".
        Map<String, String> message = new HashMap<String, String>();
        message.put("proid", proid);
        message.put("userid", SharedUtil.getUser(this)
                .getAu_id());
        message.put("accessid", SharedUtil.getUser(this)
                .getSession_id());
        message.put("oper_type", "2");

        Map<String, Map> requ = new HashMap<String, Map>();
        requ.put("message", message);

        params.put("requ_message", new Gson().toJson(requ));

        // Kept in the dialog field so that the handler can dismiss it on either outcome.
        dialog = ProgressDialog
                .show(this);

        HttpUtil.getHttpClient().post("https://www.property-service.example/wyweb/featureshop/webeshop/api/producationSDO.do", params, responseHandler);
    }

    /**
     * Handler for the detail request. It decodes the body as GBK, parses it into Pro_detail, and
     * fills the form only when the head flag is "1". Any other flag leaves the form empty. Any
     * parse or null error is caught and printed.
     */
    private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(){
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            CloseUtil.dismiss(dialog);
            try {
                String json = new String(bytes, "GBK");
                Loge("-->Pro", json);
                Gson gson = new Gson();
                Pro_detail pro_detail = gson.fromJson(json, Pro_detail.class);


                if( pro_detail.getHead().getFlag().equals("1")) {
                    setData(pro_detail.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            CloseUtil.dismiss(dialog);
            showErrorFinish("网络连接异常");

        }
    };

    /**
     * Fills the form and stores the values later steps read back. An is_num value other than "0"
     * or "1" leaves isShowNum and the quantity row's visibility unchanged.
     */
    private void setData(Pro_detail.ProdetailInfo message) {
        if (message != null) {

            if (message.getIs_num().equals("0")) {
                isShowNum = false;
                Log.e("gone", "" + message.getIs_num());
                rl_around.setVisibility(View.GONE);
            } else if (message.getIs_num().equals("1")) {
                isShowNum = true;
                rl_around.setVisibility(View.VISIBLE);
                tv_unit.setText(message.getUnit());
            }
            tv_pro_name.setText(message.getPro_name());
            tv_pro_prise.setText("￥" + message.getPro_price() + "/"
                    + message.getUnit());
            tv_pro_prise.setTag(message.getPro_price());
            tv_total_prise.setText("￥" + message.getPro_price());
            tv_order_prise.setText("￥" + message.getPro_price());
            // Starts the quantity at 1. The onCountBack call below replaces this Integer with the
            // String "1".
            tv_order_prise.setTag(1);

            List<Pro_detail.ProdetailInfo.User_addr> addrs = message.getUser_addr();
            // Takes the first returned address as the default. If the list is empty, get throws
            // here, and the handler's catch skips the rest of the fill, including the totals.
            Pro_detail.ProdetailInfo.User_addr userAddr = addrs.get(0);
            // Province, city, region and street are joined with no separators.
            String addr = userAddr.getProvince_name() + userAddr.getCity_name()
                    + userAddr.getRegion_name() + userAddr.getReceipt_addr();
            Log.e("addr", addr);
            tv_order_addr.setText(addr);
            tv_order_addr.setTag(userAddr.getReceipt_id());

            // Recomputes the totals for quantity 1, so both price fields use the same BigDecimal
            // formatting as later count changes.
            onCountBack(1);
        }
    }


    @Override
    public void onCountBack(int count) {
        Double singlePrise = Double.parseDouble(tv_pro_prise.getTag()
                .toString());
        BigDecimal totalPrise = BigDecimal.valueOf(singlePrise).multiply(BigDecimal.valueOf(count));
        Log.e("singlePrise", "" + singlePrise);
        tv_total_prise.setText("￥" + totalPrise.toPlainString());
        tv_order_prise.setText("￥" + totalPrise.toPlainString());
        tv_order_prise.setTag("" + count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Address and time are chosen in separate activities. Their results return to
            // onActivityResult under request codes 1001 and 1002.
            case R.id.layout_addr_info:
                Intent intent1 = new Intent(this, LocationActivity.class);
                intent1.putExtra("need_callback", true);
                startActivityForResult(intent1, 1001);
                break;
            case R.id.layout_time_info:
                Intent intent = new Intent(this, DateTimePickActivity.class);
                startActivityForResult(intent, 1002);
                break;

            case R.id.btn_submit_order:
                // Only the confirm button's listener calls submitOrder, so an order needs both a
                // passing checkInput and a confirmation.
                if (checkInput()) {
                    CustomDialog.showBuilderTwo(FeatureOrderActivity.this, "提示", "是否提交订单?",
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    submitOrder();
                                }
                            });
                }


                break;

            default:
                break;
        }
    }

    /**
     * @description 提交订单
     */
    private void submitOrder() {
        // Builds the order from the current view state: the receipt id from the address tag, the
        // service time from the time text and the remark from the memo.
        Map<String, String> message = new HashMap<String, String>();
        message.put("userid", SharedUtil.getUser(this)
                .getAu_id());
        message.put("accessid", SharedUtil.getUser(this).getSession_id());
        message.put("receipt_id", tv_order_addr.getTag().toString());
        // The amount sent is the displayed total with "￥" stripped, so it is a plain decimal string,
        // e.g. "37.5".
        message.put("od_amt", tv_order_prise.getText().toString().replace("￥", ""));
        message.put("pro_id", proid);
        // When quantity does not apply, the order always carries one unit, whatever count tag is
        // stored.
        if (isShowNum) {
            message.put("pro_num", tv_order_prise.getTag().toString());
        } else {
            message.put("pro_num", "1");
        }
        message.put("service_time", tv_order_time.getText().toString());
        message.put("remark", edit_memo.getText().toString());
        Log.e("receipt_id---", tv_order_addr.getTag().toString());

        Map<String, Map> requ = new HashMap<String, Map>();
        requ.put("message", message);

        RequestParams param = new RequestParams();
        param.put("requ_message", new Gson().toJson(requ));
        Loge("-->", new Gson().toJson(requ));
        dialog = ProgressDialog
                .show(FeatureOrderActivity.this);
        // When the head flag is "1", the button is disabled and relabelled before the screen is
        // replaced. Otherwise the server's err_message is shown and the form stays editable.
        HttpUtil.getHttpClient().post("https://www.property-service.example/wyweb/featureshop/webeshop/api/weborderSDO.do", param,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        CloseUtil.dismiss(dialog);
                        try {
                            String json = new String(bytes, "GBK");
                            Log.e("-->", json);
                            Gson gson = new Gson();
                            Order_suc Order_suc = gson.fromJson(json, Order_suc.class);

                            if (Order_suc.getHead().getFlag().equals("1")) {
                                btn_submit_order.setEnabled(false);
                                btn_submit_order.setText("已提交订单");
                                turnToAlert(Order_suc);
                            } else {


                                showError(Order_suc.getHead().getErr_message());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        CloseUtil.dismiss(dialog);
                        showErrorFinish("网络连接异常");
                    }
                });
    }


    /**
     * Passes the new order id and type 4097, then finishes, so back navigation from the alert
     * screen does not return to the submitted form.
     */
    private void turnToAlert(Order_suc order_suc) {
        Intent intent = new Intent(this, FeatureAlertActivity.class);
        intent.putExtra("od_id", order_suc.getMessage().getOd_id());
        intent.putExtra("type", 4097);
        startActivity(intent);
        finish();
    }

    ;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                if (resultCode == 1001) {
                    String addr = data.getStringExtra("addr");
                    String receipt_id = data.getStringExtra("receipt_id");
                    Log.e("receipt_id", receipt_id);
                    tv_order_addr.setText(addr);
                    tv_order_addr.setTag(receipt_id);
                }

                break;
            case 1002:
                if (resultCode == 1002) {
                    String date = data.getStringExtra("date");
                    String time = data.getStringExtra("time");
                    // Date and time are joined with two spaces, and this text is sent unchanged as
                    // service_time.
                    tv_order_time.setText(date + "  " + time);
                }
            default:
                break;
        }
    }


    /**
     * 检查提交订单时的输入
     */
    private boolean checkInput() {
        // Runs its checks in a fixed order and shows a toast for the first missing item only, so
        // it returns true only when all checks pass. The quantity check runs only when isShowNum
        // is true, and there a count tag of "0" blocks the order.
        boolean flag = false;
        if (isShowNum) {
            if (tv_order_prise.getTag().toString().equals("0")) {
                Toast.makeText(FeatureOrderActivity.this, "请选择服务时长或次数", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(tv_order_addr.getText()
                    .toString().trim())) {
                Toast.makeText(FeatureOrderActivity.this, "请选择服务地址", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(tv_order_time.getText().toString()
                    .trim())) {
                Toast.makeText(FeatureOrderActivity.this, "请选择预约上门时间", Toast.LENGTH_SHORT).show();
            } else {
                flag = true;
            }
        } else {
            if (TextUtils.isEmpty(tv_order_addr.getText()
                    .toString().trim())) {
                Toast.makeText(FeatureOrderActivity.this, "请选择服务地址", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(tv_order_time.getText().toString().trim())) {
                Toast.makeText(FeatureOrderActivity.this, "请选择预约上门时间", Toast.LENGTH_SHORT).show();
            } else {
                flag = true;
            }
        }
        return flag;
    }
}
