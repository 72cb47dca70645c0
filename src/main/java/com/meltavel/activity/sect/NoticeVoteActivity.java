/*
 * Shows a vote (EVote) for the user's address, either fetched from the server or taken from intent
 * extras, inside R.id.content_layout. On a fetch, mHandler parses the reply and setData picks a
 * list of items or a single item's voting form by item count. When started with need_request
 * false, onResume adds a NoticeVoteFragment for the passed position instead. On back, a fetched
 * vote is marked under "notice_vote_status" in shared preferences once every item still in state
 * "1" has a local "notice_mo_status" flag, which NoticeVoteFragment sets after a successful vote.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.EVote;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.SharedUtil;

import java.util.HashMap;
import java.util.Map;

public class NoticeVoteActivity extends BaseActivity implements DialogInterface.OnClickListener {
    /**
     * Set from the fetched reply in mHandler or from the "vote" extra in onResume; setData,
     * onBackPressed and checkVoteStatus read its item list.
     */
    private EVote eVote;
    /**
     * Read from the "need_request" extra in initSet, defaulting to true when the extra is absent.
     */
    private boolean needRequest = true;
    /**
     * True only after a fetch returned flag "1"; an instance built from intent extras keeps it
     * false, so its onBackPressed never writes the vote-level flag.
     */
    private boolean hasVerfy = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            // Error replies end handling here; the base class helpers decide what is shown and
            // whether the screen finishes.
            if (isNetWorkErrorJson(json) && showErrorJsonAgainFinsh(json, NoticeVoteActivity.this)) return;
            if (showErrorJsonFinish(json)) return;
            // The envelope is read with fastjson, while its "message" field, itself JSON, is
            // mapped to EVote with Gson.
            JSONObject object = JSON.parseObject(json);
            String flag = object.getString("flag");
            String message = object.getString("message");
            if (flag.equals("1")) {
                // Set before setData so that backing out of this screen can record the vote as
                // finished.
                hasVerfy = true;
                eVote = new Gson().fromJson(message, EVote.class);
                setData(eVote);
            } else {
                showErrorFinish(message);
            }
        }
    };

    @Override
    protected void initView() {
        super.initView();
        View view = this.getLayoutInflater().inflate(R.layout.activity_sect_vote, mLinearLayout, false);
        mLinearLayout.addView(view);
        ViewUtils.inject(this);

    }

    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage(R.string.yezubiaojue);
        this.mHeaderFragment.getViewBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeVoteActivity.this.onBackPressed();
            }
        });
        // 从NoticeVoteListFragment进入的时候，不需要再次请求网络
        needRequest = this.getIntent().getBooleanExtra("need_request", true);
    }

    private void loadView() {
        Map<String, String> map = new HashMap<>();
        map.put("bppid", getIntent().getStringExtra("bppid"));
        map.put("addr_id", SharedUtil.getUser(this, "addr_id"));
        TaskExecutor.Execute(new NetWorkPost(this, "/v4/evote/getEvoteInfoSDO.do", mHandler).setMapOfData(map).setHttpPath("https://www.housing-portal.example/wyweb/appyzbx"));
    }

    /**
     * Chooses the view by item count: three items show the list, one item shows its form at index
     * 0, and an empty list replaces nothing, leaving the container as it was.
     */
    private void setData(EVote eVote) {
        if (eVote.getMolist().size() > 1) {
            FragmentManager manager = this.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            NoticeVoteListFragment fragment = new NoticeVoteListFragment();
            transaction.replace(R.id.content_layout, NoticeVoteListFragment.newInstance(eVote));
            transaction.commit();
        } else if (eVote.getMolist().size() == 1) {
            FragmentManager manager = this.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            NoticeVoteFragment fragment = new NoticeVoteFragment();
            transaction.replace(R.id.content_layout, NoticeVoteFragment.newInstance(eVote, 0));
            transaction.commit();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Rapid repeated taps are ignored so the dismiss runs once.
        if (!isFastDoubleClick())
            CloseUtil.dismiss(dialog);
    }

    /**
     * This runs on every resume, not just once. With needRequest the vote is fetched again each
     * time the screen returns, which refreshes the item states after voting in a child screen.
     * Without it, the passed item's NoticeVoteFragment is added once; later resumes keep it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needRequest) {
            loadView();
        } else if (getSupportFragmentManager().findFragmentById(R.id.content_layout) == null) {
            eVote = (EVote) getIntent().getSerializableExtra("vote");
            int position = getIntent().getIntExtra("position", 0);
            FragmentManager manager = this.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            NoticeVoteFragment fragment = new NoticeVoteFragment();

            transaction.add(R.id.content_layout, NoticeVoteFragment.newInstance(eVote, position));
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // eVote is only sure to be set after a successful fetch, so hasVerfy is tested first and
        // checkVoteStatus runs only then.
        if (hasVerfy && checkVoteStatus())
            SharedUtil.setValue(this, "notice_vote_status", eVote.getBppid(), true);
        super.onBackPressed();
    }

    /**
     * Returns false at the first item whose agree_state is "1" and whose mo_id has no local
     * "notice_mo_status" flag; items in states "2", a flagged "1" and "3" give true, any unflagged
     * "1" gives false, and an empty list gives true.
     */
    private boolean checkVoteStatus() {
        for (int i = 0, length = eVote.getMolist().size(); i < length; i++) {
            if (!SharedUtil.getBooleanValue(this, "notice_mo_status", eVote.getMolist().get(i).getMo_id(), false) && eVote.getMolist().get(i).getAgree_state().equals("1"))
                return false;
        }
        return true;
    }
}
