/*
 * Starts activities from an Activity with optional String extras, doing nothing when the activity
 * or target class is null; startActivityFinish finishes the caller after launching.
 */
package com.meltavel.util;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * 页面跳转
 */
public class IntentUtil {

    public static void startActivity(Activity activity, Class<?> clazz) {
        startActivity(activity, clazz, null);
    }

    /**
     * 跳转，map 的每一项作为 String 类型的 extra
     */
    public static void startActivity(Activity activity, Class<?> clazz, Map<String, String> map) {
        if (activity == null || clazz == null) {
            return;
        }
        Intent intent = new Intent(activity, clazz);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Map keys are unique, so no extra overwrites another; a null value is stored as a
                // null String extra.
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        activity.startActivity(intent);
    }

    /**
     * 跳转后关闭当前页面
     */
    public static void startActivityFinish(Activity activity, Class<?> clazz) {
        if (activity == null) {
            return;
        }
        startActivity(activity, clazz);
        activity.finish();
    }
}
