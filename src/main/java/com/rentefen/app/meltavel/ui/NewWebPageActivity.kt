/*
 * Opens the shared web screen with a back button that closes only this screen and a home button
 * that closes every activity registered with TActivityManager.
 */
package com.rentefen.app.meltavel.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.rentefen.app.meltavel.R
import com.rentefen.app.meltavel.base.BaseWebActivity
import com.rentefen.app.meltavel.util.TActivityManager

class NewWebPageActivity : BaseWebActivity() {

    override fun initWidget(savedInstanceState: Bundle?) {
        super.initWidget(savedInstanceState)
        findViewById<ImageView>(R.id.back_finish).visibility = View.VISIBLE
        // 返回按钮
        findViewById<ImageView>(R.id.back_finish).setOnClickListener {
            finish()
        }

        // 返回首页
        findViewById<ImageView>(R.id.back_home_btn).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.back_home_btn).setOnClickListener {
            TActivityManager.getInstance()?.finishAllActivity()
        }
        // Registered so a home button on any such screen also closes this one.
        TActivityManager.getInstance()?.addActivity(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // 存在title时 进行设置
        val title = intent.getStringExtra("title")
        // The title extra replaces the header text only when present and non-empty; otherwise the
        // header is left unchanged.
        if (title != null && title.isNotEmpty())
            (findViewById<View>(R.id.title) as TextView).text = title
    }
}
