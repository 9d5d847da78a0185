package com.zennonix.user;

/**
 * The app's MyApplication as Robolectric's host runs it. A device never calls onTerminate;
 * Robolectric calls it after each test, where BaseApplication.exit() would end the test JVM.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onTerminate() {
    }
}
