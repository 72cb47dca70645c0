/*
 * Screen for writing a new neighbour post: text with a TextWatcherLength of 1024, plus images
 * chosen in an embedded ImageFragment whose max is set to 4. A tap on the header action checks
 * network state. saveNeighbour then validates the text, disables the action, sends a multipart
 * POST from a background task and shows a cancelable progress dialog. The main-thread mHandler
 * receives the result. On success it returns RESULT_OK with the launching intent and finishes. In
 * every case it dismisses the dialog and re-enables the action.
 */
package com.meltavel.activity.neighbour;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.fragment.ImageFragment;
import com.meltavel.common.listener.TextWatcherLength;
import com.meltavel.common.thread.NetWorkCallBack;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Theme_post;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.NetworkStatusManager;
import com.meltavel.util.NetworkUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.ViewUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class NeighbourAddActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener
{
    private EditText    mEditContent;
    private TextView    mTextAction;
    private ImageFragment mFragment;
    private Dialog      mDialog;

    /**
     * The handler is created with the activity on the main thread, so NetWorkCallBack results and
     * the catch-path message are both handled there. A false result from showErrorJson counts as
     * success.
     */
    @SuppressLint("HandlerLeak")
    private Handler     mHandler = new Handler()
                             {

                                 @Override
                                 public void handleMessage(Message msg)
                                 {
                                     super.handleMessage(msg);

                                     if (!showErrorJson((String) msg.obj))
                                     {
                                         setResult(RESULT_OK, getIntent());
                                         finish();
                                     }
                                     CloseUtil.dismiss(mDialog);
                                     mTextAction.setEnabled(true);
                                 }
                             };

    @Override
    protected void initView()
    {
        super.initView();
        View view = getLayoutInflater().inflate(R.layout.activity_neighbour_add, null);
        mLinearLayout.addView(view);
        mTextAction = mHeaderFragment.getActionView();
        mEditContent = (EditText) findViewById(R.id.et_content);
        mFragment = (ImageFragment) getSupportFragmentManager().findFragmentById(R.id.fr_image);
    }

    @Override
    protected void initSet()
    {
        super.initSet();
        setTitleMessage(R.string.linliquan);
        mLinearLayout.setBackgroundResource(R.color.bg_gray);
        mTextAction.setOnClickListener(this);
        mHeaderFragment.setActionBackgroundResource(R.drawable.ic_ok);
        mEditContent.addTextChangedListener(new TextWatcherLength(mEditContent, 1024));
        mFragment.setMax(4);
    }

    /**
     * Dialog button callback. It sets mIsAgree on NetworkStatusManager and then saves, just as a
     * view click does after the network check.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (!isFastDoubleClick())
        {
            NetworkStatusManager.getInstance().mIsAgree = true;
            saveNeighbour();
        }
    }

    /**
     * Empty text focuses the field and shows an error without sending. Otherwise the action stays
     * disabled until mHandler re-enables it, so a second submit cannot start while one is pending.
     */
    private void saveNeighbour()
    {
        if (ObjectUtil.isEmpty(mEditContent.getText().toString()))
        {
            ViewUtil.setFocusable(mEditContent, true);
            mEditContent.setError("请输入内容！");
        }
        else
        {
            mTextAction.setEnabled(false);
            final Theme_post tp = new Theme_post();
            // The post is built on the UI thread, reading the content and the stored user and sect
            // ids before the task runs.
            tp.setAu_id(SharedUtil.getUser(this, "au_id"));
            tp.setTp_content(mEditContent.getText().toString());
            tp.setSect_id(SharedUtil.getSectId(this));

            TaskExecutor.Execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // The multipart body holds the post JSON, au_name and session_id as text
                    // parts, then the fragment's mListBreviary images. Any exception while
                    // building or sending becomes an error message sent to mHandler, so the dialog
                    // is still dismissed and the action re-enabled.
                    HttpUtils http = NetworkUtil.getInstence(getApplicationContext());
                    RequestParams params = new RequestParams("GBK");
                    Map<String, String> map = new HashMap<>();
                    map.put("Theme_post", ObjectUtil.BenToJson(tp));
                    try
                    {
                        map.put("au_name", SharedUtil.getUser(getApplicationContext(), "au_name"));
                        map.put("session_id", SharedUtil.getUser(getApplicationContext(), "session_id"));
                        MultipartEntity entity = new MultipartEntity();
                        NetworkUtil.put(entity, map);
                        NetworkUtil.putHandleImageList(entity, mFragment.mListBreviary);
                        params.setBodyEntity(entity);
                        http.send(HttpRequest.HttpMethod.POST, "https://www.neighbour-service.example/wyweb/appyzbx/v3/theme/addThemeSDO.do", params, new NetWorkCallBack(mHandler));
                    }
                    catch (Exception e)
                    {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = ErrorUtil.getMessage(e);
                        mHandler.sendMessage(msg);
                    }
                }
            });
            // The dialog is shown after the task is queued, and mHandler dismisses it when a
            // result arrives.
            mDialog = ProgressDialog.showCancelable(this, getString(R.string.zhengzaibaocunzhong));
        }
    }

    @Override
    public void onClick(View v)
    {
        if (!DateUtil.isFastDoubleClick())
        {
            if (NetworkStatusManager.getInstance().checkNetWorkAfterDo(this, this))
            {
                saveNeighbour();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK results are handled. Request codes 4097, 4098 and 4099 go to the image
        // fragment, other codes go to the superclass, and results with any other result code are
        // dropped.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 4097:
                case 4098:
                case 4099:
                    mFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }
}
