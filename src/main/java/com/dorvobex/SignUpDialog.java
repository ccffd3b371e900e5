/*
 * Collects email, password, first and last name and sends them with the device id as a join
 * request through the ApiGateway. On success, a background task stores the session cookie and the
 * returned user in the application, then runs onSignUp on the main thread. On error, the server's
 * message appears in an alert. A spinner covers the request, and cancelling it cancels this
 * dialog; open it through show(Runnable), since the plain show() throws.
 */
package com.dorvobex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.ApiResponse;
import com.dorvobex.api.StubApiResponseCallbacks;
import com.dorvobex.api.UserJoinApiRequest;
import com.dorvobex.guice.DeviceId;
import com.dorvobex.user.User;
import com.dorvobex.util.Graphics;
import com.dorvobex.util.StubOnClickListener;

public class SignUpDialog extends Dialog {

  private ApiGateway apiGateway;
  private Runnable onSignUp;

  private EditText email;
  private EditText password;
  private EditText firstName;
  private EditText lastName;

  private ProgressDialog progressDialog;
  private DorvoBexApplication application;
  private String deviceId;

  @Inject
  public SignUpDialog(Context context, ApiGateway apiGateway, DorvoBexApplication application, @DeviceId String deviceId) {
    super(context, android.R.style.Theme_Light_NoTitleBar);
    this.apiGateway = apiGateway;
    this.application = application;
    this.deviceId = deviceId;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sign_up_dialog);

    email = (EditText) findViewById(R.id.email);
    password = (EditText) findViewById(R.id.password);
    // The keyboard's Go action in the password field submits the form like the sign-up button.
    // Other actions are left unhandled.
    password.setOnEditorActionListener(new EditText.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_GO) {
          signUp();
          handled = true;
        }
        return handled;
      }
    });

    firstName = (EditText) findViewById(R.id.first_name);
    lastName = (EditText) findViewById(R.id.last_name);

    View signUpButton = findViewById(R.id.sign_up_submit_button);
    Graphics.makeButtonGreen(signUpButton, getOwnerActivity());
    signUpButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        signUp();
      }
    });

    View cancelButton = findViewById(R.id.cancel_button);
    Graphics.makeButtonGray(cancelButton, getOwnerActivity());
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        cancel();
      }
    });
  }

  private void signUp() {
    // The spinner is kept in a field so Callbacks.onComplete can dismiss it. Its owner is the
    // owner activity, which must be set before signUp runs.
    progressDialog = ProgressDialog.show(getOwnerActivity(), "", "Signing in...", true, true, new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialogInterface) {
        cancel();
      }
    });
    // Fields are sent exactly as typed, with no local checks, so problems come back through the
    // response callbacks.
    UserJoinApiRequest request = new UserJoinApiRequest(email.getText().toString(), password.getText().toString(), firstName.getText().toString(), lastName.getText().toString(), deviceId);
    apiGateway.makeRequest(request, new Callbacks());
  }

  public void show(Runnable runnable) {
    this.onSignUp = runnable;
    // Calls Dialog.show directly, past this class's throwing override.
    super.show();
  }

  @Override
  public void show() {
    throw new UnsupportedOperationException("call SignUpDialog#show(Runnable) instead");
  }

  /**
   * Handles the join response. The owner activity is passed to the base callbacks at construction.
   */
  private class Callbacks extends StubApiResponseCallbacks<User.Response> {

    public Callbacks() {
      super(getOwnerActivity());
    }

    @Override
    public void onSuccess(final ApiResponse<User.Response> response) {
      // Signing in runs on a background thread, and onSignUp waits for it in onPostExecute, so the
      // callback sees the user already signed in.
      new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... voids) {
          String cookie = response.getHeaders().get("Set-Cookie");
          // Keeps only the name=value pair before the first semicolon and drops the cookie
          // attributes: 'sid=abc; Path=/' becomes 'sid=abc'.
          cookie = cookie.split(";")[0];
          User currentUser = response.getPayload().getSuccessModel();
          application.signIn(cookie, currentUser);

          return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
          onSignUp.run();
        }
      }.execute();

    }

    @Override
    public void onError(ApiResponse<User.Response> response) {
      Resources resources = getContext().getResources();
      // Shows the message from the payload's error model, with a Close button.
      new AlertDialog.Builder(getContext()).setTitle(resources.getString(R.string.error)).setMessage(response.getPayload().getErrorModel().getMsg()).setPositiveButton(resources.getString(R.string.close), new StubOnClickListener()).show();
    }

    @Override
    public void onComplete() {
      // Dismisses the spinner that signUp stored.
      progressDialog.dismiss();
    }
  }
}
