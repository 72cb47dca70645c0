/*
 * Application class built on MultiDexApplication; onCreate only calls the superclass.
 */
package com.rentefen.app.meltavel

import androidx.multidex.MultiDexApplication

class MyApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()


    }



}
