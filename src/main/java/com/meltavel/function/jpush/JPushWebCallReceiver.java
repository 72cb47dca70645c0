/*
 * Receives rich-media push callback broadcasts from the push SDK and matches on the callback
 * action, but takes no action in any case.
 */
package com.meltavel.function.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * <p>
 * Description: 网页回调接收器
 * </p>
 *
 */
public class JPushWebCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            // 富媒体推送回调暂不处理
        }
    }
}
