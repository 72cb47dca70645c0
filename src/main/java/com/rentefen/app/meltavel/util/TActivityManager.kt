package com.rentefen.app.meltavel.util

import android.app.Activity

/**
 * 页面管理：记下打开的网页页面，回到首页时一起关闭
 */
class TActivityManager private constructor() {

    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun finishAllActivity() {
        activities.filter { !it.isFinishing }.forEach { it.finish() }
        activities.clear()
    }

    companion object {
        private val instance = TActivityManager()

        fun getInstance(): TActivityManager = instance
    }
}
