/*
 * Starts the application for the Robolectric tests, clearing and setting up the image libraries
 * around the app's own startup.
 */
package com.meltavel;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;
import com.meltavel.base.BaseApplication;
import com.squareup.picasso.Picasso;

/**
 * The app's own application class as Robolectric hosts it. The JVM host has no native library
 * folder for Fresco's SoLoader, so it is put in test mode; and since Robolectric creates the
 * application again for every test in one class loader, Picasso's process-wide singleton is
 * cleared first, as a new process would have it.
 */
public class HostApplication extends BaseApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            // singleton is a static field, so it is written with a null receiver. A missing field
            // or refused access stops startup with IllegalStateException instead of keeping the
            // old instance.
            java.lang.reflect.Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The app's own startup runs only after both steps above.
        super.onCreate();
        // Fresco again, with its images in Java heap memory and no native code, which the JVM host lacks
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
    }
}
