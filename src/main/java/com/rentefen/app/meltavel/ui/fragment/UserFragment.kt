/*
 * Points BaseWebFragment at the bundled person.html asset page, set in the before-bind hook.
 */
package com.rentefen.app.meltavel.ui.fragment

import android.view.View
import com.rentefen.app.meltavel.base.BaseWebFragment

class UserFragment : BaseWebFragment() {

    override fun onBindViewBefore(root: View) {
        super.onBindViewBefore(root)
        path = "file:///android_asset/web/views/person.html"
    }
}
