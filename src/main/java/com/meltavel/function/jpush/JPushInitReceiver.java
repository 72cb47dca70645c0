/*
 * Handles push SDK lifecycle broadcasts. A new registration ID is saved to shared preferences and
 * then uploaded through JPushHandler. An unregister event makes the SDK initialize again. A
 * connectivity change resumes push only when NetworkStatusManager reports a connection.
 */
package com.meltavel.function.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.meltavel.util.DebugUtil;
import com.meltavel.util.NetworkStatusManager;
import com.meltavel.util.SharedUtil;

/**
 * <p>
 * Description: 极光推送初始化广播接收器
 * </p>
 *
 */
public class JPushInitReceiver extends BroadcastReceiver {

    private static final String TAG = JPushInitReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 保存并上报JPush注册ID。
            String jpush_id = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            // The ID is saved before the upload so that setJPushId can fall back to it if
            // getRegistrationID still returns empty.
            SharedUtil.setJPushId(context, jpush_id);
            // A new handler is made for each broadcast, but the static ISLOADING flag in
            // JPushHandler still blocks a second upload while one is pending.
            JPushHandler.setJPushId(context, new JPushHandler(context));
            DebugUtil.Loge(TAG, JPushInterface.ACTION_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {//SDK 取消注册
            // 重新初始化JPush。
            JPushInterface.init(context);
            DebugUtil.Loge(TAG, JPushInterface.ACTION_UNREGISTER);
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Connectivity is read from the app's NetworkStatusManager, not from the broadcast
            // extras.
            boolean connected = NetworkStatusManager.getInstance().isConnected();
            if (connected) {
                JPushInterface.resumePush(context);
            }
            DebugUtil.Loge(TAG, JPushInterface.ACTION_CONNECTION_CHANGE);
        }
    }
}
