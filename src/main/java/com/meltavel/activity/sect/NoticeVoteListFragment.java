/*
 * Lists every item of a vote with its voting status and opens a new NoticeVoteActivity for the
 * tapped item. The vote arrives through the newInstance arguments, and initSet uses it to fill the
 * header and the adapter. The new activity gets the vote, the item position and need_request
 * false, so it shows NoticeVoteFragment from those extras without fetching.
 */
package com.meltavel.activity.sect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.common.adapter.ComAdapter;
import com.meltavel.data.EVote;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.listview.ScrollListView;

public class NoticeVoteListFragment extends BaseFragment {
    @ViewInject(R.id.sv_sect_vote)
    private ScrollView mScrollView;
    @ViewInject(R.id.tv_sect_vote_titleone)
    private TextView mTvTitleOne;
    @ViewInject(R.id.tv_sect_vote_titletwo)
    private TextView mTvTitleTwo;
    @ViewInject(R.id.slv_sect_vote)
    private ScrollListView mSListView;
    /**
     * Read from the "vote" argument in initSet; a row's list position is used directly as an index
     * into its molist.
     */
    private EVote eVote;
    private VoteListAdapter adapter;

    public static NoticeVoteListFragment newInstance(EVote eVote) {
        NoticeVoteListFragment fragment = new NoticeVoteListFragment();
        Bundle args = new Bundle();
        args.putSerializable("vote", eVote);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_sect_vote_list;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ViewUtils.inject(this, view);
    }

    @Override
    protected void initSet(View view) {
        super.initSet(view);
        eVote = (EVote) getArguments().getSerializable("vote");
        mTvTitleOne.setText("关于" + SharedUtil.getUser(getActivity()).getSt_name_frst());
        mTvTitleTwo.setText(eVote.getWsname() + "征求意见表");
        mSListView.setAdapter(adapter = new VoteListAdapter());
        // The adapter is given the vote's item list, and notifyDataSetChanged redraws the rows.
        adapter.refresh(eVote.getMolist());
        adapter.notifyDataSetChanged();
        mSListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rapid repeated taps are ignored so only one activity starts per tap.
                if (!isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), NoticeVoteActivity.class);
                    // The whole vote goes along as a Serializable extra, and the tapped row index
                    // becomes the position the next screen reads.
                    intent.putExtra("vote", eVote);
                    intent.putExtra("position", position);
                    intent.putExtra("need_request", false);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * One row per item: its name and a status label chosen from agree_state.
     */
    class VoteListAdapter extends ComAdapter<EVote.MolistEntity> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_vote_list_fragment, parent, false);
                holder.name = (TextView) convertView.findViewById(R.id.tv_sect_vote_name);
                holder.status = (TextView) convertView.findViewById(R.id.tv_sect_vote_value);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(getItem(position).getMo_name());
            // States "2" and "3" each get their own label and colors; any other state, "1"
            // included, falls to the last branch, with name and status set to the same color.
            if (getItem(position).getAgree_state().equals("2")) {
                holder.name.setTextColor(getResources().getColor(R.color.black));
                holder.status.setTextColor(0xff1bce8d);
                holder.status.setText("已表决 ");
            } else if(getItem(position).getAgree_state().equals("3")){
                holder.name.setTextColor(getResources().getColor(R.color.black));
                holder.status.setTextColor(0xffb2b2b2);
                holder.status.setText("已关闭 ");
            }else {
                holder.name.setTextColor(0xffff4400);
                holder.status.setTextColor(0xffff4400);
                holder.status.setText("未表决 ");
            }
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView status;
        }
    }
}
