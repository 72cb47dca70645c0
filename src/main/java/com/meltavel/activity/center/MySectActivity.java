/*
 * Lists the user's community addresses and lets them make one the default login community or
 * switch into one at once. doQueryData fetches the whole list in one request, and the shared
 * Handler replaces the list contents with each reply. Setting a default goes through a confirm
 * dialog, then a progress dialog stored in mDialog, then a request posted with message code 1. On
 * success the list is loaded again so the buttons reflect the new default. Switching stores the
 * chosen community locally, calls finish on the application and opens MainActivity.
 */
package com.meltavel.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.base.BaseApplication;
import com.meltavel.base.activity.BaseListActivity;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Codes;
import com.meltavel.data.CodesItem;
import com.meltavel.data.Csm_addr;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.IntentUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的小区
 */
@SuppressLint("HandlerLeak")
public class MySectActivity extends BaseListActivity {

    /********************************************************** 初始化 *********************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts a refresh as soon as the screen opens, so the address list loads without a pull.
        mPtrFrameLayout.autoRefresh();
    }

    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage(R.string.wodexiaoqu);
        mLinearLayout.setBackgroundResource(R.color.white);
        mListView.setSelector(android.R.color.transparent);
    }

    @Override
    public void doQueryData() {
        Map<String, String> mapOfData = new HashMap<String, String>();
        // Only the user id is sent, with no page or size, and each reply is handled as the full
        // list.
        mapOfData.put("au_id", SharedUtil.getUser(this, "au_id"));
        TaskExecutor.Execute(new NetWorkPost(this, "/login/getCsmAddrSDO.do", mHandler).setMapOfData(mapOfData));
    }

    /********************************************************** 网络回调 *********************************************************************/
    private Dialog mDialog;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    // A successful default change triggers a fresh load, so the default flag and
                    // button visibility are redrawn from the new data. The progress dialog is
                    // dismissed whether or not an error was shown.
                    if (!showErrorJson(json)) {
                        mPtrFrameLayout.autoRefresh();
                    }
                    CloseUtil.dismiss(mDialog);
                    break;
                default:
                    // A failed load is reported through the load-more footer and leaves the
                    // current rows in place.
                    if (isErrorJson(json)) {
                        mLoadMoreContainerBase.loadMoreError(0, ErrorUtil.getErrorFromJson(json));
                    } else {
                        Object[] objs = ObjectUtil.JsonToObj(json, Csm_addr.class);
                        // The model is cleared before it is filled because each reply holds the
                        // full list; otherwise rows from an earlier load would repeat.
                        if (!mDataModel.isEmpty()) {
                            mDataModel.clear();
                        }
                        mDataModel.updateListInfo(objs, false);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Both branches end the pull-to-refresh and the footer state, and the footer
                    // is told whether the model is now empty.
                    mPtrFrameLayout.refreshComplete();
                    mLoadMoreContainerBase.loadMoreFinish(mDataModel.isEmpty(), false);
                    break;
            }
        }

    };

    /********************************************************** 填充数据 *********************************************************************/
    @Override
    protected ListAdapter<Object> createAdapter() {
        return new MySectAdapter();
    }

    @SuppressLint("InflateParams")
    private class MySectAdapter extends ListAdapter<Object> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ControlView cv;
            if (null == convertView || null == convertView.getTag()) {
                cv = new ControlView();
                convertView = getLayoutInflater().inflate(R.layout.activity_center_mysect_item, null);
                cv.btn_in = (Button) convertView.findViewById(R.id.bt_in);
                cv.bt_select = (Button) convertView.findViewById(R.id.bt_select);
                cv.tv_sect_name = (TextView) convertView.findViewById(R.id.tv_sect_name);
                cv.tv_sect_addr = (TextView) convertView.findViewById(R.id.tv_sect_addr);
                cv.tv_sect_area = (TextView) convertView.findViewById(R.id.tv_sect_area);
                convertView.setTag(cv);
            } else {
                cv = (ControlView) convertView.getTag();
            }

            Csm_addr addr = (Csm_addr) getItem(position);

            // One listener per bound row carries that row's address. It is attached only to
            // buttons left visible; a hidden button keeps whatever listener it had but cannot be
            // tapped.
            OnClick onClick = new OnClick(addr);
            // The set-default button is hidden for the address whose addr_is_select equals
            // Codes.SHI.
            if (StringUtil.equals(Codes.SHI, addr.getAddr_is_select())) {
                cv.bt_select.setVisibility(View.GONE);
            } else {
                cv.bt_select.setVisibility(View.VISIBLE);
                cv.bt_select.setOnClickListener(onClick);
            }

            // The enter button is hidden for the community already stored as current, so only
            // other communities can be switched to.
            if (StringUtil.equals(SharedUtil.getSectId(getApplicationContext()), addr.getSect_id())) {
                cv.btn_in.setVisibility(View.GONE);
            } else {
                cv.btn_in.setVisibility(View.VISIBLE);
                cv.btn_in.setOnClickListener(onClick);
            }

            cv.tv_sect_name.setText(addr.getSt_name_frst());
            cv.tv_sect_addr.setText(addr.getSt_addr_frst());
            // The third text shows the CodesItem label for the addr_is_select flag, not an area
            // value.
            cv.tv_sect_area.setText(CodesItem.getValue(CodesItem.FLAG, addr.getAddr_is_select()));

            return convertView;
        }

        private class ControlView {
            Button btn_in;
            Button bt_select;
            TextView tv_sect_name;
            TextView tv_sect_addr;
            TextView tv_sect_area;
        }

        private class OnClick implements View.OnClickListener {

            private Csm_addr mAddr;

            private OnClick(Csm_addr addr) {
                mAddr = addr;
            }

            @Override
            public void onClick(View v) {
                // Fast repeated taps are ignored, so the dialog or the switch does not start
                // twice.
                if (isFastDoubleClick()) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.bt_select:
                        // The request is sent only after the user confirms, through
                        // OnClickDefault.
                        CustomDialog.showBuilderTwo(MySectActivity.this, getString(R.string.tishi),
                                "确认将" + mAddr.getSt_name_frst() + "设置为默认登录小区？", "设置", OnClickDefault);
                        break;
                    case R.id.bt_in:
                        // The selected flag and the community id, name and address are saved
                        // before BaseApplication.finish is called and MainActivity is started.
                        SharedUtil.setUser(MySectActivity.this, "addr_is_select", mAddr.getAddr_is_select());
                        SharedUtil.setSect(MySectActivity.this, mAddr.getSect_id(), mAddr.getSt_name_frst(),
                                mAddr.getSt_addr_frst());
                        ((BaseApplication) getApplication()).finish();
                        IntentUtil.startActivityFinish(MySectActivity.this, MainActivity.class);
                        break;
                    default:
                        break;
                }
            }

            /**
             * Each OnClick holds its own dialog listener, so the ca_id sent is the one for the row
             * whose button was tapped.
             */
            private DialogInterface.OnClickListener OnClickDefault = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The progress dialog is kept in mDialog so the code 1 branch of mHandler can
                    // dismiss it when the reply arrives.
                    mDialog = ProgressDialog.showCancelable(MySectActivity.this, "正在设置中...");
                    Map<String, String> mapOfData = new HashMap<String, String>();
                    mapOfData.put("au_id", SharedUtil.getUser(getApplicationContext(), "au_id"));
                    mapOfData.put("ca_id", mAddr.getCa_id());
                    TaskExecutor.Execute(new NetWorkPost(MySectActivity.this, "/login/setCsmSelectSDO.do", mHandler, 1)
                            .setMapOfData(mapOfData));
                    dialog.dismiss();
                }
            };

        }

    }

}
