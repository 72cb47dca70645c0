/*
 * Shows the signed-in user's orders as a list that is fetched again from the server each time the
 * screen starts. loadView posts the user id and session id, decodes the GBK reply into Order_list,
 * and hands its message list to setListData. setListData shows either the order list or an
 * empty-state layout. OrderAdapter binds each order row and sends order operations for a single
 * row. When a request succeeds, the adapter changes its own list and refreshes without reloading.
 * Every request shares the activity's dialog field for its progress indicator.
 */
package com.meltavel.activity.feature.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meltavel.activity.R;
import com.meltavel.activity.feature.FeatureListActivity;
import com.meltavel.activity.feature.model.Order_list;
import com.meltavel.activity.feature.model.Order_list.OrderList;
import com.meltavel.activity.feature.util.HttpUtil;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class FeatureOrderListActivity extends BaseActivity {

    /**
     * Order-list layout. It is added hidden in initView, and setListData removes and re-adds it.
     */
    private View view;
    /**
     * Inflated lazily, the first time a load returns no orders, then reused on later loads.
     */
    private View emptyView;
    private ListView listView;
    /**
     * Shared by loadView and the adapter's requests. Each new request overwrites it with the
     * progress dialog it just opened.
     */
    private Dialog dialog;
    /**
     * Replaced on every non-empty load. The item click handler reads rows from whichever adapter
     * is current.
     */
    private OrderAdapter orderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        view = getLayoutInflater().inflate(R.layout.activity_feature_order_list, null);
        // Stays hidden until a load returns at least one order, so an empty or failed load never
        // shows a blank list frame.
        view.setVisibility(View.GONE);
        mLinearLayout.addView(view);
        listView = (ListView) findViewById(R.id.lv_order_list);

    }

    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage("我的订单");
        mHeaderFragment.setHeadBackColor(0xFFF6F6F6);
        mHeaderFragment.getTitleHeader().setTextColor(0xFF333333);
        mHeaderFragment.getViewBack().setImageResource(R.drawable.feature_back);
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadView();
    }


    private void loadView() {
        Map<String, String> message = new HashMap<>();
        message.put("userid", SharedUtil.getUser(this).getAu_id());
        message.put("accessid", SharedUtil.getUser(this).getSession_id());
        // The server expects a JSON envelope {"message": {...}} sent as the single form field
        // requ_message.
        Map<String, Map> requ = new HashMap<>();
        requ.put("message", message);
        RequestParams param = new RequestParams();
        param.put("requ_message", new Gson().toJson(requ));
        dialog = ProgressDialog.show(this);
        HttpUtil.getHttpClient().post("https://www.housing.example/wyweb/featureshop/webeshop/api/weborderlistSDO.do",
                param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Dismissed before parsing, so the dialog closes even when decoding throws.
                CloseUtil.dismiss(dialog);
                try {
                    // The reply bytes are decoded as GBK, not with the platform default charset.
                    String obj = new String(responseBody, "GBK");
                    Log.e("-->",obj);
                    // Any parse failure is only printed and the screen is left as it was. That
                    // includes the NullPointerException thrown when fromJson returns null for an
                    // empty body.
                    Order_list order_list = new Gson().fromJson(obj, Order_list.class);
                    setListData(order_list.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                CloseUtil.dismiss(dialog);
                showError("网络连接异常");
            }

        });
    }

    /**
     * Swaps in one of two screens. A null or empty list removes the order view and shows the
     * empty-state layout (inflated once, reused on later reloads), whose button opens the feature
     * list and finishes this screen. Otherwise the order view is shown again with a fresh adapter
     * over the list.
     */
    private void setListData(List<OrderList> list) {
        if (ObjectUtil.isEmpty(list)) {
            if (emptyView == null) {
                emptyView = getLayoutInflater().inflate(R.layout.activity_alert_order_list, mLinearLayout, false);
            }
            // Both views are removed before one is added back. ViewGroup.addView throws
            // IllegalStateException for a child that already has a parent, and repeated loads
            // re-add the same views.
            mLinearLayout.removeView(view);
            mLinearLayout.removeView(emptyView);
            mLinearLayout.addView(emptyView);
            // The listener is set again on every empty load. Because it replaces the previous one,
            // only one handler is ever active.
            emptyView.findViewById(R.id.btn_look).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(FeatureOrderListActivity.this, FeatureListActivity.class));
                    finish();
                }
            });
        } else {
            mLinearLayout.removeView(emptyView);
            mLinearLayout.removeView(view);
            mLinearLayout.addView(view);
            view.setVisibility(View.VISIBLE);
            // A fresh adapter is built over the new list each time. It is also stored in
            // orderAdapter so the click handler below reads the same data the list shows.
            listView.setAdapter(orderAdapter = new OrderAdapter(list));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks are looked up by position in the current adapter's list. The order's
                    // od_id is the only data passed to the detail screen.
                    String od_id = orderAdapter.getItem(position).getOd_id();
                    Intent intent = new Intent(FeatureOrderListActivity.this, FeatureOrderDetailActivity.class);
                    intent.putExtra("od_id", od_id);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds OrderList rows directly from the list it was given and changes that list in place when
     * an operation succeeds.
     */
    class OrderAdapter extends BaseAdapter {

        List<OrderList> list;

        public OrderAdapter(List<OrderList> list) {
            this.list = list;
        }

        /**
         * Replaces the backing list without calling notifyDataSetChanged. Callers must refresh the
         * view themselves.
         */
        public void setList(List<OrderList> list) {
            this.list = list;
        }

        /**
         * Removes the row and refreshes at once. A position past the end throws
         * IndexOutOfBoundsException.
         */
        public void remove(int position) {
            list.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public OrderList getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they shift when a row is removed and are not stable
            // across changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row gets its child views looked up once and cached in a ViewHolder tag.
            // Recycled rows reuse those references.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_feature_order_list, parent, false);
                holder = new ViewHolder();
                holder.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
                holder.img_order = (ImageView) convertView.findViewById(R.id.img_order);
                holder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
                holder.tv_service_time = (TextView) convertView.findViewById(R.id.tv_service_time);
                holder.tv_order_prise = (TextView) convertView.findViewById(R.id.tv_order_prise);
                holder.layout_execute = (RelativeLayout) convertView.findViewById(R.id.layout_execute);
                holder.btn_submit = (Button) convertView.findViewById(R.id.btn_submit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The image address is a fixed upload prefix with the order's file_path appended.
            ImageLoading.ImageLoader("https://www.housing.example/wyweb/featureshop/uploaded/"
                    + list.get(position).getFile_path(), holder.img_order);
            holder.tv_order_name.setText(list.get(position).getPro_name());
            // Of the four recognised status codes, only "01" shows the layout_execute area and
            // wires btn_submit. The other three hide it. "04" is the only one drawn in the red
            // colour.
            if (list.get(position).getOd_status().equals("01")) {
                Log.e("-->", "getView" + position + ": " + list.get(position).getOd_status());
                holder.tv_order_status.setText("等待处理");
                holder.tv_order_status.setTextColor(0xFF32BAFE);
                holder.layout_execute.setVisibility(View.VISIBLE);
                // The listener is rebound on every bind so that the captured position matches the
                // row currently using this recycled view.
                holder.btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateItemStatus(position);
                    }
                });
            } else if (list.get(position).getOd_status().equals("02")) {
                Log.e("-->", "getView" + position + ": " + list.get(position).getOd_status());
                holder.tv_order_status.setText("正在处理");
                holder.tv_order_status.setTextColor(0xFF32BAFE);
                holder.layout_execute.setVisibility(View.GONE);
            } else if (list.get(position).getOd_status().equals("03")) {
                Log.e("-->", "getView" + position + ": " + list.get(position).getOd_status());
                holder.tv_order_status.setText("已完成");
                holder.tv_order_status.setTextColor(0xFF32BAFE);
                holder.layout_execute.setVisibility(View.GONE);
            } else if (list.get(position).getOd_status().equals("04")) {
                Log.e("-->", "getView" + position + ": " + list.get(position).getOd_status());
                holder.tv_order_status.setText("已取消");
                holder.tv_order_status.setTextColor(0xFFDF5A59);
                holder.layout_execute.setVisibility(View.GONE);
            }
            holder.tv_service_time.setText("预约上门时间：" + list.get(position).getService_time());
            holder.tv_order_prise.setText("总价：￥" + list.get(position).getOd_amt());
            return convertView;
        }

        /**
         * Posts operation type "3" for the row, sending its od_id, receipt_id, current od_status
         * and the session id. If the reply head carries flag "1", the row is marked "04" locally.
         * Any other flag shows the server's err_message.
         */
        private void updateItemStatus(final int position) {
            Map<String, String> message = new HashMap<>();
            message.put("od_id", list.get(position).getOd_id());
            message.put("receipt_id", list.get(position).getReceipt_id());
            message.put("accessid", SharedUtil.getUser(FeatureOrderListActivity.this).getSession_id());
            message.put("od_status", list.get(position).getOd_status());
            message.put("opt_type", "3");
            Map<String, Map> requ = new HashMap<>();
            requ.put("message", message);
            RequestParams param = new RequestParams();
            param.put("requ_message", new Gson().toJson(requ));
            dialog = ProgressDialog.show(FeatureOrderListActivity.this);
            HttpUtil.getHttpClient().post("https://www.housing.example/wyweb/featureshop/webeshop/api/orderOprateSDO.do",
                    param, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    CloseUtil.dismiss(dialog);
                    try {
                        String obj = new String(responseBody, "GBK");
                        Log.e("-->", obj);
                        JSONObject object = new JSONObject(obj);
                        JSONObject head = object.getJSONObject("head");

                        if (head.getString("flag").equals("1")) {
                            // Changing the status to "04" and notifying makes getView redraw the
                            // row through its "04" branch. That hides the action area without
                            // fetching the list again.
                            OrderAdapter.this.list.get(position).setOd_status("04");
                            notifyDataSetChanged();
                        } else {
                            showError(head.getString("err_message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    CloseUtil.dismiss(dialog);
                    showError("网络连接异常");
                }

            });
        }

        /**
         * Same request as updateItemStatus but with operation type "4". On flag "1" the row is
         * removed from the list instead of relabelled. A network failure shows an error and closes
         * the screen.
         */
        private void deleteItemStatus(final int position) {
            Map<String, String> message = new HashMap<>();
            message.put("od_id", list.get(position).getOd_id());
            message.put("receipt_id", list.get(position).getReceipt_id());
            message.put("accessid", SharedUtil.getUser(FeatureOrderListActivity.this).getSession_id());
            message.put("od_status", list.get(position).getOd_status());
            message.put("opt_type", "4");
            Map<String, Map> requ = new HashMap<>();
            requ.put("message", message);
            RequestParams param = new RequestParams();
            param.put("requ_message", new Gson().toJson(requ));
            dialog = ProgressDialog.show(FeatureOrderListActivity.this);
            HttpUtil.getHttpClient().post("https://www.housing.example/wyweb/featureshop/webeshop/api/orderOprateSDO.do",
                    param, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    CloseUtil.dismiss(dialog);
                    try {
                        String obj = new String(responseBody, "GBK");
                        Log.e("-->", obj);
                        JSONObject object = new JSONObject(obj);
                        JSONObject head = object.getJSONObject("head");
                        if (head.getString("flag").equals("1")) {
                            // Uses the position captured when the request was made. If the list
                            // changed while the request was in flight, this can remove a different
                            // row.
                            remove(position);
                        } else {
                            showError(head.getString("err_message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    CloseUtil.dismiss(dialog);
                    // Unlike the other handlers, which use showError, this failure path calls
                    // showErrorFinish.
                    showErrorFinish("网络连接异常");
                }

            });
        }

        /**
         * Holds the row's child views so getView does not have to call findViewById again each
         * time a row is recycled.
         */
        class ViewHolder {
            TextView tv_order_name, tv_order_status, tv_service_time, tv_order_prise;
            ImageView img_order;
            RelativeLayout layout_execute;
            Button btn_submit;
        }
    }
}
