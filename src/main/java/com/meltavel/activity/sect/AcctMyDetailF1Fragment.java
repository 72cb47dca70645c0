/*
 * Shows a withdrawal detail whose JSON maps onto AcctMoneyDetail_out: a header with date, totals
 * and a count, and a list of per-item amounts. newInstance stores the JSON in arguments. initView
 * injects the views and parses that JSON into acctMoneyDetail, and initSet fills the header and
 * attaches DetailAdapter, so initSet depends on initView having run first.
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
import com.meltavel.data.AcctMoneyDetail_out;
import com.meltavel.util.DateUtil;
import com.meltavel.util.FormatUtil;

public class AcctMyDetailF1Fragment extends BaseFragment {
    private String json;
    /**
     * The parsed model is shared by initSet and, by reference, by DetailAdapter.
     */
    private AcctMoneyDetail_out acctMoneyDetail;

    @ViewInject(R.id.tv_proj_cost_date)
    private TextView tv_proj_cost_date;

    @ViewInject(R.id.tv_proj_cost_total_money)
    private TextView tv_proj_cost_total_money;

    @ViewInject(R.id.tv_proj_repair_count)
    private TextView tv_proj_repair_count;
    @ViewInject(R.id.tv_proj_user_cost)
    private TextView tv_proj_user_cost;

    @ViewInject(R.id.list_proj_detail)
    private ListView listView;

    /**
     * The JSON is kept in arguments, so it survives if the system recreates the fragment.
     */
    public static AcctMyDetailF1Fragment newInstance(String json) {
        AcctMyDetailF1Fragment fragment = new AcctMyDetailF1Fragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayout() {
        // This fragment inflates fragment_acct_my_detail_f2, and its ids must match the injected
        // fields above.
        return R.layout.fragment_acct_my_detail_f2;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Views are injected against the fragment's own root view before any field is used.
        ViewUtils.inject(this, view);

        // Arguments exist only when the fragment was built through newInstance.
        json = getArguments().getString("json");
        parseJson(json);

    }

    @Override
    protected void initSet(View view) {
        super.initSet(view);
        // Only the first eight characters of ot_reg_date go to DateUtil.formatFromDB, so the value
        // needs at least eight characters, or substring throws.
        tv_proj_cost_date.setText(DateUtil.formatFromDB(acctMoneyDetail.getOt_reg_date().substring(0, 8)));
        // The header amounts are appended as returned with a "元" suffix. Only the list rows go
        // through formatDotTwo.
        tv_proj_cost_total_money.setText(acctMoneyDetail.getReb_tran_amt() + "元");
        tv_proj_repair_count.setText(acctMoneyDetail.getCount() + "张");
        tv_proj_user_cost.setText(acctMoneyDetail.getBd_tran_amt() + "元");

        // The adapter gets the same model object, so the rows come from the same parse as the
        // header.
        listView.setAdapter(new DetailAdapter(acctMoneyDetail));
    }

    private void parseJson(String json) {
        acctMoneyDetail = new Gson().fromJson(json, AcctMoneyDetail_out.class);
    }

    class DetailAdapter extends BaseAdapter {
        private AcctMoneyDetail_out acctMoneyDetail;

        public DetailAdapter(AcctMoneyDetail_out acctMoneyDetail) {
            this.acctMoneyDetail = acctMoneyDetail;
        }

        @Override
        public int getCount() {
            // Row count is the size of the getDetil list, so that list must be present in the
            // JSON.
            return acctMoneyDetail.getDetil().size();
        }

        @Override
        public Object getItem(int position) {
            return acctMoneyDetail.getDetil().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row view is inflated and its holder cached only when no recycled view is offered.
            // Otherwise the holder comes back from the tag.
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
            // Titles are numbered from 1, so position 0 reads "1、" followed by that item's
            // mo_name.
            holder.tv_title.setText((position + 1) + "、" + acctMoneyDetail.getDetil().get(position).getMo_name());
            holder.tv_total_money.setText("维修金额：￥" + FormatUtil.formatDotTwo(acctMoneyDetail.getDetil().get(position)
                    .getReal_amt()));

            // Both amount views are made visible on every bind, whatever the item layout's
            // default.
            holder.tv_cost_money.setVisibility(View.VISIBLE);
            holder.tv_cost_money.setText("本次支取金额：￥"
                    + FormatUtil.formatDotTwo(acctMoneyDetail.getDetil().get(position).getReb_tran_amt()));
            holder.tv_user_cost.setVisibility(View.VISIBLE);
            holder.tv_user_cost.setText("本户业主承担金额：￥"
                    + FormatUtil.formatDotTwo(acctMoneyDetail.getDetil().get(position).getBd_tran_amt()));

            return convertView;
        }

        /**
         * The holder caches the four findViewById lookups per row view.
         */
        class ViewHolder {
            TextView tv_title, tv_total_money, tv_cost_money, tv_user_cost;
        }
    }
}
