package com.dorvobex.util;

import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;
import com.google.inject.Provider;

/**
 * The device's id, Settings.Secure.ANDROID_ID, as Amobee reads it too.
 */
public class DeviceIdProvider implements Provider<String> {
    @Inject Context context;

    @Override
    public String get() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
