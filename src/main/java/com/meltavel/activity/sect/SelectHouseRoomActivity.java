/*
 * Shows a searchable, paged list of either units or houses, chosen by the "request" extra, and
 * returns the tapped item to the caller. initView reads the mode and finds the search box, and
 * initSet picks the endpoint for that mode. The pull-to-refresh frame's autoRefresh in onCreate
 * starts the first load, and doQueryData posts the page, the search text and a parent id. Replies
 * reach mHandler, which parses them and passes the list to defaultListHandler with the class that
 * matches the mode. mRequest drives rendering, query parameters, parsing and the result extra, so
 * every switch on it must stay in step.
 */
package com.meltavel.activity.sect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.Config;
import com.meltavel.base.activity.BaseListActivity;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.listener.TextWatcherLength;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Hou;
import com.meltavel.data.Response;
import com.meltavel.data.Unit;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择房屋单元室
 */

public class SelectHouseRoomActivity extends BaseListActivity implements TextWatcherLength.TextWatcherListener, AdapterView.OnItemClickListener {

    private Class mClass;
    /**
     * The launching intent is reused as the result intent in onItemClick, so any extras the caller
     * passed in go back along with the selection.
     */
    private Intent mIntent;
    private ProgressDialog mProgressDialog;
    /**
     * Holds the most recent request so onOverTask can cancel it before it starts another.
     */
    private NetWorkPost mTask;
    EditText edt_sec_select_list__query;

    /**
     * Set to -1 when the extra is absent. Then no switch branch matches, mUrl stays null and no id
     * parameter is added.
     */
    private int mRequest;
    private String mUrl;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_select_house_room;
    }


    @Override
    protected ListAdapter<Object> createAdapter() {
        return new HouseRoomAdapter();
    }

    /**
     * Each row has one TextView. Its text is unit_addr for Unit items and hou_addr for Hou items,
     * so items must be of the class that matches mRequest or the cast throws.
     */
    public class HouseRoomAdapter extends ListAdapter<Object> {

        /**
         * setResId only affects rows inflated after the change, because recycled views keep the
         * layout they were built with.
         */
        private int mResId = R.layout.item_sort_list_sect_select;

        private void setResId(int resId) {
            this.mResId = resId;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ControlView cv;
            // A view without a tag is treated as new, so the holder always exists before the cast
            // in the else branch.
            if (v == null || v.getTag() == null) {
                cv = new ControlView();
                v = getLayoutInflater().inflate(mResId, null);
                cv.tv_one = (TextView) v.findViewById(R.id.tv_sort_list_sect_name);
                v.setTag(cv);
            } else {
                cv = (ControlView) v.getTag();
            }
            switch (mRequest) {
                case Config.RELEVANT_ONE:
                    cv.tv_one.setText(((Unit) getItem(position)).getUnit_addr());
                    break;
                case Config.RELEVANT_TWO:
                    cv.tv_one.setText(((Hou) getItem(position)).getHou_addr());
                    break;
            }
            return v;
        }

        private class ControlView {
            TextView tv_one;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load goes through the refresh frame rather than through a direct call to
        // doQueryData.
        mPtrFrameLayout.autoRefresh();
    }

    @Override
    public void onTaskLoad() {
    }

    @Override
    public void onNullTask() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOverTask() {
        // Cancels the previous task so it does not keep running alongside the query started next.
        if (mTask != null) {
            mTask.cancel();
        }
        doQueryData();
    }

    @Override
    public void doQueryData() {
        // Each call opens a new cancelable dialog, and mHandler closes it when the reply arrives.
        mProgressDialog = ProgressDialog.showCancelable(SelectHouseRoomActivity.this, "加载中……");
        Map<String, String> map = new HashMap<>();
        // The page number comes from the data model. The Enter key handler resets it to the first
        // page before querying.
        map.put("currentPage", String.valueOf(mDataModel.getDBPage()));
        Log.e("currentPage", map.get("currentPage"));
        map.put("pageSize", Config.PAGE_SIZE_STRING);
        // The current search text is sent even when it is empty.
        map.put("select", edt_sec_select_list__query.getText().toString());
        switch (mRequest) {
            case Config.RELEVANT_ONE:
                map.put("sect_id", getIntent().getStringExtra("sect_id"));
                break;
            case Config.RELEVANT_TWO:
                map.put("unit_id", getIntent().getStringExtra("unit_id"));
                // 未传入单元时使用当前用户的单元
                if (TextUtils.isEmpty(getIntent().getStringExtra("unit_id"))) {
                    map.put("unit_id", SharedUtil.getUser(this, "unit_id"));
                }
                break;
        }
        // The path chosen in initSet is used with Config.BASE_URL, and the reply is delivered to
        // mHandler.
        mTask = new NetWorkPost(SelectHouseRoomActivity.this, mUrl, mHandler).setMapOfData(map)
                .setHttpPath(Config.BASE_URL);
        TaskExecutor.Execute(mTask);
    }

    @Override
    protected void initView() {
        super.initView();
        mIntent = getIntent();
        // initSet depends on both values set here: it switches on mRequest and attaches the key
        // listener to the edit text.
        mRequest = mIntent.getIntExtra("request", -1);
        edt_sec_select_list__query = (EditText) findViewById(R.id.edt_sec_select_list__query);
    }

    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage(getIntent().getStringExtra("title"));
        switch (mRequest) {
            case Config.RELEVANT_ONE:
                mUrl = "/v7/sect/getUnitListSDO.do";
                mClass = Unit.class;
                break;
            case Config.RELEVANT_TWO:
                mUrl = "/v7/sect/getHouListSDO.do";
                mClass = Hou.class;
                break;
        }
        mListView.setOnItemClickListener(this);
        mListView.setSelector(R.drawable.view_pressed_gray);
        edt_sec_select_list__query.setOnKeyListener(queryOnkeyListener);
    }

    private View.OnKeyListener queryOnkeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // On key-up of Enter, the page resets to the first and the list is queried again.
            // Returning false leaves the event unconsumed, so the edit text still handles it.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                mDataModel.resetDBPage();
                doQueryData();
            }
            return false;
        }
    };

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


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When the tap passes the isFastDoubleClick check, the item is added to the intent under
        // "Unit" or "Hou" and returned with RESULT_OK. putExtra only accepts these objects if the
        // classes are Parcelable or Serializable.
        if (!isFastDoubleClick()) {
            switch (mRequest) {
                case Config.RELEVANT_ONE:
                    mIntent.putExtra("Unit", (Unit) mAdapter.getItem(position));
                    break;
                case Config.RELEVANT_TWO:
                    mIntent.putExtra("Hou", (Hou) mAdapter.getItem(position));
                    break;
            }
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Response response;
            String responseData = (String) msg.obj;
            // A body that is not a network error is parsed into Response. A parse failure is
            // printed and the method returns at once.
            if (!isNetWorkErrorJson(responseData)) {
                response = new Response();
                try {
                    response = ObjectUtil.JsonToObject(responseData, Response.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // A flag equal to Config.SUCCESS ("1") hands the message to defaultListHandler
                // with the class for the mode. Any other flag, or a network-error body, ends the
                // screen through showErrorFinish.
                if (StringUtil.equals(Config.SUCCESS, response.getFlag())) {
                    switch (mRequest) {
                        case Config.RELEVANT_ONE:
                            defaultListHandler(response.getMessage(), Unit.class);
                            break;
                        case Config.RELEVANT_TWO:
                            defaultListHandler(response.getMessage(), Hou.class);
                            break;
                    }
                } else {
                    showErrorFinish("网络异常");
                }
            } else {
                showErrorFinish("网络异常");
            }
            CloseUtil.cancel(mProgressDialog);
        }
    };
}
