/*
 * Holds one eagerly created instance that answers connectivity questions through
 * ConnectivityManager and gates uploads on network type. init stores the application context;
 * before that, getActiveNetworkInfo returns null, and isConnected and isWifi both report true.
 * checkNetWorkAfterDo combines the two checks with the public mIsAgree flag and either lets the
 * caller proceed or shows a dialog, re-entering the upload only through onAgree.
 */
package com.meltavel.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meltavel.base.Config;
import com.meltavel.view.dialog.CustomDialog;

/**
 * 网络状态。BaseApplication 里 init 一次，之后用 getInstance() 取。
 * 上传图片前用 checkNetWorkAfterDo 检查：没网提示；用的是移动网络且用户还没同意过时先询问。
 */
public class NetworkStatusManager {

    private static final String TAG = NetworkStatusManager.class.getSimpleName();

    private static final NetworkStatusManager INSTANCE = new NetworkStatusManager();

    private Context mContext;

    /** 用户已同意在非 WiFi 网络下上传（本次运行内有效） */
    public boolean mIsAgree;

    private NetworkStatusManager() {
    }

    public static void init(Context context) {
        if (context != null) {
            // Keeps the application context so the singleton does not hold an Activity, falling
            // back to the given context when that is null.
            INSTANCE.mContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
    }

    public static NetworkStatusManager getInstance() {
        return INSTANCE;
    }

    /**
     * 是否有可用网络；还没 init 时当作有网
     */
    public boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null) {
            // Null info means either no init yet, treated as connected, or no active network after
            // init, which gives false.
            return mContext == null;
        }
        return info.isConnected();
    }

    /**
     * 当前是否是 WiFi（或有线）网络
     */
    public boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null) {
            return mContext == null;
        }
        int type = info.getType();
        // Ethernet counts alongside WiFi, and a WiFi network that is not yet connected gives
        // false.
        return info.isConnected()
                && (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET);
    }

    /**
     * 上传前检查网络。返回 true 表示可以马上执行；返回 false 表示已经弹了提示框：
     * 没网时只提示；移动网络且没同意过时询问，用户点"继续"后调用 onAgree（由它重新执行上传）。
     */
    public boolean checkNetWorkAfterDo(Activity activity, final DialogInterface.OnClickListener onAgree) {
        if (!isConnected()) {
            CustomDialog.showBuilderOne(activity, Config.ERROR_NETWORK_OFF);
            return false;
        }
        // This method only reads mIsAgree; while it is set, mobile networks pass without asking.
        if (isWifi() || mIsAgree) {
            return true;
        }
        CustomDialog.showBuilderTwo(activity, "提示", "当前不是WiFi网络，上传图片会消耗手机流量，是否继续？",
                "继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onAgree runs before the dialog is dismissed and receives the same dialog
                        // and button index.
                        if (onAgree != null) {
                            onAgree.onClick(dialog, which);
                        }
                        CloseUtil.dismiss(dialog);
                    }
                });
        return false;
    }

    private NetworkInfo getActiveNetworkInfo() {
        if (mContext == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
            return null;
        }
    }
}
