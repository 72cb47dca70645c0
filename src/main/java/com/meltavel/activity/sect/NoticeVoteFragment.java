/*
 * Shows one item of a vote as a table of fields with agree and disagree radio buttons, and submits
 * the user's choice. newInstance stores the vote and item index in arguments; initSet reads them,
 * fills the header and adapter, and locks the controls if the item is already in state "2". A tap
 * on the confirm button checks that an option is picked, asks for confirmation, then posts to the
 * save endpoint. mHandler then stores the item's mo_id under "notice_mo_status" in shared
 * preferences and locks the controls the same way; NoticeVoteActivity.checkVoteStatus reads that
 * flag on back.
 */
package com.meltavel.activity.sect;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.common.adapter.ComAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.EVote;
import com.meltavel.data.Response;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.listview.ScrollListView;

import java.util.HashMap;
import java.util.Map;

public class NoticeVoteFragment extends BaseFragment implements DialogInterface.OnClickListener, View.OnClickListener {
    @ViewInject(R.id.sv_sect_vote)
    private ScrollView mScrollView;
    @ViewInject(R.id.tv_sect_vote_titleone)
    private TextView mTvTitleOne;
    @ViewInject(R.id.tv_sect_vote_titletwo)
    private TextView mTvTitleTwo;
    @ViewInject(R.id.slv_sect_vote)
    private ScrollListView mSListView;
    @ViewInject(R.id.btn_sect_vote_confirm)
    private Button btnConfirm;
    @ViewInject(R.id.rdb_agree)
    private RadioButton agree;
    @ViewInject(R.id.rdb_disagree)
    private RadioButton disAgree;
    @ViewInject(R.id.tv_sect_vote_notice)
    private TextView mTvNotice;
    /**
     * Read from the arguments in initSet; position must be a valid index into eVote.getMolist(),
     * since every lookup of the current item goes through it.
     */
    private EVote eVote;
    private int position; // 位置
    private VoteAdapter adapter;

    /**
     * Handles the save reply posted back by NetWorkPost.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String json = (String) msg.obj;
            Log.e("json", json);
            // Replies starting with "error" count as network failures and only show a toast; the
            // controls stay usable so the user can try again.
            if (!json.startsWith("error")) {
                Response response = ObjectUtil.JsonToObject(json, Response.class);
                if (StringUtil.equals(response.getFlag(), "1")) {
                    // Recorded locally because this fragment's vote object is not refetched; the
                    // parent activity reads this flag when deciding whether the whole vote is
                    // done.
                    SharedUtil.setValue(getActivity(), "notice_mo_status", eVote.getMolist().get(position).getMo_id(), true);
                    btnConfirm.setEnabled(false);
                    // The label follows whichever radio button is checked when the reply arrives;
                    // the last branch covers neither being checked.
                    if (agree.isChecked()) {
                        btnConfirm.setText("已投票：同意");
                        btnConfirm.setTextColor(0xff5d5d5d);
                        agree.setChecked(true);
                        agree.setEnabled(false);
                        disAgree.setEnabled(false);
                    } else if (disAgree.isChecked()) {
                        btnConfirm.setText("已投票：反对");
                        btnConfirm.setTextColor(0xff5d5d5d);
                        disAgree.setChecked(true);
                        agree.setEnabled(false);
                        disAgree.setEnabled(false);
                    } else {
                        btnConfirm.setText("已投票：弃权");
                        btnConfirm.setTextColor(0xff5d5d5d);
                        agree.setEnabled(false);
                        disAgree.setEnabled(false);
                    }

                } else {
                    // A rejected vote shows the server message and leaves the form editable.
                    showError(response.getMessage());
                }
            } else {
                Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * The vote and position are kept in the fragment arguments, so a fragment rebuilt by the
     * system finds them again.
     */
    public static NoticeVoteFragment newInstance(EVote eVote, int position) {
        NoticeVoteFragment fragment = new NoticeVoteFragment();
        Bundle args = new Bundle();
        args.putSerializable("vote", eVote);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_sect_vote;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ViewUtils.inject(this, view);
    }

    @Override
    protected void initSet(View view) {
        super.initSet(view);
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        eVote = (EVote) getArguments().getSerializable("vote");
        position = getArguments().getInt("position");
        mTvTitleOne.setText("关于" + SharedUtil.getUser(getActivity()).getSt_name_frst());
        mTvTitleTwo.setText(eVote.getWsname() + "征求意见表");
        // The adapter lists the fields of the item at position, not of the whole vote.
        mSListView.setAdapter(adapter = new VoteAdapter());
        adapter.refresh(eVote.getMolist().get(position).getItem());
        adapter.notifyDataSetChanged();
        btnConfirm.setOnClickListener(this);
        // State "2" marks an item already voted on the server: the button is disabled, and the
        // stored answer from getAgree(), "1" for agree or "2" for against, is shown in the radio
        // buttons; any other answer gets the third label with neither button checked.
        if (eVote.getMolist().get(position).getAgree_state().equals("2")) {
            btnConfirm.setEnabled(false);
            if (eVote.getMolist().get(position).getAgree().equals("1")) {
                btnConfirm.setText("已投票：同意");
                btnConfirm.setTextColor(0xff5d5d5d);
                agree.setChecked(true);
                agree.setEnabled(false);
                disAgree.setEnabled(false);
            } else if (eVote.getMolist().get(position).getAgree().equals("2")) {
                btnConfirm.setText("已投票：反对");
                btnConfirm.setTextColor(0xff5d5d5d);
                disAgree.setChecked(true);
                agree.setEnabled(false);
                disAgree.setEnabled(false);
            } else {
                btnConfirm.setText("已投票：弃权");
                btnConfirm.setTextColor(0xff5d5d5d);
                agree.setEnabled(false);
                disAgree.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored; with no option chosen only a toast appears and nothing
        // is sent.
        if (!isFastDoubleClick()) {
            if (!disAgree.isChecked() && !agree.isChecked()) {
                Toast.makeText(getActivity(), "请勾选您的意见", Toast.LENGTH_SHORT).show();
            } else {
                vote();
            }
        }
    }

    /**
     * Builds the prompt from the checked option and opens a cancelable dialog; the request is sent
     * only from its confirm listener. msg stays empty only when neither option is checked, which
     * onClick already rules out.
     */
    private void vote() {
        String msg = "";
        if (agree.isChecked()) {
           msg = "确定同意吗？投票后将不可修改！";
        } else if (disAgree.isChecked()) {
           msg = "确定反对吗？投票后将不可修改！";
        }
        CustomDialog.showBuilderCancelable(getActivity(), "提示", msg, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> map = new HashMap<>();
                map.put("addr_id", SharedUtil.getUser(getActivity(), "addr_id"));
                map.put("bppid", eVote.getBppid());
                // An item without a mo_id cannot be saved, so the dialog closes without sending a
                // request.
                if (TextUtils.isEmpty(eVote.getMolist().get(position).getMo_id())) {
                    Toast.makeText(getActivity(), "此数据有问题", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    return;
                }
                map.put("mo_id", eVote.getMolist().get(position).getMo_id());
                // The codes sent, "1" for agree and "2" for disagree, match the ones initSet reads
                // back from getAgree().
                if (agree.isChecked()) {
                    map.put("agree", "1");
                } else if (disAgree.isChecked()) {
                    map.put("agree", "2");
                }
                TaskExecutor.Execute(new NetWorkPost(getActivity(),"/v4/evote/saveEvoteSDO.do", mHandler).setMapOfData(map).setHttpPath("https://www.housing-portal.example/wyweb/appyzbx"));
                Log.e("map", map.toString());
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!isFastDoubleClick()) {
            CloseUtil.dismiss(dialog);
        }
    }

    /**
     * Renders each ItemEntity of the chosen item as a name and value row, reusing inflated rows
     * through their ViewHolder tags.
     */
    class VoteAdapter extends ComAdapter<EVote.MolistEntity.ItemEntity> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_sect_vote_list, parent, false);
                holder.name = (TextView) convertView.findViewById(R.id.tv_sect_vote_name);
                holder.value = (TextView) convertView.findViewById(R.id.tv_sect_vote_value);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(getItem(position).getName() + "：");
            // Row 0 holds a range: "从" is put in front and "<br>" is inserted before "至", so
            // Html.fromHtml splits it; a value "A至B" becomes "从A<br>至B" and shows on two
            // right-aligned lines.
            if (position == 0) {
                String str = "从" + getItem(position).getValue();
                if (str.contains("至")) {
                    str = str.replace("至", "<br>至");
                }
                holder.value.setText(Html.fromHtml(str));
                holder.value.setGravity(Gravity.RIGHT);
            }else if(position==9){
                if(getItem(position).getValue().length()>16){
                    holder.value.setGravity(Gravity.LEFT);
                }else{
                    holder.value.setGravity(Gravity.RIGHT);
                }
                holder.value.setText(getItem(position).getValue());
            }
            else {
                holder.value.setText(getItem(position).getValue());
            }
            return convertView;
        }

        /**
         * Holds the two text views looked up once per inflated row.
         */
        class ViewHolder {
            TextView name;
            TextView value;
        }
    }
}
