/*
 * Signs a user in with Facebook when a button is clicked. It reuses a valid Facebook session, or
 * runs the authorization flow first, then fetches the Facebook user. It sends that user's email,
 * names and user id, the access token and the device id to the server. The response goes to
 * LoginApiResponseCallbacks with the given activity, application and onLogin, and cancelling the
 * progress spinner cancels the dialog that hosts the button.
 */
package com.dorvobex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.FacebookSigninApiRequest;
import com.dorvobex.external.FacebookUser;
import com.dorvobex.external.FacebookWrapper;
import com.dorvobex.external.OnFacebookUser;
import com.dorvobex.external.StubFacebookDialogListener;

class SignInWithFacebookClickListener implements View.OnClickListener {
  private FacebookWrapper facebook;
  private Activity activity;
  private Dialog dialog;
  private ApiGateway apiGateway;
  private DorvoBexApplication application;
  private Runnable onLogin;
  private String deviceId;

  public SignInWithFacebookClickListener(FacebookWrapper facebook, Activity activity, Dialog dialog, ApiGateway apiGateway, DorvoBexApplication application, Runnable onLogin, String deviceId) {
    this.facebook = facebook;
    this.activity = activity;
    this.dialog = dialog;
    this.apiGateway = apiGateway;
    this.application = application;
    this.onLogin = onLogin;
    this.deviceId = deviceId;
  }

  @Override
  public void onClick(View view) {

    // With no valid session, sign-in waits until authorize reports completion; only onComplete is
    // overridden here to continue.
    if (facebook.isSessionValid()) {
      signInWithFacebook();
    } else {
      facebook.authorize(activity, new StubFacebookDialogListener() {
        @Override
        public void onComplete(Bundle values) {
          signInWithFacebook();
        }
      });
    }
  }

  private void signInWithFacebook() {
    // Cancelling this spinner also cancels the hosting sign-in or sign-up dialog, not just the
    // spinner.
    final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Signing in...", true, true, new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialogInterface) {
        dialog.cancel();
      }
    });

    facebook.getUser(new OnFacebookUser() {
      @Override
      public void onFacebookUser(FacebookUser user) {

        // The access token is read from the wrapper at this point, after any authorization that
        // ran above.
        FacebookSigninApiRequest request = new FacebookSigninApiRequest(user.getEmail(), user.getFirstName(), user.getLastName(),
            facebook.getAccessToken(), user.getUserId(),
            deviceId);
        apiGateway.makeRequest(request, new LoginApiResponseCallbacks(activity, application, onLogin, progressDialog));
      }
    });
  }
}
