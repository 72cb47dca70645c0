// Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (removed from
// Kotlin, served no more) made from layout activity_main for MainActivity's synthetic import.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.rentefen.app.meltavel.R
import com.rentefen.app.meltavel.view.NoScrollViewpager

/**
 * Looks the view up on every read, where the plugin cached each view per activity.
 */
val Activity.mBottomNavigationView: BottomNavigationView get() = findViewById(R.id.mBottomNavigationView)
val Activity.mNoScrollViewpager: NoScrollViewpager get() = findViewById(R.id.mNoScrollViewpager)
