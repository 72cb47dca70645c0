/*
 * Shows one list of estate notices and votes, loaded page by page and filtered by the type flag
 * given to setFlag, and routes a tapped item to reading, voting, verification or login.
 * doQueryData posts the estate id, the page number, a page size of 10, the flag and, for logged-in
 * users, the household id. mHandler parses the reply and passes its message to defaultListHandler,
 * which fills the list that NoticeAdapter draws. Each row's status comes from two sources: the
 * server field agree_state for votes, and local storage written by NoticeInfoActivity for read
 * notices. onResume reloads the first page and onActivityResult redraws the rows, so both states
 * stay current after the user returns.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.activity.center.VoteVerifyActivity;
import com.meltavel.activity.login.LoginActivity;
import com.meltavel.base.fragment.BaseListFragment;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Notice_info;
import com.meltavel.data.Response;
import com.meltavel.data.User;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class NoticeFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
    /**
     * Notice type sent as the type parameter; the unfiltered tab uses an empty string. setFlag
     * returns this so the call can be chained right after construction.
     */
    private String mFlag;

    /**
     * Request codes for the read and vote screens. onActivityResult redraws the rows whichever
     * code comes back.
     */
    public static final int TYPE_READ = 1;
    public static final int TYPE_VOTE = 2;

    public NoticeFragment setFlag(String flag) {
        mFlag = flag;
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requeries from the first page on every resume so read and vote states changed on another
        // screen show up when returning.
        mDataModel.queryFirstPage();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    protected void initSet(View view) {
        super.initSet(view);

        mListView.setSelector(R.drawable.view_pressed_transparent_blue);
        mListView.setBackgroundResource(android.R.color.white);
        mListView.setOnItemClickListener(this);

        // Triggers the pull-to-refresh header once during setup, so the first page loads without a
        // user gesture.
        mPtrFrameLayout.autoRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isFastDoubleClick()) {
            // Routes the item by msg_type. "1" opens the detail screen with the full Notice_info,
            // and "2" is a vote that needs a logged-in, verified user. Any other type opens the
            // detail screen with msg_id alone.
            Notice_info info = (Notice_info) mAdapter.getItem(position);

                if (StringUtil.equals(info.getMsg_type(), "1")) {
                    Intent intent = new Intent(getActivity(), NoticeInfoActivity.class);
                    intent.putExtra("msg_id", info.getMsg_id());
                    intent.putExtra("notice_info", info);
                    startActivityForResult(intent, TYPE_READ);
                } else if (StringUtil.equals(info.getMsg_type(), "2")) {

                    // A visitor gets a confirm dialog; choosing 确定 opens login and closes the
                    // dialog.
                    if (isVisitor()) {
                        CustomDialog.showBuilderTwo(getActivity(),"提示","电子投票需要登录后才能用,是否前往登录？", "确定", new
                                DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        startActivity(new Intent(getActivity(), LoginActivity.class));
                                        dialogInterface.dismiss();
                                    }
                                });
                    } else {
                        // If is_authentication is "0", the user is sent to verification first. Any
                        // other value goes straight to the vote screen with msg_id, dept_type and
                        // the foreign key as bppid.
                        if ("0".equals(SharedUtil.getUser(getActivity(), "is_authentication"))) {
                            startActivity(new Intent(getActivity(), VoteVerifyActivity.class));
                        } else {
                            Intent intent = new Intent(getActivity(), NoticeVoteActivity.class);
                            intent.putExtra("msg_id", info.getMsg_id());
                            intent.putExtra("dept_type", info.getDept_type());
                            intent.putExtra("bppid", info.getForeign_key());
                            startActivityForResult(intent, TYPE_VOTE);
                        }
                    }
                } else {
                    Intent intent = new Intent(getActivity(), NoticeInfoActivity.class);
                    intent.putExtra("msg_id", info.getMsg_id());
                    startActivityForResult(intent, TYPE_READ);
                }
        }
    }


    @Override
    public void doQueryData() {

        Map<String, String> map = new HashMap<>();

        map.put("sect_id", SharedUtil.getSectId(getActivity()));
        // The page number comes from the data model, so queryFirstPage and later page loads decide
        // it; each page asks for 10 rows.
        map.put("currentPage", String.valueOf(mDataModel.getDBPage()));//当前页
        map.put("pageSize", "10");//条数
        map.put("type", mFlag);//通知类型
        // hou_id is added only when a non-empty au id is stored, so visitors query without a
        // household.
        if (!StringUtil.equals("", SharedUtil.getAuId(getActivity()))) {
            map.put("hou_id", SharedUtil.getUser(getActivity()).getHou_id());
        }

        TaskExecutor.Execute(new NetWorkPost(
                getActivity(), "/v7/notice/getNoticeListSDO.do", mHandler)
                .setMapOfData(map)
                .setHttpPath("https://www.hotline.example/wyweb/serviceapp"));
    }

    /**
     * A user counts as a visitor when the stored user's au_id is empty. Both the vote routing and
     * the row status column depend on this check.
     */
    protected boolean isVisitor() {
        User u = SharedUtil.getUser(getActivity());
        return ObjectUtil.isEmpty(u.getAu_id());
    }

    @Override
    protected void showEmptyOfList() {

    }

    @Override
    protected ListAdapter<Object> createAdapter() {
        return new NoticeAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws the rows without fetching, so a read mark written by the detail screen shows at
        // once. onResume, which runs afterwards, then reloads the first page.
        mAdapter.notifyDataSetChanged();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply counts as loaded only when it is not a network-error string and its flag is
            // "1". Otherwise the server message or a network-error text is shown, and a parse
            // exception is only printed.
            String json = (String) msg.obj;
            if (!isNetWorkErrorJson(json)) {
                try {
                    Response response = ObjectUtil.JsonToObject(json, Response.class);
                    if (StringUtil.equals(response.getFlag(), "1")) {
                        defaultListHandler(response.getMessage(), Notice_info.class);
                    } else {
                        showError(response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showError("网络异常");
            }
        }
    };


    /**
     * Draws the notice rows, using a tagged ControlView to skip findViewById on recycled rows. The
     * icon tells votes apart from other notices, a vote's title turns orange while agree_state is
     * "1", and the status column is hidden for visitors.
     */
    private class NoticeAdapter extends ListAdapter<Object> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ControlView cv;
            View view = convertView;
            if (view == null || view.getTag() == null) {
                cv = new ControlView();
                view = getActivity().getLayoutInflater().inflate(R.layout
                        .fragment_notice_item_new, null);
                cv.iv_one = (ImageView) view.findViewById(R.id.iv_one);
                cv.tv_one = (TextView) view.findViewById(R.id.tv_one);
                cv.tv_two = (TextView) view.findViewById(R.id.tv_two);
                cv.tv_three = (TextView) view.findViewById(R.id.tv_three);
                cv.tvStatus = (TextView) view.findViewById(R.id.tv_status);
                view.setTag(cv);
            } else {
                cv = (ControlView) view.getTag();
            }
            Notice_info info = (Notice_info) getItem(position);
            if ("2".equals(info.getMsg_type())) {
                cv.iv_one.setImageResource(R.drawable.ic_vote);
                if ("1".equals(info.getAgree_state())) {
                    cv.tv_one.setTextColor(0xffff4400);
                } else {
                    cv.tv_one.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                cv.tv_one.setTextColor(getResources().getColor(R.color.black));
                cv.iv_one.setImageResource(R.drawable.ic_votecm);
            }
            cv.tv_one.setText(info.getMsg_title());
            cv.tv_three.setText(DateUtil.formatFromDB(info.getStart_date()));
            // Clears any background so that only the image resource set above shows.
            cv.iv_one.setBackgroundResource(0);
            cv.tv_two.setText(DateUtil.formatFromDB(info.getStart_date()));
            //未登录的游客不显示阅读和表决状态
            if (isVisitor()) {
                cv.tvStatus.setVisibility(View.GONE);
            }else {
                cv.tvStatus.setVisibility(View.VISIBLE);
                if (info.getMsg_type().equals("1")){
                    // Read state comes from local storage under "notice_read_status", keyed by
                    // msg_id: read in green, unread in orange.
                    if (SharedUtil.getBooleanValue(getActivity(),"notice_read_status",info.getMsg_id(),false)){
                        cv.tvStatus.setText("已读 ");
                        cv.tvStatus.setTextColor(0xff1bce8d);
                    }else {
                        cv.tvStatus.setText("未读 ");
                        cv.tvStatus.setTextColor(0xffff4400);
                    }

                }else if (info.getMsg_type().equals("2")){
                    // agree_state "2" means voted and "3" means closed; "1" or any other value
                    // shows not voted.
                    if (info.getAgree_state().equals("1")) {
                        cv.tvStatus.setText("未表决 ");
                        cv.tvStatus.setTextColor(0xffff4400);
                    }else if (info.getAgree_state().equals("2")) {
                        cv.tvStatus.setText("已表决 ");
                        cv.tvStatus.setTextColor(0xff1bce8d);
                    }else if (info.getAgree_state().equals("3")) {
                        cv.tvStatus.setText("已关闭 ");
                        cv.tvStatus.setTextColor(0xffb2b2b2);
                    }else {
                        cv.tvStatus.setText("未表决 ");
                        cv.tvStatus.setTextColor(0xffff4400);
                    }

                }
            }
            return view;
        }

        private class ControlView {

            TextView tv_one, tv_two, tv_three,tvStatus;
            ImageView iv_one;

        }
    }

}
