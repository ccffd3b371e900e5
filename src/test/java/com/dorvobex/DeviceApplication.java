package com.dorvobex;

import android.os.AsyncTask;
import android.provider.Settings;

/**
 * The app as a device starts it: Robolectric's device has no ANDROID_ID, which every phone has, so
 * this gives it one before the app reads it. A phone also runs the AsyncTasks of an app that targets
 * API 12 or lower side by side (ActivityThread sets that default executor), where Robolectric's
 * device runs them one at a time.
 */
public class DeviceApplication extends DorvoBexApplication {
    public static final String ANDROID_ID = "robolectric-device-1";

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        if (getApplicationInfo().targetSdkVersion <= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        super.onCreate();
    }
}
