/*
 * Runs when a push notification is opened, with the parsed notification message as an extra. If
 * the app's top activity is not in the foreground, it opens LogoActivity in a new task and hands
 * over the message. It then resets the launcher badge to zero and stops itself after this one
 * command.
 */
package com.meltavel.function.jpush;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.meltavel.activity.login.LogoActivity;
import com.meltavel.util.DebugUtil;
import com.meltavel.util.ResourceUtil;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public class ActivityStartService extends Service {

    private static final String TAG = ActivityStartService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips the launch, but the badge is still cleared and the service still
        // stops.
        if (intent != null) {
            ComponentName componentName = ResourceUtil.getTopActivityComponentName(this);
            boolean isRunningForeground = ResourceUtil.isRunningForeground(this, componentName);
            if (!isRunningForeground) {
                Intent i = new Intent(this, LogoActivity.class);
                // NEW_TASK is needed because a Service is not an activity context; CLEAR_TOP drops
                // any activities above an existing LogoActivity.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("NotificationMessage", intent.getSerializableExtra("NotificationMessage"));
                startActivity(i);
            }
        }
        try {
            // A count of zero clears the launcher icon badge.
            ShortcutBadger.setBadge(this, 0);
        } catch (ShortcutBadgeException e) {
            DebugUtil.Loge(TAG, e.toString());
        }
        stopSelf();
        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        return START_NOT_STICKY;
    }
}
