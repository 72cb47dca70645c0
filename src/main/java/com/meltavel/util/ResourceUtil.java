/*
 * Looks up resources by name in the calling app's package and checks whether the app is in front.
 * getStringId and getDrawableId both go through getIdentifier, which returns 0 for a null context
 * or an empty name. getString turns a 0 id into null instead of throwing.
 * getTopActivityComponentName and isRunningForeground are used in sequence: the first returns the
 * top task's component, and the second compares its package with the app's.
 */
package com.meltavel.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * 按名字取资源（服务器下发的功能列表只给资源名），以及前台判断。
 */
public class ResourceUtil {

    /**
     * 字符串资源名 -> id，找不到返回 0
     */
    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    /**
     * 图片资源名 -> id，找不到返回 0
     */
    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    /**
     * 字符串资源名 -> 文字，找不到返回 null
     */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        return id == 0 ? null : context.getString(id);
    }

    /**
     * dimen 按声明单位取值（sp / dp 的数值），给 TextView.setTextSize(float) 用
     */
    public static int getXmlDef(Context context, int dimenId) {
        float px = context.getResources().getDimension(dimenId);
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        // Dividing pixels by scaledDensity turns a 16sp dimen back into 16 on any screen; a dp
        // dimen comes back exactly only when scaledDensity equals density. If scaledDensity is 0,
        // the raw pixel value is rounded instead of dividing by zero.
        return scaled > 0 ? Math.round(px / scaled) : Math.round(px);
    }

    /**
     * 当前最上层 Activity（只能看到本应用自己的任务），取不到返回 null
     */
    @SuppressWarnings("deprecation")
    public static ComponentName getTopActivityComponentName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                return tasks.get(0).topActivity;
            }
        } catch (Exception e) {
            DebugUtil.Loge(ResourceUtil.class.getSimpleName(), e.toString());
        }
        // A failure and an empty task list both give null, which isRunningForeground treats as not
        // in front.
        return null;
    }

    /**
     * 最上层 Activity 是否属于本应用
     */
    public static boolean isRunningForeground(Context context, ComponentName componentName) {
        return componentName != null
                && StringUtil.equals(context.getPackageName(), componentName.getPackageName());
    }

    private static int getIdentifier(Context context, String name, String type) {
        if (context == null || ObjectUtil.isEmpty(name)) {
            return 0;
        }
        // The name is trimmed, so " ic_home " still resolves.
        return context.getResources().getIdentifier(name.trim(), type, context.getPackageName());
    }
}
