/*
 * Shows the detail of one notice and marks it as read on this device. onCreate calls loadView
 * after the base setup. loadView stores true under notice_read_status for the msg_id extra, which
 * NoticeFragment reads for its row status, and posts that id to the detail endpoint. mHandler
 * fills the four injected text views from the first object in the reply. On a network error, the
 * activity's own dialog onClick retries the load.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Notice_info;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class NoticeInfoActivity extends BaseActivity implements DialogInterface.OnClickListener {

    @ViewInject(R.id.tv_message)
    private TextView mTextTitle;

    @ViewInject(R.id.tv_dept)
    private TextView mTextDept;

    @ViewInject(R.id.tv_date)
    private TextView mTextDate;

    @ViewInject(R.id.tv_content)
    private TextView mTextContent;


    public NoticeInfoActivity() {
        super();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleMessage(R.string.xiaoqugonggaoxiangqing);

        View view = getLayoutInflater().inflate(R.layout.activity_notice_info, null);

        mLinearLayout.addView(view);

        mLinearLayout.setBackgroundResource(android.R.color.white);

        // Injection looks up the @ViewInject ids in the activity, so it must run after the detail
        // layout has been added to mLinearLayout.
        ViewUtils.inject(this);

    }

    private void loadView() {
        Map<String, String> map = new HashMap<String, String>();
        // The read mark is written before the request goes out, so a notice counts as read as soon
        // as it is opened, even if loading then fails.
        SharedUtil.setValue(this, "notice_read_status", getIntent().getStringExtra("msg_id"), true);
        map.put("msg_id", getIntent().getStringExtra("msg_id"));
        TaskExecutor.Execute(new NetWorkPost(this, "/notice/getNoticeInfoSDO.do", mHandler)
                .setMapOfData(map));
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            String json = (String) msg.obj;
            Logi(json);

            // Handling stops in two cases: a network error that showErrorJsonAgainFinsh handles,
            // with this activity passed as the dialog listener, or an error reply that
            // showErrorJsonFinish accepts.
            if (isNetWorkErrorJson(json) && showErrorJsonAgainFinsh(json, NoticeInfoActivity.this)) {

                return;
            }

            if (showErrorJsonFinish(json)) {
                return;
            }

            // Only the first element of the parsed array is shown.
            Notice_info info = (Notice_info) ObjectUtil.JsonToObj(json, Notice_info.class)[0];

            mTextTitle.setText(info.getMsg_title());
            mTextDept.setText(info.getOrg_name());
            mTextDate.setText(DateUtil.formatFromDB(info.getStart_date()));
            mTextContent.setText(info.getMsg_content());
        }
    };

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Retry from the error dialog: loads again, then dismisses the dialog; a fast second tap
        // is ignored.
        if (!isFastDoubleClick()) {
            loadView();
            CloseUtil.dismiss(dialog);
        }
    }
}
