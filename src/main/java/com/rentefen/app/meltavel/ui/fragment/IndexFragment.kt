/*
 * Points BaseWebFragment at the bundled index page and paints the content container white once the
 * view exists.
 */
package com.rentefen.app.meltavel.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.rentefen.app.meltavel.R
import com.rentefen.app.meltavel.base.BaseWebFragment

/**
 * 首页
 */
class IndexFragment : BaseWebFragment() {


    /**
     * 绑定视图之前执行
     */
    override fun onBindViewBefore(root: View) {
        super.onBindViewBefore(root)
        // Assigned after the super call, so it overrides any value that call leaves in path.
        path = "file:///android_asset/web/views/index.html"
    }

    /**
     * 绑定视图之后执行
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //设置背景颜色
        this.view!!.findViewById<LinearLayout>(R.id.llContent).setBackgroundColor(Color.WHITE)
    }

}
