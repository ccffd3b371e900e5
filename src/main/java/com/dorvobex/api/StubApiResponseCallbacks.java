/*
 * Default ApiResponseCallbacks bound to an Activity. Success and completion do nothing, errors and
 * failures are logged, and a timeout or lost connectivity shows a short alert. An error whose type
 * is LOGIN_REQUIRED starts the sign-out intent from HomeActivity instead of being logged. The
 * constructor is protected, so outside this package the class is used by subclassing and
 * overriding the callbacks a screen needs.
 */
package com.dorvobex.api;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.dorvobex.HomeActivity;
import com.dorvobex.R;
import com.dorvobex.models.ResponseModel;

public class StubApiResponseCallbacks<T extends ResponseModel<?>> implements ApiResponseCallbacks<T> {

    public static final String LOGIN_REQUIRED = "LOGIN_REQUIRED";
    private Activity activity;

    protected StubApiResponseCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse<T> apiResponse) {
        // no-op
    }

    @Override
    public void onError(ApiResponse<T> apiResponse) {
        // Reads the error type from the response payload, and only an exact match with
        // LOGIN_REQUIRED leads to sign-out.
        if (LOGIN_REQUIRED.equals(apiResponse.getPayload().getErrorModel().getType())) {
            activity.startActivity(HomeActivity.intentForSignout(activity));
        } else {
            // Stack element 1 is the frame that called this method, so the log names the call
            // site, followed by the raw response body.
            Log.e(getClass().getName(), "Error:\t"
                    + new Throwable().getStackTrace()[1].toString()
                    + "\n" + apiResponse.getResponseBody());
        }
    }

    @Override
    public void onFailure(ApiResponse<T> apiResponse) {
        // Failures never trigger sign-out. They are always logged the same way, with the caller's
        // frame and the response body.
        Log.e(getClass().getName(), "Failure:\t"
                + new Throwable().getStackTrace()[1].toString()
                + "\n" + apiResponse.getResponseBody());
    }

    @Override
    public void onComplete() {
        // no-op
    }

    @Override
    public void onTimeout() {
        showAlertDialog(R.string.server_timeout);
    }

    @Override
    public void onNoConnectivity() {
        showAlertDialog(R.string.no_connection);
    }

    private void showAlertDialog(final int textResId) {
        // Does nothing while the activity is finishing, so no dialog is attached to a window that
        // is going away.
        if (!activity.isFinishing()) {
            // The layout and message are set in onCreate, which runs when show is first called.
            final Dialog dialog = new Dialog(activity) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.network_alert);

                    TextView alertMessage = (TextView) findViewById(R.id.alert_message);
                    alertMessage.setText(textResId);
                }
            };

            // Window features must be requested before the content view is set, so this call comes
            // before show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();

            // The dismissal is posted to the main thread after 3000 ms, three seconds, and is
            // skipped if the activity has begun finishing by then.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override public void run() {
                    if (!activity.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            }, 3000);
        }
    }
}
