/*
 * Lists the user's saved receipt addresses and lets the user add, edit or delete them. onResume
 * calls loadView, which posts the user id and session id to the list endpoint. Each reply is
 * decoded from GBK and passed to mHandler with what 1; a success flag of "1" then leads to
 * setListData. Deleting posts the full record with operation type 3, and its reply arrives with
 * what 2, which makes the handler reload the list. Adding and editing open LocDetailActivity, and
 * an edited record can come back through onActivityResult to replace the entry at its position.
 */
package com.meltavel.activity.center;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meltavel.activity.R;
import com.meltavel.activity.feature.LocDetailActivity;
import com.meltavel.activity.feature.model.ReciveAdd;
import com.meltavel.activity.feature.util.HttpUtil;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.data.requ_model.ResponseHead;
import com.meltavel.data.requ_model.ResponseModel;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AddrManageActivity extends BaseActivity {
    private View view;
    private ListView mListView;
    private LocAdapter mLocAdapter;
    private Dialog dialog;
    private View emptyView;
    /**
     * Holds the last list parsed from the server. It stays null until the first successful load,
     * and onActivityResult indexes into it.
     */
    private List<ReciveAdd> list;
    Button button;

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. msg.obj is the
     * decoded reply, and msg.what tells a list reply (1) from a delete reply (2).
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            String str = (String) msg.obj;
            Log.e("-->", str);
            // A network-error reply shows a message and stops before any parsing.
            if (isNetWorkErrorJson(str)) {
                showError("网络连接异常");
                return;
            }
            try {
                // The body is parsed twice because the head field is itself JSON holding the flag
                // and the error text. Any parse failure is caught below and only printed.
                ResponseModel response = ObjectUtil.JsonToObject(str, ResponseModel.class);
                ResponseHead head = ObjectUtil.JsonToObject(response.getHead(), ResponseHead.class);
                if (StringUtil.equals("1", head.getFlag())) {
                    // After a successful delete, the list is fetched again rather than edited
                    // locally, so it matches the server.
                    if (msg.what == 2) {
                        loadView();
                    } else {
                        list = JSON.parseArray(response.getMessage(), ReciveAdd.class);
                        setListData(list);
                    }
                } else {
                    showError(head.getErr_message());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };

    @Override
    protected void initView() {
        super.initView();
        view = getLayoutInflater().inflate(R.layout.activity_addr_manage, null);
        mLinearLayout.addView(view);
        mListView = (ListView) view.findViewById(R.id.list_location_list);
        button = (Button) view.findViewById(R.id.btn_add_new_location);
    }

    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage("地址管理");
        mHeaderFragment.setHeadBackColor(0xfff6f6f6);
        mHeaderFragment.getTitleHeader().setTextColor(0XFF333333);
        mHeaderFragment.getViewBack().setImageResource(R.drawable.feature_back);
        mLocAdapter = new LocAdapter();
        mListView.setAdapter(mLocAdapter);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddrManageActivity.this, LocDetailActivity.class);
                startActivityForResult(intent, 1001);
            }
        });

    }

    @Override
    protected void onResume() {
        // Reloading here refreshes the list each time the screen returns to the front, including
        // after LocDetailActivity closes. On that return, onActivityResult runs before onResume,
        // so a locally patched entry is then replaced by the fresh server list.
        super.onResume();
        loadView();
    }

    @SuppressWarnings("rawtypes")
    private void loadView() {
        // The request body is the JSON object {"message": {userid, accessid}}, sent as the single
        // form field requ_message.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", SharedUtil.getUser(this).getAu_id());
        map.put("accessid", SharedUtil.getUser(this).getSession_id());

        Map<String, Map> mapRe = new HashMap<String, Map>();
        mapRe.put("message", map);

        RequestParams requestParams = new RequestParams();
        requestParams.put("requ_message", new Gson().toJson(mapRe));

        // Each request keeps its dialog in the shared field, and both callbacks dismiss it.
        dialog = ProgressDialog.show(this);
        HttpUtil.getHttpClient().post("https://www.estate-service.example/wyweb/featureshop/webeshop/api/receiptListSDO.do", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                CloseUtil.dismiss(dialog);

                String str = null;
                try {
                    // The reply is decoded as GBK. If that charset were unsupported, the reply
                    // would be dropped with only a stack trace.
                    str = new String(arg2, "GBK");
                    Log.e("-->", str);
                    mHandler.obtainMessage(1, str).sendToTarget();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // A failed list load only closes the dialog, and the screen keeps whatever it
                // showed before.
                CloseUtil.dismiss(dialog);
            }
        });
    }

    private void setListData(List<ReciveAdd> list) {
        // The empty-state view is inflated once, against mLinearLayout for its layout params, and
        // reused later.
        if (emptyView == null) {
            emptyView = getLayoutInflater().inflate(R.layout.activity_alert_addr_list, mLinearLayout, false);
        }

        if (ObjectUtil.isEmpty(list)) {
            // Both views are removed before one is added, because a view that already has a parent
            // cannot be added again, and removing a view that is not a child does nothing. With an
            // empty or null list, the list layout is swapped for the empty state.
            mLinearLayout.removeView(view);
            mLinearLayout.removeView(emptyView);
            mLinearLayout.addView(emptyView);
            emptyView.findViewById(R.id.btn_add_addr).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddrManageActivity.this, LocDetailActivity.class);
                    // This is started without a request code, so the new address appears through
                    // the onResume reload rather than through onActivityResult.
                    startActivity(intent);
                }
            });
            // The adapter still gets the empty list, so a later swap back does not show stale
            // rows.
            mLocAdapter.refresh(list);
            mLocAdapter.notifyDataSetChanged();


        } else {
            mLinearLayout.removeView(emptyView);
            mLinearLayout.removeView(view);
            mLinearLayout.addView(view);
            view.setVisibility(View.VISIBLE);
            mLocAdapter.refresh(list);
            mLocAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Sends the whole record with oper_type "3". The reply goes to the handler with what 2, which
     * reloads the list when the flag is "1" and shows the server's error otherwise.
     */
    @SuppressWarnings("rawtypes")
    private void delAddr(ReciveAdd recive) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("accessid", SharedUtil.getUser(this).getSession_id());
        map.put("userid", SharedUtil.getUser(this).getAu_id());
        map.put("city_id", recive.getCity_id());
        map.put("is_flag", recive.getIs_flag());
        map.put("oper_type", "3");
        map.put("phone", recive.getPhone());
        map.put("post_code", recive.getPost_code());
        map.put("province_id", recive.getProvince_id());
        map.put("receipt_addr", recive.getReceipt_addr());
        map.put("receipt_id", recive.getReceipt_id());
        map.put("receipt_name", recive.getReceipt_name());
        map.put("region_id", recive.getRegion_id());
        map.put("remark", recive.getRemark());

        Map<String, Map> map2 = new HashMap<String, Map>();
        map2.put("message", map);

        RequestParams request = new RequestParams();
        request.put("requ_message", new Gson().toJson(map2));

        dialog = ProgressDialog.show(this);
        HttpUtil.getHttpClient().post("https://www.estate-service.example/wyweb/featureshop/webeshop/api/addreceiptokSDO.do", request, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                CloseUtil.dismiss(dialog);
                try {
                    String str = new String(arg2, "GBK");
                    Log.e("-->", str);
                    mHandler.obtainMessage(2, str).sendToTarget();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                CloseUtil.dismiss(dialog);
                // Unlike a failed list load, a failed delete calls showErrorFinish with the
                // network error message.
                showErrorFinish("网络连接异常");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1001:
                if (resultCode == 1002) {
                    // The default -1 marks a missing position, and any negative value is rejected.
                    // A reply to the add button carries no position, so it stops here.
                    int position = data.getIntExtra("position", -1);
                    if (position < 0) {
                        Loge("error", "返回错误的position");
                        return;
                    }

                    ReciveAdd model = (ReciveAdd) data.getSerializableExtra("recive_addr");
                    if (model == null) {
                        Loge("error", "无返回recive_addr");
                        return;
                    }
                    // Example: editing the third row sends position 2, so the returned record is
                    // copied into list.get(2) and the adapter is redrawn.
                    list.get(position).setReciveAdd(model);
                    mLocAdapter.refresh(list);
                    mLocAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Rows come from the data set that refresh gives the base Adapter. Each row shows the name,
     * phone and joined address and carries its own edit and delete handlers.
     */
    class LocAdapter extends Adapter {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the holder stored in the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_addr_manage, parent, false);
                viewHolder.tv_loc_recive_name = (TextView) convertView.findViewById(R.id.tv_loc_recive_name);
                viewHolder.tv_loc_recive_phone = (TextView) convertView.findViewById(R.id.tv_loc_recive_phone);
                viewHolder.tv_loc_recive_loction = (TextView) convertView.findViewById(R.id.tv_loc_recive_loction);
                viewHolder.tv_loc_delete = (TextView) convertView.findViewById(R.id.tv_loc_delete);
                viewHolder.tv_loc_edit = (TextView) convertView.findViewById(R.id.tv_loc_edit);
                viewHolder.cb_default_recive_addr = (CheckBox) convertView.findViewById(R.id.cb_default_recive_addr);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ReciveAdd reciveAdd = (ReciveAdd) getItem(position);
            viewHolder.tv_loc_recive_name.setText(reciveAdd.getReceipt_name());
            viewHolder.tv_loc_recive_phone.setText(reciveAdd.getPhone());
            // Province, city, region and street are joined with no separators.
            viewHolder.tv_loc_recive_loction.setText(reciveAdd.getProvince_name() + reciveAdd.getCity_name() + reciveAdd.getRegion_name() + reciveAdd.getReceipt_addr());

            // The checkbox only displays whether is_flag is "1". It is made unclickable in both
            // branches, so the default cannot be changed from the list.
            if (StringUtil.equals("1", reciveAdd.getIs_flag())) {
                viewHolder.cb_default_recive_addr.setChecked(true);
                viewHolder.cb_default_recive_addr.setClickable(false);
            } else {
                viewHolder.cb_default_recive_addr.setChecked(false);
                viewHolder.cb_default_recive_addr.setClickable(false);
            }

            // Listeners are set again on every bind because a recycled row must point at its
            // current record and position.
            viewHolder.tv_loc_edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddrManageActivity.this, LocDetailActivity.class);
                    intent.putExtra("addr", reciveAdd);
                    // The position lets onActivityResult put the edited record back in the same
                    // slot.
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 1001);
                }
            });

            viewHolder.tv_loc_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    delAddr(reciveAdd);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView tv_loc_recive_name;
            TextView tv_loc_recive_phone;
            TextView tv_loc_recive_loction;
            TextView tv_loc_delete;
            TextView tv_loc_edit;
            CheckBox cb_default_recive_addr;
        }

    }
}
