// Stand-in for the Facebook Android SDK's session (a sign-in service, not rebuilt). There is no
// Facebook here: the account a user would sign in with is set by the caller through setAccount.
// Without one, authorize answers onCancel, as when the user backs out of Facebook's dialog.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {
    private static final long SESSION_MILLIS = 60 * 60 * 1000L;
    private static String[] account;

    private String accessToken;
    private long accessExpires;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public Facebook(String appId) {
    }

    /**
     * The Facebook account that authorize signs in with; null for none.
     */
    public static void setAccount(String id, String email, String firstName, String lastName) {
        account = id == null ? null : new String[] {id, email, firstName, lastName};
    }

    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        if (account == null) {
            listener.onCancel();
            return;
        }
        accessToken = "token-" + account[0] + "-" + System.currentTimeMillis();
        accessExpires = System.currentTimeMillis() + SESSION_MILLIS;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
        listener.onComplete(values);
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        // authorize completes at once here, so no activity result is pending
    }

    /**
     * Answers "me" with the signed-in account as Facebook's JSON.
     */
    public String request(String graphPath) throws IOException {
        if (!"me".equals(graphPath)) {
            throw new IOException("not served by the stand-in: " + graphPath);
        }
        if (!isSessionValid() || account == null) {
            return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"no session\"}}";
        }
        return "{\"id\":\"" + account[0] + "\",\"email\":\"" + account[1] + "\",\"first_name\":\""
                + account[2] + "\",\"last_name\":\"" + account[3] + "\"}";
    }

    public String logout(Context context) throws MalformedURLException, IOException {
        accessToken = null;
        accessExpires = 0;
        return "true";
    }

    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }
}
