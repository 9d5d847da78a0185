package com.zennonix.user;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's MyApplication as Robolectric's host runs it: on a device with its external storage
 * mounted (Robolectric's own folder for each test), and without onTerminate, which a device never
 * calls and where BaseApplication.exit() would end the test JVM.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        // This must come before super.onCreate() so the app's start already sees the storage as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }

    /**
     * Empty, so exit() is never reached from here.
     */
    @Override
    public void onTerminate() {
    }
}
