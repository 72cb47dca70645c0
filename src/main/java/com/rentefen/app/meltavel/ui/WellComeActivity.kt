/*
 * Shows the welcome layout, then posts a Handler task that runs after 2000 ms, opens MainActivity
 * and finishes this activity so Back does not return here.
 */
package com.rentefen.app.meltavel.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.rentefen.app.meltavel.R

/**
 * 欢迎页
 */
class WellComeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wellcome)
        toMainActivity()
    }

    /**
     * 延时2秒跳转到主页
     */
    private fun toMainActivity() {
        var mHandler = Handler()
        val runnable = {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        mHandler.postDelayed(runnable, 2000)
    }
}
