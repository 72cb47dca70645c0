/*
 * A picker that lists rooms, units or communities, chosen by the "request" extra, and returns the
 * tapped item to the screen that launched it. initSet picks the title, search hint, URL and row
 * class from the request, and builds a Handler for that class. doQueryData then sends the search
 * text and page number to that URL. Changes in the search box cancel the running query and start a
 * new one, or clear the list through onNullTask. A tap writes the item into the launching Intent
 * and finishes with RESULT_OK.
 */
package com.meltavel.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseListActivity;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.listener.TextWatcherLength;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Hou;
import com.meltavel.data.Sect;
import com.meltavel.data.Unit;

import java.util.HashMap;
import java.util.Map;

/********************************************************** 页面说明 *********************************************************************/

/**
 * 小区，门牌，室号的选择界面
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SelectActivity extends BaseListActivity implements TextWatcherLength.TextWatcherListener, AdapterView.OnItemClickListener {

    /********************************************************** 页面变量 *********************************************************************/
    private Intent mIntent;
    private EditText mEditSearch;

    // Request code from the launching Intent: 1 for rooms, 2 for units, and any other value lists
    // communities. The value is -1 when the extra is missing.
    private int mRequest;
    private Handler mHandler;
    // The last query sent, kept so a new search can cancel it.
    private NetWorkPost mTask;
    private String mUrl;
    private Class mClass;

    /********************************************************** 初始化参数 ****************************************************/

    @Override
    protected int getViewLayout() {
        return R.layout.activity_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPtrFrameLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        mIntent = getIntent();
        // The request is read before super.initView, so mRequest already holds it for any
        // overridden method the base setup calls, such as createAdapter, which picks the row
        // layout from it.
        mRequest = mIntent.getIntExtra("request", -1);
        super.initView();
        mEditSearch = (EditText) findViewById(R.id.et_select);
    }

    @Override
    protected void initSet() {
        super.initSet();

        switch (mRequest) {
            case 1:
                setTitleMessage(R.string.xuanzeshihao);
                mEditSearch.setHint(R.string.genjufangwushihaochaxun);
                mUrl = "/sect/getHouListSDO.do";
                mClass = Hou.class;
                break;
            case 2:
                setTitleMessage(R.string.xuanzemenpai);
                mEditSearch.setHint(R.string.genjumenpaihaochaxun);
                mUrl = "/sect/getUnitListSDO.do";
                mClass = Unit.class;
                break;
            default:
                setTitleMessage(R.string.xuanzexiaoqu);
                mEditSearch.setHint(R.string.genjuxiaoqumingchengchaxun);
                mUrl = "/sect/getSectListSDO.do";
                mClass = Sect.class;
                break;
        }
        // The handler is created only after mClass is chosen, because it is given the row class to
        // parse replies into.
        mHandler = new BaseListHandler(mClass);

        mListView.setOnItemClickListener(this);
        mListView.setSelector(R.drawable.view_pressed_gray);
        TextWatcherLength textWatcherLength = new TextWatcherLength();
        textWatcherLength.setTextWatcherListener(this);
        // The watcher reports search text changes back to this activity as its listener.
        mEditSearch.addTextChangedListener(textWatcherLength);
    }

    @Override
    public void onTaskLoad() {

    }

    /**
     * 取消上一次查询并重新查询
     */
    @Override
    public void onOverTask() {
        if (null != mTask) {
            mTask.cancel();
        }
        // The new text is searched from its first page.
        mDataModel.resetDBPage();
        doQueryData();
    }

    /**
     * 清空列表
     */
    @Override
    public void onNullTask() {
        // Only the adapter is emptied; the data model's page is left as it is until the next
        // search resets it.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * ListView的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (isFastDoubleClick()) {
            return;
        }
        // Without a request extra a tap does nothing and the screen stays open.
        if (-1 == mRequest) {
            return;
        }
        // The item goes into the same Intent that started this screen, under the key Hou, Unit or
        // Sect, so the caller receives it together with the extras it sent.
        switch (mRequest) {
            case 1:
                mIntent.putExtra("Hou", (Hou) mAdapter.getItem(position));
                break;
            case 2:
                mIntent.putExtra("Unit", (Unit) mAdapter.getItem(position));
                break;
            case 3:
                mIntent.putExtra("Sect", (Sect) mAdapter.getItem(position));
                break;
        }
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    /******************************************************** 网络请求 *****************************************************/

    @Override
    public void doQueryData() {
        Map<String, String> mapOfData = new HashMap<String, String>();
        // Asks for ten rows from the model's current page, filtered by the search text as typed.
        mapOfData.put("currentPage", mDataModel.getDBPage() + "");
        mapOfData.put("pageSize", "10");
        mapOfData.put("select", mEditSearch.getText().toString());
        // Rooms are fetched within the unit_id extra and units within the sect_id extra; community
        // lists send no parent id.
        switch (mRequest) {
            case 1:
                mapOfData.put("unit_id", getIntent().getStringExtra("unit_id"));
                break;
            case 2:
                mapOfData.put("sect_id", getIntent().getStringExtra("sect_id"));
                break;
        }
        // Stored in mTask before it runs, so onOverTask can cancel it.
        mTask = new NetWorkPost(this, mUrl, mHandler).setMapOfData(mapOfData);
        TaskExecutor.Execute(mTask);
    }


    /******************************************************** 适配器 *******************************************************/

    @Override
    protected ListAdapter<Object> createAdapter() {
        SelectAdapter adapter = new SelectAdapter();
        // Rooms and units keep the default activity_select_item_other layout; every other request
        // uses the community layout.
        switch (mRequest) {
            case 1:
            case 2:
                break;
            default:
                adapter.setResId(R.layout.activity_select_item_sect);
                break;
        }
        return adapter;
    }

    public class SelectAdapter extends ListAdapter<Object> {

        private int mResId = R.layout.activity_select_item_other;

        private void setResId(int resId) {
            mResId = resId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ControlView cv;
            // The view is rebuilt when the recycled view has no ControlView tag; otherwise its
            // held text views are reused.
            if (null == convertView || null == convertView.getTag()) {
                cv = new ControlView();
                convertView = getLayoutInflater().inflate(mResId, null);
                cv.tv_one = (TextView) convertView.findViewById(R.id.tv_one);
                cv.tv_two = (TextView) convertView.findViewById(R.id.tv_two);
                convertView.setTag(cv);
            } else {
                cv = (ControlView) convertView.getTag();
            }
            // Rooms and units fill only tv_one with their address. Community rows fill tv_one with
            // the name and tv_two with the address.
            switch (mRequest) {
                case 1:
                    cv.tv_one.setText(((Hou) getItem(position)).getHou_addr());
                    break;
                case 2:
                    cv.tv_one.setText(((Unit) getItem(position)).getUnit_addr());
                    break;
                default:
                    Sect sect = (Sect) getItem(position);
                    cv.tv_one.setText(sect.getSt_name_frst());
                    cv.tv_two.setText(sect.getSt_addr_frst());
                    break;
            }
            return convertView;
        }

        private class ControlView {
            TextView tv_one;
            TextView tv_two;
        }

    }
}
