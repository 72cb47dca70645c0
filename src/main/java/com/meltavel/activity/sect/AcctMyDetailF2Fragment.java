/*
 * Shows a withdrawal detail whose JSON maps onto AcctMoneyDetail_common: a header with the wsname,
 * final amount, total withdrawn, remark and owner's share, and a list of per-item amounts.
 * newInstance keeps the JSON in arguments. initView injects the views and parses it into
 * acctMoneyDetail, and initSet fills the header and attaches DetailAdapter, which needs initView
 * to have run first. The list rows are built the same way as in AcctMyDetailF1Fragment, with the
 * same item layout and labels.
 */
package com.meltavel.activity.sect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.data.AcctMoneyDetail_common;
import com.meltavel.util.FormatUtil;

public class AcctMyDetailF2Fragment extends BaseFragment {
    private String json;
    /**
     * The parsed model is read by initSet and held by reference in DetailAdapter.
     */
    private AcctMoneyDetail_common acctMoneyDetail;

    @ViewInject(R.id.tv_proj_cost_money)
    private TextView tv_proj_cost_money;

    @ViewInject(R.id.tv_proj_total_money)
    private TextView tv_proj_total_money;

    @ViewInject(R.id.tv_proj_name)
    private TextView tv_proj_name;
    @ViewInject(R.id.tv_proj_user_cost)
    private TextView tv_proj_user_cost;

    @ViewInject(R.id.tv_proj_cost_mode)
    private TextView tv_proj_cost_mode;

    @ViewInject(R.id.list_proj_detail)
    private ListView listView;

    /**
     * The JSON is kept in the arguments so it survives fragment recreation.
     */
    public static AcctMyDetailF2Fragment newInstance(String json) {
        AcctMyDetailF2Fragment fragment = new AcctMyDetailF2Fragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayout() {
        // This fragment inflates fragment_acct_my_detail_f1, and the injected ids above must exist
        // in it.
        return R.layout.fragment_acct_my_detail_f1;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Injection targets the fragment's inflated root view, so it must precede any use of the
        // fields.
        ViewUtils.inject(this, view);
        // A null here means the fragment was created without newInstance.
        json = getArguments().getString("json");
        parseJson(json);
    }

    @Override
    protected void initSet(View view) {
        super.initSet(view);
        tv_proj_name.setText(acctMoneyDetail.getWsname());
        // These amounts get a "元" suffix but no formatting. The list rows use formatDotTwo
        // instead.
        tv_proj_total_money.setText(acctMoneyDetail.getFinal_amt() + "元");
        tv_proj_cost_money.setText(acctMoneyDetail.getTot_reb_tran_amt() + "元");
        // bo_remark is shown as text, with no suffix or formatting.
        tv_proj_cost_mode.setText(acctMoneyDetail.getBo_remark());
        tv_proj_user_cost.setText(acctMoneyDetail.getBd_tran_amt() + "元");

        // The adapter shares the model parsed in initView.
        listView.setAdapter(new DetailAdapter(acctMoneyDetail));
    }

    private void parseJson(String json) {
        // Gson maps the JSON fields by name onto AcctMoneyDetail_common.
        acctMoneyDetail = new Gson().fromJson(json, AcctMoneyDetail_common.class);

    }

    class DetailAdapter extends BaseAdapter {
        private AcctMoneyDetail_common acctMoneyDetail;

        public DetailAdapter(AcctMoneyDetail_common acctMoneyDetail) {
            this.acctMoneyDetail = acctMoneyDetail;
        }

        @Override
        public int getCount() {
            // Row count is the getDetil list size, so the JSON must include that list.
            return acctMoneyDetail.getDetil().size();
        }

        @Override
        public Object getItem(int position) {
            return acctMoneyDetail.getDetil().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, and no stable ids are claimed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when nothing is recycled, and the holder is stored in the
            // view's tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_acct_proj_cost_detail, parent,
                        false);
                holder = new ViewHolder();
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_total_money = (TextView) convertView.findViewById(R.id.tv_total_money);
                holder.tv_cost_money = (TextView) convertView.findViewById(R.id.tv_cost_money);
                holder.tv_user_cost = (TextView) convertView.findViewById(R.id.tv_user_cost);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Numbering starts at 1, so position 2 shows "3、" plus that item's mo_name.
            holder.tv_title.setText((position + 1) + "、" + acctMoneyDetail.getDetil().get(position).getMo_name());
            holder.tv_total_money.setText("维修金额：￥" + FormatUtil.formatDotTwo(acctMoneyDetail.getDetil().get(position)
                    .getReal_amt()));
            // Both amount views are set visible on each bind, so a reused row never keeps a hidden
            // state.
            holder.tv_cost_money.setVisibility(View.VISIBLE);
            holder.tv_cost_money.setText("本次支取金额：￥"
                    + FormatUtil.formatDotTwo(acctMoneyDetail.getDetil().get(position).getReb_tran_amt()));
            holder.tv_user_cost.setVisibility(View.VISIBLE);
            holder.tv_user_cost.setText("本户业主承担金额：￥"
                    + FormatUtil.formatDotTwo(acctMoneyDetail.getDetil().get(position).getBd_tran_amt()));

            return convertView;
        }

        /**
         * The holder keeps the four TextViews so binding skips repeated lookups.
         */
        class ViewHolder {
            TextView tv_title, tv_total_money, tv_cost_money, tv_user_cost;
        }
    }
}
