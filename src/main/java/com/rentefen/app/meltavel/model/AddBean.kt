package com.rentefen.app.meltavel.model

/**
 * 页面右上角按钮（navgation_top_right）：图标、点击动作及其数据
 */
class AddBean {
    var icon: String? = null
    var action: String? = null
    var data: String? = null
    var title: String? = null
    var actionTitle: String? = null
}
