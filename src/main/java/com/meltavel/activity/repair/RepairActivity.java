/*
 * Shows the property-repair menu as a three-row list. Each row opens a different screen.
 * RepairAdapter supplies the icon and title for each row from two parallel arrays. The click
 * listener maps the same row positions to target activities. Row 2 depends on whether the user is
 * a visitor.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.Base2Activity;
import com.meltavel.common.fragment.HeaderFragment;

/**
 * 物业报修页面
 *
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class RepairActivity extends Base2Activity {

    @ViewInject(R.id.listview_repair)
    ListView listview_repair;

    private RepairAdapter mRepairAdapter;

    @Override
    public void initView() {
        HeaderFragment headerFragment = (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.header_repair);
        headerFragment.setTitle("物业维修");
        mRepairAdapter = new RepairAdapter();
        listview_repair.setAdapter(mRepairAdapter);
        // The parameter named id is the clicked row's position, so the cases below must match the
        // order of the adapter's draws and titals arrays.
        listview_repair.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int id, long arg3) {
                switch (id) {
                    // Row 0 (first icon and title) opens the form for a new repair request.
                    case 0:
                        Intent intent = new Intent(RepairActivity.this, AddRepairActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent2 = new Intent(RepairActivity.this, ServiceActivity.class);
                        startActivity(intent2);
                        break;
                    case 2:
                        //判断是否游客
                        if (isVisitor()) {
                            Intent intent3 = new Intent(RepairActivity.this, QueryRepairActivity.class);
                            startActivity(intent3);
                        } else {
                            Intent intent3 = new Intent(RepairActivity.this, RepairListUserActivity.class);
                            startActivity(intent3);
                        }
                        break;

                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public int initContentView() {
        return R.layout.repair_activity;
    }

    // Fixed menu adapter with no backing data objects; position alone selects the icon and title.
    class RepairAdapter extends BaseAdapter {

        /**
         * Parallel to titals: index i of both arrays forms row i, so adding a row means extending
         * both arrays and the click switch.
         */
        private int[] draws = {R.drawable.ic_house, R.drawable.ic_search, R.drawable.repair_list};

        private int[] titals = {R.string.zhaowuyegongsi, R.string.zhaozhuanyedanwei,
                R.string.wodebaoxiujilu};

        @Override
        public int getCount() {
            // The row count comes from draws only; titals must be at least as long, or getView
            // throws for the extra positions.
            return draws.length;
        }

        @Override
        public Object getItem(int arg0) {
            // Clicks are dispatched by position, so no item object or stable id is needed.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Reuses the recycled row and its cached holder when the list offers one, so the views
            // are looked up only when a row is first inflated.
            ViewHolder holder = null;
            if (null == convertView) {
                // Inflated without a parent, so the root layout params from repair_item are not
                // applied.
                convertView = getLayoutInflater().inflate(R.layout.repair_item, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_repair);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_repair);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.iv.setImageResource(draws[position]);
            holder.tv.setText(titals[position]);
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
            TextView tv;
        }

    }
}
