/*
 * Measures the bytes received and sent under the uid of the package com.meltavel.activity through
 * one shared instance. init must run first: it creates the instance, looks up the uid and records
 * the current totals as a baseline. getInstance returns null until then.
 */
package com.meltavel.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

/**
 * Tracks the network traffic of this app's uid.
 */
public class TrafficStatsMessage {
    private static final String TAG = TrafficStatsMessage.class.getSimpleName();

    private static TrafficStatsMessage mInstance;

    private int mUid;

    private long mLastRxBytes;
    private long mLastTxBytes;

    public static void init(Context context) {
        mInstance = new TrafficStatsMessage();

        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    "com.meltavel.activity",
                    PackageManager.GET_ACTIVITIES);

            // If the package is not found, mUid stays 0 and uid 0's totals are read.
            mInstance.mUid = ai.uid;
        }
        catch (PackageManager.NameNotFoundException e) {
            DebugUtil.Loge(TAG, e.toString());
        }

        mInstance.mLastRxBytes = mInstance.getAppRxBytes();
        mInstance.mLastTxBytes = mInstance.getAppTxBytes();
    }

    public static TrafficStatsMessage getInstance() {
        return mInstance;
    }

    public int getUid() {
        return mUid;
    }

    public long getAppRxBytes() {
        return TrafficStats.getUidRxBytes(mInstance.mUid);
    }

    public long getAppTxBytes() {
        return TrafficStats.getUidTxBytes(mInstance.mUid);
    }

    public long getRxBytes() {
        // Returns the bytes since the previous call or init and advances the baseline: a baseline
        // of 1000 and a total of 1500 returns 500, and the baseline becomes 1500.
        long bytes = mInstance.getAppRxBytes() - mLastRxBytes;
        mLastRxBytes += bytes;
        
        return bytes;
    }

    public long getTxBytes() {
        long bytes = mInstance.getAppTxBytes() - mLastTxBytes;
        mLastTxBytes += bytes;
        
        return bytes;
    }
}
