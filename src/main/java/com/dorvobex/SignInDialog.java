/*
 * Shows an email and password form full screen. On submit it sends a login request with the
 * injected device id through the ApiGateway, with a progress spinner while the request runs. A
 * Facebook button instead hands the same gateway, application, onLogin and device id to
 * SignInWithFacebookClickListener. Callers must open the dialog through show(Runnable), which
 * stores onLogin before the platform calls onCreate, where the Facebook listener copies it. The
 * plain show() is blocked.
 */
package com.dorvobex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.UserLoginApiRequest;
import com.dorvobex.external.FacebookWrapper;
import com.dorvobex.guice.DeviceId;
import com.dorvobex.util.Graphics;

public class SignInDialog extends Dialog {

  public static final String INDEX_ID = "1306532176";

  private ApiGateway apiGateway;
  private DorvoBexApplication application;
  private Runnable onLogin;
  private String deviceId;

  FacebookWrapper facebook;

  public EditText passwordEditText;

  public ProgressDialog signingInProgressDialog;

  @Inject
  public SignInDialog(Context context, ApiGateway apiGateway, DorvoBexApplication application, FacebookWrapper facebook, @DeviceId String deviceId) {
    // Uses the platform's light theme with no title bar.
    super(context, android.R.style.Theme_Light_NoTitleBar);
    this.apiGateway = apiGateway;
    this.application = application;
    this.facebook = facebook;
    this.deviceId = deviceId;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sign_in_dialog);

    passwordEditText = (EditText) findViewById(R.id.password);
    // Pressing the keyboard's Go action in the password field submits like the sign-in button.
    // Other actions return false, so the system still handles them.
    passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_GO) {
          signIn();
          handled = true;
        }
        return handled;
      }
    });

    View signInWithFacebookButton = findViewById(R.id.sign_in_with_facebook_button);
    // The listener takes onLogin as it is at this point. onCreate runs on the first show, after
    // show(Runnable) has already set the field.
    signInWithFacebookButton.setOnClickListener(new SignInWithFacebookClickListener(facebook, getOwnerActivity(), this, apiGateway, application, onLogin, deviceId));

    View signInButton = findViewById(R.id.sign_in_submit_button);
    Graphics.makeButtonGreen(signInButton, getContext());
    signInButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        signIn();
      }
    });

    View cancelButton = findViewById(R.id.cancel_button);
    Graphics.makeButtonGray(cancelButton, getOwnerActivity());
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        SignInDialog.this.cancel();
      }
    });
  }

  public void show(Runnable onLogin) {
    this.onLogin = onLogin;
    // Calls Dialog.show directly, because this class's own show() throws.
    super.show();
  }

  public void show() {
    // Blocks the no-argument form, so the dialog cannot appear without an onLogin callback set.
    throw new UnsupportedOperationException("use show(Runnable) instead");
  }

  private void signIn() {
    // The spinner is indeterminate and cancelable, but its cancel listener does nothing, so
    // backing out only hides it. The same spinner is handed to the response callbacks together
    // with onLogin.
    signingInProgressDialog = ProgressDialog.show(getContext(), "", "Signing in...", true, true, new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialogInterface) {}});

    String password = passwordEditText.getText().toString();
    String email = findTextFieldValue(R.id.email);
    UserLoginApiRequest request = new UserLoginApiRequest(email, password, deviceId);

    apiGateway.makeRequest(request, new LoginApiResponseCallbacks(getOwnerActivity(), application, onLogin, signingInProgressDialog));
  }

  private String findTextFieldValue(int resourceId) {
    // The id must name an EditText in this dialog's layout, or the cast fails.
    return ((EditText) findViewById(resourceId)).getText().toString();
  }

}
