/*
 * Lets a user choose between creating an account by email and signing up with Facebook. The email
 * choice opens a fresh SignUpDialog from the provider, with the same owner activity and onLogin.
 * The Facebook choice reuses SignInWithFacebookClickListener, passing this dialog as the one its
 * spinner cancels. show(Runnable) must be used, so onLogin is set before onCreate wires both
 * buttons.
 */
package com.dorvobex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.external.FacebookWrapper;
import com.dorvobex.guice.DeviceId;
import com.dorvobex.util.Graphics;

public class SignUpChoiceDialog extends Dialog {

  private ApiGateway apiGateway;
  private FacebookWrapper facebook;
  private DorvoBexApplication application;
  private Runnable onLogin;

  View createNewAccountButton;

  private Provider<SignUpDialog> signUpDialogProvider;

  private final String deviceId;

  @Inject
  public SignUpChoiceDialog(Context context,
                            Provider<SignUpDialog> signUpDialogProvider,
                            FacebookWrapper facebook,
                            ApiGateway apiGateway,
                            DorvoBexApplication application,
                            @DeviceId String deviceId) {
    super(context, android.R.style.Theme_Light_NoTitleBar);
    this.signUpDialogProvider = signUpDialogProvider;
    this.facebook = facebook;
    this.apiGateway = apiGateway;
    this.application = application;
    this.deviceId = deviceId;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sign_up_choice_dialog);

    createNewAccountButton = findViewById(R.id.create_new_account_button);

    Graphics.makeButtonGray(createNewAccountButton, getOwnerActivity());
    createNewAccountButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Each click gets a new SignUpDialog from the provider. Its owner activity is set before
        // show, because that dialog styles its buttons and builds its spinner from
        // getOwnerActivity.
        SignUpDialog signUpDialog = signUpDialogProvider.get();
        signUpDialog.setOwnerActivity(getOwnerActivity());
        signUpDialog.show(onLogin);
      }
    });

    View signUpWithFacebookButton = findViewById(R.id.sign_up_with_facebook_button);
    signUpWithFacebookButton.setOnClickListener(new SignInWithFacebookClickListener(facebook, getOwnerActivity(), this, apiGateway, application, onLogin, deviceId));
  }

  public void show(Runnable onLogin) {
    this.onLogin = onLogin;

    // The inherited show() triggers onCreate on first display, after onLogin has been stored
    // above, so both button handlers receive it.
    show();
  }

}
