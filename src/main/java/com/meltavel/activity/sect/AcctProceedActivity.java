/*
 * Loads the community public revenue figures for the current house and hands them to an
 * AcctFundFragment. onCreate calls loadData, which shows a cancelable progress dialog and posts
 * hou_id to the revenue endpoint; the reply comes back to mHandler as a JSON string. The handler
 * checks for network and server errors, takes the message of a flag-1 response and parses it into
 * AcctMoneyInfo and AcctWater groups for the fragment. The activity is also the retry listener for
 * the network-error dialog, whose click runs loadData again.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.AcctMoneyInfo;
import com.meltavel.data.AcctWater;
import com.meltavel.data.Response;
import com.meltavel.enums.Acct;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
    *小区公共收益页面 <br/>
    *
 */
public class AcctProceedActivity extends BaseActivity implements OnClickListener
{
    /*加载对话框*/
    private Dialog mDialog;
    
    /*接收数据的handler*/
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // msg.obj is expected to be the raw JSON string of the reply.
            String json = (String)msg.obj;
            Response response = null;
            if (isNetWorkErrorJson(json))
            {
                // Passes this activity as the dialog's click listener, so pressing its button
                // reaches onClick below and retries.
                showErrorJsonAgainFinsh(json, AcctProceedActivity.this);
            }
            else if (!showErrorJsonFinish(json))
            {
                String data = "";
                try
                {
                    response = ObjectUtil.JsonToObject(json, Response.class);
                    // Only flag 1 fills data; any other flag leaves data empty, and that empty
                    // string is still parsed and passed on.
                    if("1".equals(response.getFlag()))
                    {
                        data = response.getMessage();
                    }
                }
                catch (Exception e)
                {
                    // 响应JSON错误
                    CustomDialog.showBuilderOne(AcctProceedActivity.this, "网络错误");
                    return;
                }
                // The class order sets how each position of the parsed data is typed:
                // AcctMoneyInfo first, then AcctWater twice.
                Class<?>[] clazzs = {AcctMoneyInfo.class, AcctWater.class, AcctWater.class };
                List<Object[]> list = ObjectUtil.JsonArryToObj(data, clazzs);
                mFragment.setData(Acct.Proceed, list,"");
            }
            CloseUtil.dismiss(mDialog);
        }
    };
    
    
    /*碎片管理对象*/
    private AcctFundFragment mFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadData();
    }
    
   @Override
   protected void initView()
   {
       super.initView();
       if (mFragment == null)
       {
           mFragment = new AcctFundFragment();
           getSupportFragmentManager().beginTransaction().add(R.id.layout_of_view, mFragment).commit();
       }
   }
   
   @Override
   protected void initSet()
   {
       super.initSet();
       setTitleMessage(R.string.xiaoqugonggongshouyi);
   }
   
    /**
     * 加载数据
     */
    private void loadData()
    {
        if (checkNetworkStatusIsConnectedAndShowDialog())
        {
            // Reuses a dialog that is still showing, so a retry does not stack a second progress
            // dialog.
            if (mDialog == null || !mDialog.isShowing())
            {
                mDialog = ProgressDialog.showCancelable(this, R.string.zhengzaijiazai);
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("hou_id", SharedUtil.getUser(this, "hou_id"));
            NetWorkPost post =new NetWorkPost(this, "/v7/owneracct/getSectPublicRevenueSDO.do", mHandler).setMapOfData(map).setHttpPath("https://www.estate-portal.example/wyweb/appyzbx");
            TaskExecutor.Execute(post);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (!isFastDoubleClick())
        {
            loadData();
            CloseUtil.dismiss(dialog);
        }
    }
   
}
