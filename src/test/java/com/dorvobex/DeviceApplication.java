package com.dorvobex;

import android.provider.Settings;

/**
 * The app as a device starts it: Robolectric's device has no ANDROID_ID, which every phone has, so
 * this gives it one before the app reads it.
 */
public class DeviceApplication extends DorvoBexApplication {
    public static final String ANDROID_ID = "robolectric-device-1";

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        super.onCreate();
    }
}
