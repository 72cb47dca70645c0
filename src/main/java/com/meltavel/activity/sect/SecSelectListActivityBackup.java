/*
 * Lets the user pick a residential community from two lists and remembers the choice through
 * SharedUtil: a header list of nearby communities and an alphabetically indexed list filled from
 * an address search. initView starts an AMap location client and initSet wires the views. The
 * first successful fix stops the client and turns its coordinates into a center-x/center-y map.
 * Pressing Enter in the query box posts a search whose reply reaches mHandler as message 2;
 * message 1 fills the nearby header list instead. A tap in either list stores the community's name
 * and id, then leaves according to enter_num and the intent extras.
 */
package com.meltavel.activity.sect;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.meltavel.activity.R;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.sortlist.CharacterParser;
import com.meltavel.common.sortlist.PinyinComparator;
import com.meltavel.common.sortlist.SideBar;
import com.meltavel.common.sortlist.SortAdapter;
import com.meltavel.common.sortlist.SortModel;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Response;
import com.meltavel.data.Sect;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SecSelectListActivityBackup extends BaseActivity implements AMapLocationListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Search results from handler message 2; turnAroundSect converts them into the sortable
     * SourceDateList shown by the main list.
     */
    ArrayList<Sect> listdata = new ArrayList<>();
    private CharacterParser characterParser;
    /**
     * Sorted SortModel copy of listdata. It is rebuilt and re-sorted on every search reply, never
     * edited in place.
     */
    private List<SortModel> SourceDateList;
    private PinyinComparator pinyinComparator;
    private TextView dialog;
    private ListView sortListView;
    private SideBar sideBar;
    private EditText edt_sec_select_list__query;
    /**
     * Nearby communities from handler message 1. HeadAdapter holds this same list object, so
     * clearing and refilling it followed by notifyDataSetChanged is enough to refresh the header.
     */
    ArrayList<Sect> headviewdata;

    private HeadAdapter mHeadAdapter;

    private ListView headViewListView;
    private TextView tv_relocation;
    private TextView tv_head_view_bottom;


    private SortAdapter adapter;

    private AMapLocationClient mlocationClient;

    /**
     * Static, so all instances share it and it holds the value read by the most recent initView.
     */
    private static int enter_num = 0;//0=open main page 2=go on to set address, others=just return


    @Override
    protected void initView() {
        super.initView();

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        edt_sec_select_list__query = (EditText) findViewById(R.id.edt_sec_select_list__query);
        edt_sec_select_list__query.setOnKeyListener(queryOnkeyListener);
        StartLocation();

        // Read from the "SecSelectListActivity" extra; a missing extra gives 0, the branch that
        // opens MainActivity.
        enter_num = getIntent().getIntExtra("SecSelectListActivity", 0);
    }

    /**
     * Builds a new client on each call, so relocation still works after deactivate has destroyed
     * and nulled the previous one.
     */
    private void StartLocation() {
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for a fix every 2000 ms. In practice only the first successful fix is used, because
        // loadLocationData calls deactivate.
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }


    @Override
    protected void initSet() {
        setTitleMessage("选择小区");
        edt_sec_select_list__query.addTextChangedListener(queryTextWatcher);

        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no item starts with that letter; the upper
                // bound keeps the jump inside the loaded results.
                if (position != -1 && position < listdata.size()) {
                    // The header view takes list position 0, so adapter position p is list row p +
                    // 1. For example, letter B at adapter index 3 selects row 4.
                    sortListView.setSelection(position + 1);
                }
            }
        });

        getLayoutInflater();
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_sect_select_list_headview, null);
        headViewListView = (ListView) headView.findViewById(R.id.lv_sect_select_sort_list_headview);
        tv_relocation = (TextView) headView.findViewById(R.id.tv_relocation);
        tv_head_view_bottom = (TextView) headView.findViewById(R.id.tv_head_view_bottom);
        // Stays disabled until a nearby-list reply comes back empty; only then can tapping it
        // restart location.
        tv_relocation.setEnabled(false);
        tv_relocation.setOnClickListener(this);
        headviewdata = new ArrayList<>();
        mHeadAdapter = new HeadAdapter(this, headviewdata);
        headViewListView.setAdapter(mHeadAdapter);


        sortListView = (ListView) findViewById(R.id.lv_sect_select_sort_list);
        // This listener is empty; the main list's selection logic is in mOnClickSortListener,
        // which is handed to SortAdapter.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        // Unless a search reply has already arrived, listdata is empty here, so the main list
        // starts with only the header row.
        SourceDateList = turnAroundSect(listdata);
        //根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(this, SourceDateList, mOnClickSortListener);
        sortListView.setAdapter(adapter);
        sortListView.addHeaderView(headView);
        // Header list taps go to this activity's onItemClick, which tells the header list apart by
        // its view id.
        headViewListView.setOnItemClickListener(this);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_sec_select_list;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Only the header list id is handled; any other AdapterView is ignored.
        switch (adapterView.getId()) {
            case R.id.lv_sect_select_sort_list_headview:

                switch (enter_num) {
                    case 0: {
                        Intent intent = new Intent(SecSelectListActivityBackup.this, MainActivity.class);
                        // The stored unit and house addresses are cleared only when a different
                        // community is chosen. Re-picking the current one keeps them.
                        if (!headviewdata.get(position).getSt_name_frst().equals(SharedUtil.getUser(this, "st_name_frst"))){
                            SharedUtil.setUser(this, "st_name_frst", headviewdata.get(position).getSt_name_frst());
                            SharedUtil.setUser(this, "sect_id", headviewdata.get(position).getSect_id());
                            SharedUtil.setUser(this, "Unit_addr", "");
                            SharedUtil.setUser(this, "Hou_addr", "");
                        }
                        startActivity(intent);
                        finish();
                    }
                    break;
                    case 2: {
                        Intent intent2 = new Intent(SecSelectListActivityBackup.this, SecSetAddressActivity.class);
                        SharedUtil.setUser(this, "st_name_frst", headviewdata.get(position).getSt_name_frst());
                        SharedUtil.setUser(this, "sect_id", headviewdata.get(position).getSect_id());
                        SharedUtil.setUser(this, "Unit_addr", "");
                        SharedUtil.setUser(this, "Hou_addr", "");
                        startActivity(intent2);
                        finish();
                    }
                    default: {
                        if (!headviewdata.get(position).getSt_name_frst().equals(SharedUtil.getUser(this, "st_name_frst"))){
                            SharedUtil.setUser(this, "st_name_frst", headviewdata.get(position).getSt_name_frst());
                            SharedUtil.setUser(this, "sect_id", headviewdata.get(position).getSect_id());
                            SharedUtil.setUser(this, "Unit_addr", "");
                            SharedUtil.setUser(this, "Hou_addr", "");
                        }
                        finish();
                    }
                }
                // Runs after the enter_num branch, so SectActivity is also opened when the
                // "xiaoquzixun" extra is true, even though finish() was already called.
                if (getIntent().getBooleanExtra("xiaoquzixun", false)) {
                    startActivity(new Intent(this, SectActivity.class));
                }
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 means a usable fix. Any other code is only logged, and the client
        // keeps retrying at its interval until a fix arrives or onPause stops it.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                Log.e("before load", "location success");
                loadLocationData(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }


    /**
     * onLocationChanged passes latitude first and longitude second. The first argument therefore
     * ends up under "center-y" and the second under "center-x". The map is only logged here.
     */
    public void loadLocationData(Double longitude, Double Latitude) {

        // Stops and releases the client at the first good fix, so later fixes never arrive.
        deactivate();
        Map<String, String> map = new HashMap<>();

        map.put("center-x", Latitude.toString());
        map.put("center-y", longitude.toString());

        Log.e("x:", map.get("center-x"));
        Log.e("y:", map.get("center-y"));
    }


    /**
     * Maps each Sect to a SortModel with its name, id and an index letter, in the input order.
     * Sorting is left to the caller.
     */
    public List<SortModel> turnAroundSect(List<Sect> sectList) {
        List<SortModel> sortModelList = new ArrayList<>();
        for (int i = 0; i < sectList.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(sectList.get(i).getSt_name_frst());
            sortModel.setSect_id(sectList.get(i).getSect_id());
            //汉字转换为拼音，获取其拼音首字母
            String sortString = characterParser.getSelling(sectList.get(i).getSt_name_frst())
                    .substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否为英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            sortModelList.add(sortModel);
        }
        return sortModelList;
    }


    private View.OnKeyListener queryOnkeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter (its key up) hides the keyboard and runs the search with the trimmed text. Returning false
            // leaves the key for the EditText to handle as well.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                String edtText = edt_sec_select_list__query.getText().toString().trim();
                loadQueryData(edtText);

            }
            return false;
        }
    };

    public void loadQueryData(String edtText) {
        Map<String, String> map = new HashMap<>();
        map.put("select_addr", edtText);
        map.put("currentPage", "0");
        map.put("pageSize", "200");
        // The reply is delivered to mHandler with what = 2, the branch that rebuilds the main
        // sorted list. The request asks for page 0 with a page size of 200.
        TaskExecutor.Execute(new NetWorkPost(this, "/v7/sect/getSectByAddrSDO.do", mHandler, 2)
                .setMapOfData(map)
                .setHttpPath("https://www.housing-service.example/wyweb/appservice"));

    }


    /**
     * All three callbacks are empty, so typing alone starts no search; only Enter in
     * queryOnkeyListener does.
     */
    private TextWatcher queryTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Runs on the main thread with the raw reply in msg.obj. A reply flagged by
     * isNetWorkErrorJson, or a Response whose flag is not "1", ends the screen through
     * showErrorFinish with a network-error message.
     */
    Handler mHandler = new Handler() {

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void handleMessage(Message msg) {

            String json = (String) msg.obj;
            Log.e("json", json);
            if (!isNetWorkErrorJson(json)) {
                Response response = ObjectUtil.JsonToObject(json, Response.class);
                if (StringUtil.equals("1", response.getFlag())) {
                    switch (msg.what) {
                        case 1:
                            // The list is cleared before parsing. If a JSONException occurs
                            // midway, the header keeps the items parsed before the failure.
                            headviewdata.clear();
                            try {
                                // The Response message field carries a JSON array string; each
                                // element is re-serialised and read by Gson into a Sect.
                                JSONArray array = new JSONArray(response.getMessage());
                                for (int i = 0; i < array.length(); i++) {
                                    Sect o = new Gson().fromJson(array.get(i).toString(), Sect.class);
                                    headviewdata.add(o);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // With no nearby results, the relocate text becomes tappable.
                            // Otherwise it is hidden and the bottom hint points the user to search
                            // instead.
                            if (headviewdata.size()==0) {
                                tv_relocation.setText("未获取到周边小区，点击重新定位");
                                tv_head_view_bottom.setText("未获取到周边小区?请重新定位或使用顶部搜索功能，直接输入小区名或住址即可，支持任意两位及以上词组搜索。");
                                tv_relocation.setEnabled(true);
                            }else{
                                tv_relocation.setVisibility(View.GONE);
                                tv_head_view_bottom.setText("您所在小区不在其中？推荐使用顶部搜索功能，直接输入小区名或住址即可，支持任意两位及以上词组搜索。");
                                tv_relocation.setEnabled(false);
                            }

                            mHeadAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            listdata.clear();
                            try {
                                JSONArray array = new JSONArray(response.getMessage());
                                for (int i = 0; i < array.length(); i++) {
                                    Sect o = new Gson().fromJson(array.get(i).toString(), Sect.class);
                                    listdata.add(o);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // An empty result clears the query box and shows a no-data toast, but
                            // the code below still installs an adapter over the empty list.
                            if (listdata.size() == 0) {
                                edt_sec_select_list__query.setText("");
                                Toast.makeText(SecSelectListActivityBackup.this, "没有数据", Toast.LENGTH_SHORT).show();
                            }

                            SourceDateList = turnAroundSect(listdata);
                            Collections.sort(SourceDateList, pinyinComparator);
                            // A new SortAdapter replaces the old one on each reply, which also
                            // lets sideBar lookups see the new data through the adapter field.
                            adapter = new SortAdapter(SecSelectListActivityBackup.this, SourceDateList, mOnClickSortListener);
                            sortListView.setAdapter(adapter);
                            break;
                    }
                } else {
                    showErrorFinish("网络异常");
                }
            } else {
                showErrorFinish("网络异常");
            }
        }
    };


    /**
     * Receives the name and id of a tapped main-list row and applies the same storage rules as the
     * header list handler.
     */
    SortAdapter.OnClickSortListener mOnClickSortListener = new SortAdapter.OnClickSortListener() {

        @Override
        public void setOnClick(String st_name_frst, String sect_id) {
            // enter_num 0 opens MainActivity; 2 always overwrites the stored community and opens
            // SecSetAddressActivity; any other value just saves a changed choice and closes.
            switch (enter_num) {
                case 0: {
                    Intent intent = new Intent(SecSelectListActivityBackup.this, MainActivity.class);
                    if (!st_name_frst.equals(SharedUtil.getUser(SecSelectListActivityBackup.this, "st_name_frst"))) {
                        SharedUtil.setUser(SecSelectListActivityBackup.this, "st_name_frst", st_name_frst);
                        SharedUtil.setUser(SecSelectListActivityBackup.this, "sect_id", sect_id);
                        SharedUtil.setUser(SecSelectListActivityBackup.this, "Unit_addr", "");
                        SharedUtil.setUser(SecSelectListActivityBackup.this, "Hou_addr", "");
                    }
                    startActivity(intent);
                    finish();
                }
                break;
                case 2: {
                    Intent intent2 = new Intent(SecSelectListActivityBackup.this, SecSetAddressActivity.class);
                    SharedUtil.setUser(SecSelectListActivityBackup.this, "st_name_frst", st_name_frst);
                    SharedUtil.setUser(SecSelectListActivityBackup.this, "sect_id", sect_id);
                    SharedUtil.setUser(SecSelectListActivityBackup.this, "Unit_addr", "");
                    SharedUtil.setUser(SecSelectListActivityBackup.this, "Hou_addr", "");
                    // Forwards the caller's "is_scancode" flag, defaulting to false, to the
                    // address screen.
                    intent2.putExtra("is_scancode", getIntent().getBooleanExtra("is_scancode", false));
                    startActivity(intent2);
                    finish();
                }
                break;
                default: {
                    if (!st_name_frst.equals(SharedUtil.getUser(SecSelectListActivityBackup.this, "st_name_frst"))) {
                        SharedUtil.setUser(SecSelectListActivityBackup.this, "st_name_frst", st_name_frst);
                        SharedUtil.setUser(SecSelectListActivityBackup.this, "sect_id", sect_id);
                        SharedUtil.setUser(SecSelectListActivityBackup.this, "Unit_addr", "");
                        SharedUtil.setUser(SecSelectListActivityBackup.this, "Hou_addr", "");
                    }
                    finish();
                }
            }
            // The "xiaoquzixun" extra adds SectActivity on top of whichever branch ran.
            if (getIntent().getBooleanExtra("xiaoquzixun", false)) {
                startActivity(new Intent(SecSelectListActivityBackup.this, SectActivity.class));
            }
        }
    };

    /**
     * Adapter for the nearby header list that shows only each community's name. Its item id is
     * simply the row position.
     */
    class HeadAdapter extends BaseAdapter {
        private Context context;
        private List<Sect> sectList;

        HeadAdapter(Context context, List<Sect> sectList) {
            this.context = context;
            this.sectList = sectList;
        }

        @Override
        public int getCount() {
            return sectList.size();
        }

        @Override
        public Object getItem(int i) {
            return sectList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            ViewHolder mViewHolder;
            Sect mSect = sectList.get(i);

            if (view == null) {
                mViewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_sort_list_sect_select, null);
                mViewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_sort_list_sect_name);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            mViewHolder.tvTitle.setText(mSect.getSt_name_frst());
            return view;
        }

        public final class ViewHolder {
            TextView tvTitle;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops location. Coming back does not restart it; only the relocate
        // text does, and that only once it has been enabled.
        deactivate();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check matters because deactivate may already have destroyed and cleared the
        // client.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * Stops and releases the client, then clears the field so later calls and onDestroy see no
     * client to release again.
     */
    private void deactivate() {

        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_relocation:
                // Restarts location with a fresh client and disables the text again, so it cannot
                // be tapped twice while a fix is pending.
                StartLocation();
                tv_relocation.setText("正在重新定位");
                tv_relocation.setEnabled(false);
                tv_head_view_bottom.setText("未获取到周边小区?请重新定位或使用顶部搜索功能，直接输入小区名或住址即可，支持任意两位及以上词组搜索。");
                break;
        }
    }

}
