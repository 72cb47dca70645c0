package com.meltavel;

import com.facebook.soloader.SoLoader;
import com.meltavel.base.BaseApplication;

/**
 * The app's own application class as Robolectric hosts it: the JVM host has no native library
 * folder for Fresco's SoLoader, so it is put in test mode before the app starts.
 */
public class HostApplication extends BaseApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
