/*
 * Sends the device's push registration ID and the user's au_id to the server, and retries when
 * needed. setJPushId starts the upload through TaskExecutor and hands it this handler for replies.
 * handleMessage clears the shared in-flight flag and calls setJPushId again in two cases: the
 * reply is network-error JSON, or it is the delayed what == 1 message queued while no au_id was
 * stored.
 */
package com.meltavel.function.jpush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Description: 极光推送处理器
 * </p>
 *
 */
@SuppressLint("HandlerLeak")
public class JPushHandler extends Handler {

    /**
     * Static, so every JPushHandler instance shares it; it allows only one upload or pending retry
     * at a time.
     */
    private static boolean ISLOADING = false;

    private Context mContext;

    public JPushHandler(Context context) {
        mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ISLOADING = false;
        // what == 1 is only the delayed retry queued by setJPushId.
        if (ErrorUtil.isNetWorkErrorJson((String) msg.obj) || msg.what == 1) {
            setJPushId(mContext, this);
        }
    }

    public static void setJPushId(Context mContext, Handler loadHandler) {
        if (!ISLOADING) {
            ISLOADING = true;
            String au_id = SharedUtil.getAuId(mContext);
            if (!ObjectUtil.isEmpty(au_id)) {
                Map<String, String> map = new HashMap<>();
                String jpush_id = JPushInterface.getRegistrationID(mContext);
                if (ObjectUtil.isEmpty(jpush_id)) {//防止jpush_id未获取如果这里没有就调用系统中保存的jpush_id
                    jpush_id = SharedUtil.getJPushId(mContext);
                }
                // If both ID sources are empty, the request still goes out with au_id alone.
                if (!ObjectUtil.isEmpty(jpush_id)) {
                    map.put("jpush_id", jpush_id);
                }
                map.put("au_id", au_id);
                //调用网络发送
                TaskExecutor.Execute(new NetWorkPost(mContext, "/login/registerJpushSDO.do", loadHandler).setMapOfData(map));
            } else {
                // 5 * 60 * 1000 = 300000 ms, so a retry comes five minutes later. ISLOADING stays
                // true until then, so other calls return without doing anything.
                loadHandler.sendEmptyMessageDelayed(1, 5 * 60 * 1000);
            }
        }
    }
}
