/*
 * Shows a paged list of company records fetched from a remote service, filtered by the stored sect
 * id and an optional district id, with one row per record showing name, address, district and
 * phone. initSet prepares the list and sends the first request, and doQueryData sends it again for
 * later pages using the district last stored in hpbId. Each reply reaches mHandler, which flattens
 * the returned arrays and hands them to the base class's defaultListHandler. A button on each row
 * opens AntSFBZActivity for that row's company.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseListFragment;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.AntEntity;
import com.meltavel.data.Response;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class AntFragment extends BaseListFragment {

    /**
     * Set in initSet: true when the stored role code equals either of the two codes checked there.
     */
    private boolean mIsManage;
    private String sectId;
    /**
     * District filter last sent to the server; the empty string means no district filter, and
     * doQueryData reads it to choose the flag.
     */
    private String hpbId;
    private LinearLayout ll_filter;

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    protected void initSet(View view) {
        super.initSet(view);
        // Leaves a 20 px gap between rows.
        mListView.setDividerHeight(20);
        mListView.setBackgroundColor(getResources().getColor(R.color.listview_bg));
        // mAdapter is the ComAdapter built in createAdapter.
        mListView.setAdapter(mAdapter);
        // 判断是否为管理员，是管理员 true，否则 false
        mIsManage = StringUtil.equals("APP003",
                SharedUtil.getRoleCode(getActivity()))
                || StringUtil.equals("APP005",
                SharedUtil.getRoleCode(getActivity()));
        // 先设置默认值
        sectId = SharedUtil.getSectId(getActivity());
        // An empty district makes loadAntList send no district filter with flag "0".
        hpbId = "";
        loadAntList(sectId, hpbId, "0");
    }

    /**
     * Builds the POST parameters for one page of 10 records, with the page number taken from
     * mDataModel.getDBPage(); the reply arrives in mHandler.
     */
    public void loadAntList(String sectId, String hpbId, String flag) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("currentPage", String.valueOf(mDataModel.getDBPage()));// 当前页数
        map.put("pageSize", "10");// 每页的条数
        // The "all districts" label and the empty string mean the same thing here: the district
        // becomes "", flag becomes "0", and the sectId argument is replaced by the stored one. For
        // example, loadAntList("X", "全部区县", "1") sends hpb_id "", the stored sect_id and flag "0".
        if ("全部区县".equals(hpbId) || "".equals(hpbId)) {
            hpbId = "";
            flag = "0";
            sectId = SharedUtil.getSectId(getActivity());
        }
        // Stores the normalized value, so doQueryData later sees "" and not the label.
        this.hpbId = hpbId;
        map.put("hpb_id", hpbId);
        map.put("sect_id", sectId);
        map.put("flag", flag);
        TaskExecutor.Execute(new NetWorkPost(getActivity(),
                "/v5/baiyicomp/getBaiyiCompSDO.do", mHandler)
                .setHttpPath("https://www.housing.example/web/appservice")
                .setMapOfData(map));
    }

    /**
     * Shows the filter panel when it is hidden and hides it when it is visible.
     */
    public void changeFilter() {
        if (ll_filter.getVisibility() == View.VISIBLE) {
            ll_filter.setVisibility(View.GONE);
        } else {
            ll_filter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void doQueryData() {
        // Flag "1" is sent only when a district id is set; otherwise flag "0" is sent.
        if ("全部区县".equals(hpbId) || "".equals(hpbId)) {
            loadAntList(sectId, "", "0");
        } else {
            loadAntList(sectId, hpbId, "1");
        }
    }

    @Override
    protected ListAdapter<Object> createAdapter() {
        mAdapter = new ComAdapter();
        return mAdapter;
    }

    private class ComAdapter extends ListAdapter<Object> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AntHolder holder;
            // A recycled row reuses the views cached in its tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_ant, null);
                holder = new AntHolder();
                holder.org_name = (TextView) convertView.findViewById(R.id.tv_org_name);
                holder.tv_com_addr = (TextView) convertView.findViewById(R.id.tv_com_addr);
                holder.tv_hpb_id = (TextView) convertView.findViewById(R.id.tv_hpb_id);
                holder.link_tel = (TextView) convertView.findViewById(R.id.tv_link_tel);
                holder.btn_sfbz = (Button) convertView.findViewById(R.id.btn_sfbz);
                convertView.setTag(holder);
            } else {
                holder = (AntHolder) convertView.getTag();
            }
            // Items are AntEntity objects because defaultListHandler is given AntEntity.class.
            AntEntity ant = (AntEntity) getItem(position);
            holder.org_name.setText(ant.getOrg_name());// 机构名
            holder.tv_com_addr.setText(ant.getCom_addr());
            holder.tv_hpb_id.setText(ant.getHpb_id());//所属区县
            holder.link_tel.setText(ant.getLink_tel());//联系电话
            // A new listener is made on each bind so that the button of a recycled row points at
            // the row's current position.
            OnClick onClick = new OnClick(position);
            holder.btn_sfbz.setOnClickListener(onClick);
            return convertView;
        }

        private class OnClick implements View.OnClickListener {
            private int position;

            public OnClick(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View arg0) {
                AntEntity ant = (AntEntity) getItem(position);
                Intent intent = new Intent(getActivity(), AntSFBZActivity.class);
                // AntSFBZActivity.loadData reads this extra under the same key.
                intent.putExtra("termcontr_company_id", ant.getTermcontr_company_id());
                startActivity(intent);
            }
        }
    }

    private class AntHolder {
        TextView org_name;
        TextView tv_com_addr;
        TextView tv_hpb_id;
        TextView link_tel;
        Button btn_sfbz;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is expected to be the response JSON string.
            String json = (String) msg.obj;
            if (!isNetWorkErrorJson(json)) {
                Response res = ObjectUtil.JsonToObject(json, Response.class);
                if (StringUtil.equals("1", res.getFlag())) {
                    String message = res.getMessage();
                    Log.e("-------", "" + message);
                    // The message holds nested arrays: "],[" is replaced by "," to join them, and
                    // substring removes the outer brackets, so "[[a],[b]]" becomes "[[a,b]]" and
                    // then "[a,b]". The message must have at least two characters for substring to
                    // succeed.
                    String replace = message.replace("],[", ",");
                    String replace2 = replace.substring(1, replace.length() - 1);
                    Log.e("------->", "" + replace2);
                    AntFragment.this.defaultListHandler(replace2, AntEntity.class);
                } else {
                    // A flag other than "1" and a network error both end with the same error
                    // message.
                    AntFragment.this.showErrorFinish("网络异常");
                }
            } else {
                AntFragment.this.showErrorFinish("网络异常");
            }

        }
    };
}
