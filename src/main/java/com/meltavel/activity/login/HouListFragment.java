/*
 * Searches houses by district and address and lets the user select one of the results. The search
 * icon or a list refresh calls doQueryData, which turns the spinner label into a district code and
 * posts a request for ten rows. The reply comes back on mHandler, which parses Hou records,
 * replaces the list when it is the first page and decides whether more pages exist. mPosition
 * holds the single selected row: HouListAdapter highlights it, getHou returns it, and the optional
 * control view is enabled after a tap and disabled when a first page replaces the list.
 */
package com.meltavel.activity.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseListFragment;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.CodesItem;
import com.meltavel.data.Hou;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.view.dialog.ProgressDialog;
import com.meltavel.view.layout.relative.CustomEditText;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({"InflateParams", "HandlerLeak"})
public class HouListFragment extends BaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private NetWorkPost mTask;          //网络请求线程
    private Dialog mDialog;             //进度条

    // Index into the adapter's rows, or -1 for no selection; it is set back to -1 whenever a first
    // page replaces the data, so an old index never points into a new list.
    private int mPosition = -1;         //默认为空
    // Optional view supplied through setViewOfControl; every null check below lets the fragment
    // work without one.
    private View mViewControl;          //调用控制显示，隐藏的view【适用于无listview的View】

    @ViewInject(R.id.sp_one)
    private Spinner mSpinner;
    @ViewInject(R.id.et_one)
    private CustomEditText mEditText;

    // Receives the reply of each request started by doQueryData, with msg.obj holding the JSON
    // text; an error reply goes to the load-more footer instead of the list.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            if (!isErrorJson(json)) {
                Object[] objs;
                try {
                    // If parsing fails the handler finishes refresh and load-more, dismisses the
                    // dialog and returns.
                    objs = ObjectUtil.JsonToObj(json, Hou.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    reset();
                    CloseUtil.dismiss(mDialog);
                    return;
                }
                if (mDataModel.isFirstPage()) {                      //第一页，清空原有选中及数据
                    if (mViewControl != null) {
                        mViewControl.setEnabled(false);
                    }
                    mPosition = -1;
                    mDataModel.clear();
                }
                boolean hasMore = true;
                // Must match the pageSize of 10 sent in doQueryData: a reply of 7 rows means the
                // last page, while exactly 10 keeps loading enabled, and a later empty reply then
                // ends it.
                if (objs.length < 10) {                              //不足一页，没有更多
                    hasMore = false;
                }
                mDataModel.updateListInfo(objs, hasMore);
                mAdapter.notifyDataSetChanged();
                // The soft keyboard used for the address is hidden only after a successful result.
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getEditText().getWindowToken(), 0);
            } else {
                mLoadMoreContainerBase.loadMoreError(0, ErrorUtil.getErrorFromJson(json));
            }
            // These steps run after both a success and an error reply, so the refresh indicator,
            // footer, empty view and dialog are always settled; only the parse-failure path above
            // returns early.
            mPtrFrameLayout.refreshComplete();
            mLoadMoreContainerBase.loadMoreFinish(mDataModel.isEmpty(), mDataModel.hasMore());
            showEmptyOfList();
            CloseUtil.dismiss(mDialog);
        }
    };

    @Override
    protected int getViewLayout() {
        return R.layout.activity_login_addr_list;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ViewUtils.inject(this, view);
    }

    @Override
    protected void initSet(View view) {
        super.initSet(view);

        ArrayAdapter<CharSequence> mArrayAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.hpb_list_default, R.layout.view_one_sp_text);
        mArrayAdapter.setDropDownViewResource(R.layout.view_one_sp_down);
        mSpinner.setAdapter(mArrayAdapter);

        mEditText.getImageView().setImageResource(R.drawable.ic_search_gray);
        mEditText.getRelativeLayout().setOnClickListener(this);
        mEditText.setIconVisibility(View.VISIBLE);
        mEditText.getEditText().setHint(R.string.qingshurufangwudizhi);

        mListView.setOnItemClickListener(this);
        mListView.setSelector(R.drawable.view_pressed_transparent_blue);
    }

    // The search icon starts a new query from its first page; fast repeat taps are dropped so
    // only one dialog and request start.
    @Override
    public void onClick(View v) {
        if (!DateUtil.isFastDoubleClick()) {
            mDialog = ProgressDialog.show(getActivity(), R.string.qinzhengzaisousuozhong);
            mDataModel.resetDBPage();
            doQueryData();                                           //请求数据
        }
    }

    /**
     * 展示要保存的数据
     *
     * @return 选中的Hou，未选中为null
     */
    public Hou getHou() {
        // Reads the row through the adapter, so the result belongs to the list currently shown.
        return (-1 == mPosition) ? null : (Hou) mAdapter.getItem(mPosition);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!DateUtil.isFastDoubleClick()) {
            // Tapping the selected row again clears the selection; the adapter is notified so
            // getView repaints the highlight.
            if (mPosition == position) {
                mPosition = -1;                     //是同一个，取消
            } else {
                mPosition = position;
            }
            mAdapter.notifyDataSetChanged();                        //刷新

            // The control is enabled after any accepted tap, whether the tap selected or cleared a
            // row.
            if (mViewControl != null) {
                mViewControl.setEnabled(true);
            }
        }
    }

    /**
     * 将控制显示，隐藏的View传入【适用于无listview的View】
     *
     * @param view 调用控制显示的view
     */
    public void setViewOfControl(View view) {
        mViewControl = view;
    }

    /**
     * 按地址查询房屋列表
     */
    @Override
    public void doQueryData() {
        // Any earlier request is passed to CloseUtil.cancel before a new task replaces mTask.
        CloseUtil.cancel(mTask);

        // The spinner shows labels, and CodesItem maps the chosen label to its district code; when
        // no code results, no request is sent, and the dialog and refresh indicator are closed
        // here.
        String hpb_id = CodesItem.getCode(CodesItem.HPB_ID, mSpinner.getSelectedItem().toString());
        if (ObjectUtil.isEmpty(hpb_id)) {
            Toast.makeText(getActivity(), "亲~请选择区县！", Toast.LENGTH_SHORT).show();
            CloseUtil.dismiss(mDialog);
            mPtrFrameLayout.refreshComplete();
        } else {
            Map<String, String> map = new HashMap<>();
            // Asks for the page after the model's current one, e.g. model page 2 gives currentPage
            // "3".
            map.put("currentPage", String.valueOf(mDataModel.getPage() + 1));
            map.put("pageSize", "10");                                                //每次加载10条
            map.put("addr", mEditText.getEditText().getText().toString());           //房屋地址
            map.put("hpb_id", hpb_id);
            mTask = new NetWorkPost(getActivity(), "/sect/getHouListByAddrSDO.do", mHandler).setMapOfData(map);
            TaskExecutor.Execute(mTask);
        }
    }

    @Override
    protected ListAdapter<Object> createAdapter() {
        return new HouListAdapter();
    }

    /**
     * Adapter：房屋名称
     */
    private class HouListAdapter extends ListAdapter<Object> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;

            // A recycled row is reused only when it carries a tag; otherwise a new TextView is
            // inflated, sized and padded.
            if (convertView != null && convertView.getTag() != null) {
                textView = (TextView) convertView;
            } else {
                textView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.view_one_tv, null);

                int height = getDimensionInt(R.dimen.height_google);                        //长度
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                textView.setBackgroundResource(android.R.color.white);                       //白色
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);                      //左边居中
                int px = getDimensionInt(R.dimen.margin_edit);
                textView.setPadding(px, px, px, px);
            }

            // The background is set on every bind, so a reused row never keeps the highlight of
            // another position.
            if (mPosition == position) {                                                 //选中不同的颜色
                textView.setBackgroundResource(R.color.babyblue);
            } else {
                textView.setBackgroundResource(R.color.white);
            }
            textView.setText(((Hou) getItem(position)).getHou_addr());                   //Hou
            return textView;
        }
    }

}
