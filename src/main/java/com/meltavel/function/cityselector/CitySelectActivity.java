/*
 * Lets the user pick a province, city and district in turn, then returns the selection to the
 * caller. On creation it restores any AddressQ passed in the intent and posts one request for the
 * province tree. A Handler on the main thread parses the reply into a CityUtils helper that later
 * supplies each level's list. List taps move current from 0 to 1 to 2, load the children of the
 * tapped item and clear deeper choices when a choice changes. Tab clicks jump back to a level
 * whose parent is already chosen, and confirm returns the AddressQ with result code 8.
 */
package com.meltavel.function.cityselector;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meltavel.activity.R;
import com.meltavel.activity.feature.util.HttpUtil;
import com.meltavel.base.activity.BaseResourcesActivity;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.data.requ_model.ResponseHead;
import com.meltavel.data.requ_model.ResponseModel;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CitySelectActivity extends BaseResourcesActivity implements View.OnClickListener {
    private ListView lv_city;
    /**
     * Items shown at the current level, replaced whole on every level change, so a click position
     * indexes the list as last displayed.
     */
    private ArrayList<MyRegion> regions;
    private TextView[] tvs = new TextView[3];
    private Button btn_back, btn_right, btn_submit;
    private static int PROVINCE = 0;
    private static int CITY = 1;
    private static int DISTRICT = 2;
    /**
     * current is the level the list shows (0 province, 1 city, 2 district) and last is the tab
     * highlighted before; both start at 0.
     */
    int last, current;
    private int[] ids = new int[]{R.id.rb_province, R.id.rb_city, R.id.rb_district};
    private List<Provice> mProviceList;
    private CityAdapter adapter;
    /**
     * Built only after a successful province reply and null until then, which onClick checks
     * before any tab switch.
     */
    private CityUtils util;
    /**
     * Selection being built and returned on confirm; its ids and names are the only record of
     * choices across levels.
     */
    private AddressQ addQ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feature_city2);
        this.viewInit();


    }

    private void viewInit() {
        // A caller may pass a previous selection under the key "addressq"; when it is absent an
        // empty one is created below.
        addQ = (AddressQ) getIntent().getSerializableExtra("addressq");
        for (int i = 0; i < tvs.length; i++) {
            tvs[i] = (TextView) findViewById(ids[i]);
            tvs[i].setOnClickListener(this);
            if (i == 0) {
                tvs[i].setBackgroundColor(Color.GRAY);
            } else {
                tvs[i].setBackgroundColor(Color.WHITE);
            }

        }
        // A new selection gets empty names but no ids here, so the city and district tabs report
        // nothing chosen until a province is tapped.
        if (addQ == null) {
            addQ = new AddressQ();
            addQ.setProvice_name("");
            addQ.setCity_name("");
            addQ.setRegion_name("");
        } else {
            // Only non-empty restored names replace tab labels; otherwise the layout's own text
            // stays.
            if (addQ.getProvice_name() != null && !addQ.getProvice_name().equals("")) {
                tvs[0].setText(addQ.getProvice_name());
            }
            if (addQ.getCity_name() != null && !addQ.getCity_name().equals("")) {
                tvs[1].setText(addQ.getCity_name());
            }
            if (addQ.getRegion_name() != null && !addQ.getRegion_name().equals("")) {
                tvs[2].setText(addQ.getRegion_name());
            }
        }

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_right = (Button) findViewById(R.id.btn_right);
        // The title's right button becomes the confirm action, while the separate submit button
        // and scroll view are hidden.
        btn_right.setText("确认");
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setVisibility(View.GONE);
        findViewById(R.id.scrollview).setVisibility(View.GONE);
        // current is still 0 here, so this repaints the province tab in opaque grey.
        tvs[current].setBackgroundColor(0xff999999);
        lv_city = (ListView) findViewById(R.id.lv_city);
        regions = new ArrayList<>();
        adapter = new CityAdapter();
        lv_city.setAdapter(adapter);
        // The list starts empty and is filled once the province reply arrives.
        this.initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attached in onStart, so the listeners are set again each time the activity becomes
        // visible.
        lv_city.setOnItemClickListener(onItemClickListener);
        btn_back.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * Loads the province tree once; util stays null until the reply arrives, so tab clicks before
     * then are ignored.
     */
    public void initData() {
        // The body is JSON shaped as {"message": {userid, accessid, oper_type "1", receipt_id
        // ""}}, sent as the single form field requ_message.
        Map<String, String> map = new HashMap<>();
        map.put("userid", SharedUtil.getUser(this).getAu_id());
        map.put("accessid", SharedUtil.getUser(this).getSession_id());
        map.put("oper_type", "1");
        map.put("receipt_id", "");
        Map<String, Map> requ = new HashMap<>();
        requ.put("message", map);
        RequestParams param = new RequestParams();
        param.put("requ_message", new Gson().toJson(requ));
        HttpUtil.getHttpClient().post("https://www.service.example/wyweb/featureshop/webeshop/api/addreceiptSDO.do",
                param, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // The reply is read as GBK text; if that charset is unsupported the
                            // trace is printed and the list stays empty.
                            String json = new String(responseBody, "GBK");
                            Log.e("-->", json);
                            // The callback hands the text to the handler, and parsing and list
                            // updates run there.
                            hand.obtainMessage(1, json).sendToTarget();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A failed request only shows a message; util stays null, so tab clicks
                        // remain inert.
                        showError("网络错误");
                    }
                });
    }
    /**
     * Created with the no-argument constructor on the main thread, so it handles messages there
     * and its adapter updates run on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler hand = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The message's what code is ignored; any non-null obj is treated as reply text.
            if (msg.obj != null) {
                String json = (String) msg.obj;
                Log.e("-->handler", json);
                if (isNetWorkErrorJson(json)) {

                    showError("网络错误");

                } else {
                    // The envelope's head is itself parsed into a ResponseHead, and a flag of "1"
                    // there marks success.
                    ResponseModel responseModel = (ResponseModel) ObjectUtil.JsonToObject(json, ResponseModel.class);
                    ResponseHead head = (ResponseHead) ObjectUtil.JsonToObject(responseModel.getHead(), ResponseHead.class);
                    if (StringUtil.equals("1", head.getFlag())) {
                        try {
                            //解析省份列表并显示省份
                            mProviceList = JSON.parseArray(responseModel.getMessage(), Provice.class);
                            // util is assigned only here, which is what enables tab clicks.
                            util = new CityUtils(CitySelectActivity.this, this, mProviceList);
                            regions = util.getProvicesRegion();
                            regions.toArray();
                            // Clear and refresh swap the adapter's content for the province list.
                            adapter.clear();
                            adapter.refresh(regions);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // A parse failure is only printed; if it happens before CityUtils is
                            // built, util stays null.
                            e.printStackTrace();
                        }


                    } else {
                        // Otherwise the server's own error text is shown.
                        showError(head.getErr_message());
                    }
                }

            }
        }

    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // At level 0 the city and district are cleared only when the province name differs, so
            // re-tapping the same province keeps the earlier choices.
            if (current == 0) {
                String newProvince = regions.get(position).getName();
                if (!StringUtil.equals(newProvince, addQ.getProvice_name())) {
                    addQ.setProvice_name(newProvince);
                    tvs[0].setText(regions.get(position).getName());
                    // address_id always tracks the deepest id chosen so far.
                    addQ.setAddress_id(regions.get(position).getId());
                    addQ.setProvice_id(regions.get(position).getId());
                    addQ.setCity_id("");
                    addQ.setRegion_id("");
                    addQ.setCity_name("");
                    addQ.setRegion_name("");
                    tvs[1].setText("市");
                    tvs[2].setText("区 ");
                }
                // Whether or not the province changed, the list moves down to its cities; the
                // argument reads regions.get(position) before regions is reassigned.
                current = 1;
                regions = util.getCitiesRegion(regions.get(position).getId());
                adapter.refresh(regions);
                adapter.notifyDataSetChanged();

            } else if (current == 1) {
                //选择的城市不同，重置地区选择框
                String newCity = regions.get(position).getName();
                // Calling equals on newCity means a null stored city name counts as a change.
                if (!newCity.equals(addQ.getCity_name())) {
                    addQ.setCity_name(newCity);
                    tvs[1].setText(regions.get(position).getName());
                    addQ.setAddress_id(regions.get(position).getId());
                    addQ.setCity_id(regions.get(position).getId());
                    addQ.setRegion_id("");
                    addQ.setRegion_name("");
                    tvs[2].setText("区 ");
                }
                current = 2;
                regions = util.getRegionsRegion(regions.get(position).getId());
                adapter.refresh(regions);
                adapter.notifyDataSetChanged();

            } else if (current == 2) {
                // At level 2 the list stays on districts; each tap only overwrites the recorded
                // district.
                current = 2;
                addQ.setRegion_id(regions.get(position).getId());
                addQ.setAddress_id(regions.get(position).getId());
                addQ.setRegion_name(regions.get(position).getName());
                tvs[2].setText(regions.get(position).getName());
            }
            // Moves the highlight: after a province tap, tab 0 turns white, tab 1 grey, and last
            // becomes 1.
            tvs[last].setBackgroundColor(Color.WHITE);
            tvs[current].setBackgroundColor(Color.GRAY);
            last = current;

        }
    };

    @Override
    public void onClick(View v) {
        // Back closes without a result, and confirm returns addQ under "city" with code 8. Neither
        // id matches a tab, so the checks below do nothing after finish().
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_right:
                Intent in = new Intent();
                in.putExtra("city", addQ);
                setResult(8, in);
                finish();
                break;
            default:
                break;
        }


        // Tab clicks have no effect until the province reply has built util.
        if (util == null) {
            return;
        }
        // The province tab is always available and reloads the province list.
        if (ids[0] == v.getId()) {
            current = 0;
            regions = util.getProvicesRegion();
            adapter.refresh(regions);
            adapter.notifyDataSetChanged();
            tvs[last].setBackgroundColor(Color.WHITE);
            tvs[current].setBackgroundColor(Color.GRAY);
            last = current;

        } else if (ids[1] == v.getId()) {
            // The city tab needs a chosen province id; otherwise it shows a toast and sets current
            // to 0, leaving the list and highlight unchanged.
            if (addQ.getProvice_id() != null && !addQ.getProvice_id().equals("")) {
                regions = util.getCitiesRegion(addQ.getProvice_id());
                adapter.refresh(regions);
                adapter.notifyDataSetChanged();
                current = 1;
                tvs[last].setBackgroundColor(Color.WHITE);
                tvs[current].setBackgroundColor(Color.GRAY);
                last = current;
            } else {
                current = 0;
                Toast.makeText(this, "您还没有选择省份", Toast.LENGTH_SHORT).show();
            }

        } else if (ids[2] == v.getId()) {
            // The district tab needs both a province and a city id, and without them it falls
            // back, with a toast, to the nearest list that can still be chosen from.
            if (addQ.getProvice_id() != null && !addQ.getProvice_id().equals("")) {
                if (addQ.getCity_id() != null && !addQ.getCity_id().equals("")) {
                    current = 2;
                    regions = util.getRegionsRegion(addQ.getCity_id());
                    adapter.refresh(regions);
                    adapter.notifyDataSetChanged();
                    tvs[last].setBackgroundColor(Color.WHITE);
                    tvs[current].setBackgroundColor(Color.GRAY);
                    last = current;
                } else {
                    Toast.makeText(this, "您还没有选择城市", Toast.LENGTH_SHORT).show();
                    current = 1;
                    regions = util.getCitiesRegion(addQ.getProvice_id());
                    adapter.refresh(regions);
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, "您还没有选择省份", Toast.LENGTH_SHORT).show();
                current = 0;
                regions = util.getProvicesRegion();
                adapter.refresh(regions);
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Renders each MyRegion by its name, inflating a new row view on every call instead of reusing
     * convertView.
     */
    private class CityAdapter extends Adapter {

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_feature_city_item, null);
            TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
            tv_city.setText(((MyRegion) getItem(position)).getName());
            return view;
        }

    }

}
