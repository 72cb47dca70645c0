/*
 * Lets the user pick one complaint category from a fixed list and returns the choice to the
 * caller. The incoming "position" extra marks the row selected at start. RepairAdapter draws each
 * label from mIssues and shows a check image only on the row whose index matches its stored
 * position. A tap moves that mark and returns the label as "issueName" and the index as "position"
 * with RESULT_OK. The screen then finishes.
 */
package com.meltavel.activity.repair;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.Base2Activity;
import com.meltavel.common.fragment.HeaderFragment;

public class SelectAppealActivity  extends Base2Activity {

    private HeaderFragment mHeaderFragment;

    @ViewInject(R.id.listview_select)
    private ListView mListView;

    private RepairAdapter mRepairAdapter;


    /**
     * Array order defines the index sent back. A caller that stores the returned position and
     * passes it in later depends on this order staying the same.
     */
    private String[] mIssues = new String[]{"绿化养护", "秩序维护", "清洁卫生", "物业维修", "物业服务态度"};

    @Override
    public void initView() {
        mHeaderFragment = (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.header_select);
        mHeaderFragment.setTitle(R.string.wuyesuishoupai);
        initListView();

    }

    private void initListView() {
        mRepairAdapter = new RepairAdapter();
        // Without the extra, index 0 is marked. An index outside 0 to 4 marks no row.
        mRepairAdapter.setSelectPostion(getIntent().getIntExtra("position", 0));
        mListView.setAdapter(mRepairAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRepairAdapter.setSelectPostion(position);
                // Redraws the check mark at the new index before the result is set and the screen
                // closes.
                mRepairAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("issueName", mIssues[position]);
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int initContentView() {
        return R.layout.activity_select_repair;
    }


    class RepairAdapter extends BaseAdapter {

        /**
         * Index of the marked row, shared by every getView call.
         */
        private int position;

        public void setSelectPostion(int position) {
            this.position = position;
        }

        @Override
        public int getCount() {
            return mIssues.length;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data. Rows are identified only by their position in
            // mIssues.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Only a freshly inflated row gets a ViewHolder tag. Recycled rows reuse the tag they
            // already carry.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.select_item, null);
                viewHolder = new ViewHolder();
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_select_item);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_select_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv.setText(mIssues[position]);
            // Every bind sets visibility both ways, so a recycled row never keeps a stale check
            // mark.
            if (this.position == position) {
                viewHolder.iv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv.setVisibility(View.GONE);
            }
            return convertView;
        }


        class ViewHolder {
            ImageView iv;
            TextView tv;
        }
    }

}
