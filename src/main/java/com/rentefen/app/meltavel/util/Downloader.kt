/*
 * Starts UpdateService and tracks one busy flag in the companion object, so every Downloader
 * instance reads the same state; load sets the flag before starting the service, and any message
 * delivered to the companion handler clears it.
 */
package com.rentefen.app.meltavel.util

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message

class Downloader(private val context: Context){

    companion object{
        private var loading = false
        var handler:Handler=object :Handler(){
            override fun handleMessage(msg: Message) {
                loading=false
            }
        }

    }
    val isLoading: Boolean
        get() = loading

    fun load(){
        loading = true
        val intent= Intent(context, UpdateService::class.java)
        context.startService(intent)
    }
}
