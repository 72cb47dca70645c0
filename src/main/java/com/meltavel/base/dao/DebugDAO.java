/*
 * Gives DAO subclasses short protected logging helpers, each passing its tag and message straight
 * to the DebugUtil method of the same name.
 */
package com.meltavel.base.dao;

import com.meltavel.util.DebugUtil;

public abstract class DebugDAO {
    protected void Logd(String tag, String message) {
        DebugUtil.Logd(tag, message);
    }

    protected void Loge(String tag, String message) {
        DebugUtil.Loge(tag, message);
    }

    protected void Logi(String tag, String message) {
        DebugUtil.Logi(tag, message);
    }

    protected void Logw(String tag, String message) {
        DebugUtil.Logw(tag, message);
    }

    protected void Logv(String tag, String message) {
        DebugUtil.Logv(tag, message);
    }

    protected void Logwtf(String tag, String message) {
        DebugUtil.Logwtf(tag, message);
    }
}
