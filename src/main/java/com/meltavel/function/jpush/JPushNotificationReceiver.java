/*
 * Handles push SDK message and notification broadcasts. The extras JSON in each bundle is parsed
 * into a NotificationMessage. On arrival, a parsed message's count is saved as the badge number
 * and BadgerNumberService is started. On open, a parsed message is passed to ActivityStartService,
 * which decides whether to launch the app.
 */
package com.meltavel.function.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.meltavel.data.NotificationMessage;
import com.meltavel.util.DebugUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;

/**
 * <p>
 * Description: 极光推送通知公用广播接收器
 * </p>
 *
 */
public class JPushNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // Custom (non-notification) messages are only logged.
            DebugUtil.Loge(JPushInterface.ACTION_MESSAGE_RECEIVED, intent.getAction());
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // 接收到推送下来的通知的ID
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            // Extras that parse to no NotificationMessage leave the badge number as it was, as the
            // opened branch skips them.
            NotificationMessage notificationMessage = getExtraMessageToNotificationMessage(context, bundle);
            if (notificationMessage != null) {
                SharedUtil.setBadgeNumber(context, notificationMessage.getCount());
            }
            // This service is started for every received notification, even when parsing fails.
            context.startService(new Intent(context, BadgerNumberService.class));
            DebugUtil.Loge(intent.getAction(), notifactionId + ":" + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // 打开自定义的Activity
            NotificationMessage notificationMessage = getExtraMessageToNotificationMessage(context, bundle);
            // If the extras do not parse, tapping the notification starts nothing.
            if (notificationMessage != null) {
                Intent i = new Intent(context, ActivityStartService.class);
                i.putExtra("NotificationMessage", notificationMessage);
                context.startService(i);
            }
        }
    }

    private NotificationMessage getExtraMessageToNotificationMessage(Context context, Bundle bundle) {
        String extrasString = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // Both callers treat a null result as extras that could not be parsed.
        NotificationMessage notificationMessage = ObjectUtil.JsonToObject(extrasString, NotificationMessage.class);
        return notificationMessage;
    }
}
