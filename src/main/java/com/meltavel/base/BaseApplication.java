/*
 * Sets up process-wide services at startup: image loaders, display and network helpers, push, and
 * a default crash handler. It also keeps a list of the activities registered through addActivity,
 * and the finish methods walk that list from newest to oldest to close all of them or those
 * matching a simple class name. On an uncaught exception, the handler writes the trace to the
 * crash folder, schedules the launch screen 500 ms later through AlarmManager, finishes the
 * tracked activities and kills the process. mPackName and mCrashFilePath are set before the
 * handler is installed, because the handler uses both.
 */
package com.meltavel.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.meltavel.util.DebugUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.NetworkStatusManager;
import com.meltavel.util.SDCardUtil;
import com.meltavel.util.StringUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

/**
 * android全局对象(应用程序对象) 提供跨组件的通讯功能
 */
@SuppressWarnings({"MismatchedQueryAndUpdateOfCollection"})
public class BaseApplication extends Application {

    public String mPackName;
    // Built as the SD card path from SDCardUtil, then the package name, then "/crash/".
    public String mCrashFilePath;
    private static final String TAG = BaseApplication.class.getSimpleName();

    // Activities are kept in registration order in a plain LinkedList with no locking.
    private List<Activity> mList;

    @Override
    public void onCreate() {
        super.onCreate();
        // The list is created here, before any activity can call addActivity.
        mList = new LinkedList<>();
        mPackName = getPackageName();
        mCrashFilePath = SDCardUtil.getFilePath() + mPackName + "/crash/";
        Fresco.initialize(this);

        // LIFO order makes the most recently requested images load first. Worker priority is
        // NORM_PRIORITY - 2, which is 5 - 2 = 3. Disk cache files are named by MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).imageDownloader(new AuthImageDownloader(this))
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
        DisplayUtil.init(this);

        //picasso初始化
        Picasso.setSingletonInstance(new Picasso.Builder(getApplicationContext())
                .downloader(new OkHttpDownloader(getApplicationContext())).build());

        NetworkStatusManager.init(this);
        // A failure during JPush setup is logged instead of aborting the rest of onCreate.
        try {//防止jpush组件出错 影响整个项目进度
            JPushInterface.init(this);
            JPushInterface.setDebugMode(true);
        } catch (Exception e) {
            DebugUtil.Loge("JPush", "JPush is crash");
        }
        cauchException();
    }

    /**
     * 捕获程序异常崩溃
     */
    private void cauchException() {
        Intent intent = new Intent();
        // For a package p, this resolves to the class p.login.LogoActivity.
        intent.setClassName(mPackName, mPackName + ".login.LogoActivity");
        // FLAG_CANCEL_CURRENT drops any existing PendingIntent with request code -1 before
        // creating this one.
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), -1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        EXUncaughtExceptionHandler uncaughtExceptionHandler = new EXUncaughtExceptionHandler(restartIntent);
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    }

    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            // remove(Object) removes only the first occurrence, so an activity added twice stays
            // in the list once.
            if (mList.contains(activity)) {
                mList.remove(activity);
            }
        }
    }

    public void removeActivityFinish(Activity activity) {

        removeActivity(activity);
        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void exit() {
        // 如果只是一般功能activity
        // killprocess只能结束掉主线程
        try {
            // System.exit in the finally block runs even if finish throws.
            finish();
        } catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
        } finally {
            // 注意，如果您有后台程序运行，请不要支持此句子
            System.exit(0);
        }
    }

    public void finish() {
        Activity activity;
        // Walks from the newest entry back. The per-entry try lets one failure leave the rest
        // still processed, and the list is emptied afterwards.
        for (int i = mList.size() - 1; i >= 0; i--) {
            try {
                activity = mList.get(i);
                if (activity != null) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            } catch (Exception e) {
                DebugUtil.Loge(TAG, e.toString());
            }
        }
        mList.clear();
    }

    public void finishProgram() {
        // Kills the process at once, with no activity cleanup.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * finish指定class
     *
     * @param clas 需要finish的class
     */
    public void finish(Class clas) {

        // A null class is ignored. Matching is by simple name, so same-named classes from
        // different packages are all finished.
        if (clas != null) {
            finish(clas.getSimpleName());
        }
    }

    /**
     * finish指定class
     *
     * @param className 需要finish的className
     */
    public void finish(String className) {
        Activity target;
        List<Activity> after_list = new LinkedList<>();
        // Kept entries are collected while walking backwards, so mList ends up in reverse order. A
        // matching activity that is already finishing is kept.
        for (int i = mList.size() - 1; i >= 0; i--) {
            try {
                target = mList.get(i);
                if (StringUtil.equals(target.getClass().getSimpleName(), className) && target != null
                        && !target.isFinishing()) {
                    target.finish();
                } else {
                    after_list.add(target);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        mList = after_list;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //解决分包
        MultiDex.install(this);
    }

    private class EXUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        private PendingIntent mRestartIntent;

        private EXUncaughtExceptionHandler(PendingIntent intent) {
            this.mRestartIntent = intent;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            SDCardUtil.saveCatchInfo2File(ex , mCrashFilePath);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC uses wall-clock time, 500 ms after now.
            am.set(AlarmManager.RTC, System.currentTimeMillis() + 500, mRestartIntent);
            // Tracked activities are finished before the process is killed.
            finish();
            finishProgram();
        }
    }
}
