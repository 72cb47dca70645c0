/*
 * Runs as a started service, not a bound one. Each start reads the stored count, passes it to
 * ShortcutBadger and stops, so the most recently stored number is what the icon shows. Nothing is
 * kept between starts.
 */
package com.meltavel.function.jpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meltavel.util.DebugUtil;
import com.meltavel.util.SharedUtil;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Shows the badge number stored by JPushNotificationReceiver (SharedUtil.setBadgeNumber) on the
 * launcher icon, then stops.
 */
public class BadgerNumberService extends Service {

    private static final String TAG = BadgerNumberService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start the service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing or unreadable stored number reads as 0, which clears the badge.
        int count = SharedUtil.getBadgeNumber(this);
        try {
            ShortcutBadger.setBadge(this, count);
        } catch (ShortcutBadgeException e) {
            // ShortcutBadger throws this when the launcher cannot show a badge; the failure is
            // only logged, and the service still stops.
            DebugUtil.Loge(TAG, e.toString());
        }
        // One-shot work: the service stops itself and is not restarted if killed.
        stopSelf();
        return START_NOT_STICKY;
    }
}
