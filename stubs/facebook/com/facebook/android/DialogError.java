// Stand-in for the Facebook Android SDK's dialog error (a sign-in service, not rebuilt).
package com.facebook.android;

public class DialogError extends Exception {
    public DialogError(String message) {
        super(message);
    }
}
