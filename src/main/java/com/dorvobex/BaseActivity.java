package com.dorvobex;

import com.google.inject.Inject;
import com.dorvobex.guice.DeviceId;

import roboguice.activity.RoboActivity;

/**
 * The activity every screen extends; it holds the device id that the screens send with their
 * requests.
 */
public class BaseActivity extends RoboActivity {
    @Inject @DeviceId protected String deviceId;
}
