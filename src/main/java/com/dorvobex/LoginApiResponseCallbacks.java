/*
 * Handles the login API response. An error shows an invalid-login alert. A success takes the
 * session cookie from the Set-Cookie header and signs the user in on a background thread, then
 * runs onLogin on the UI thread. onComplete cancels the progress dialog passed in.
 */
package com.dorvobex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.dorvobex.api.ApiResponse;
import com.dorvobex.api.StubApiResponseCallbacks;
import com.dorvobex.user.User;
import com.dorvobex.util.StubOnClickListener;

class LoginApiResponseCallbacks extends StubApiResponseCallbacks<User.Response> {
    private DorvoBexApplication application;
    private Activity activity;
    private Runnable onLogin;
    private Dialog signingInProgressDialog;

    LoginApiResponseCallbacks(final Activity activity, final DorvoBexApplication application, final Runnable onLogin, final Dialog signingInProgressDialog) {
        super(activity);
        this.activity = activity;
        this.application = application;
        this.onLogin = onLogin;
        this.signingInProgressDialog = signingInProgressDialog;
    }

    public void onError(final ApiResponse<User.Response> response) {
        final Resources resources = activity.getResources();
        new AlertDialog.Builder(activity)
            .setTitle(resources.getString(R.string.error))
            .setMessage(resources.getString(R.string.invalid_login))
            .setPositiveButton(resources.getString(R.string.close), new StubOnClickListener()).show();
    }

    public void onSuccess(final ApiResponse<User.Response> response) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... voids) {
                // Keeps only the part before the first ';'. For example, "sid=abc; Path=/" gives
                // "sid=abc". This needs a Set-Cookie header in the response.
                String sessionCookie = response.getHeaders().get("Set-Cookie").split(";")[0];
                User currentUser = response.getPayload().getSuccessModel();

                // Runs off the UI thread because signIn commits preferences synchronously.
                application.signIn(sessionCookie, currentUser);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // onPostExecute runs after doInBackground, so onLogin sees the user already signed
                // in.
                onLogin.run();
            }
        }.execute();
    }

    @Override
    public void onComplete() {
        signingInProgressDialog.cancel();
    }
}
