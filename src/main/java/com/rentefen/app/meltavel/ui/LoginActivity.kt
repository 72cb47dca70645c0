/*
 * Shows the shared web screen on the login page and registers it with the activity manager so it
 * can be closed in bulk.
 */
package com.rentefen.app.meltavel.ui

import android.os.Bundle
import com.rentefen.app.meltavel.base.BaseWebActivity
import com.rentefen.app.meltavel.util.TActivityManager

class LoginActivity: BaseWebActivity() {
    override fun initBeforeInit(savedInstanceState: Bundle?) {
        super.initBeforeInit(savedInstanceState)
        // Appends to the path the base class holds, so the super call must run first.
        path = path + "login.html"
    }

    override fun initWidget(savedInstanceState: Bundle?) {
        super.initWidget(savedInstanceState)
        setTitle("登录")
        TActivityManager.getInstance()?.addActivity(this)
    }
}
