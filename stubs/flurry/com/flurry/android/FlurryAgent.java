// Stand-in for the Flurry analytics agent (an outside analytics service, not rebuilt): it only
// logs what the app hands it.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void setUserId(String userId) {
        Log.i(TAG, "user " + userId);
    }

    public static void onError(String errorId, String message, String errorClass) {
        Log.i(TAG, "error " + errorId + ": " + message + " (" + errorClass + ")");
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "event " + eventId + (parameters == null ? "" : " " + parameters));
    }
}
