/*
 * Start screen offering a sign-up choice dialog and a trial button. A successful login or sign-up
 * runs onLogin, which opens HomeActivity and finishes this screen. The trial button opens
 * IdLoopActivity and is enabled only while the server vars report trial tries left.
 */
package com.dorvobex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dorvobex.models.ServerVars;

import roboguice.inject.InjectView;

public class TryItNowActivity extends BaseActivity {

  @Inject
  Provider<SignUpChoiceDialog> signUpFBOrCreateDialogProvider;

  @Inject
  Provider<SignInDialog> signInDialogProvider;

  @InjectView(R.id.try_now_button)
  ImageView tryNowButton;

  @InjectView(R.id.sign_up_button)
  ImageButton signUpButton;

  @Inject
  DorvoBexApplication application;

  Runnable onLogin = new Runnable() {
    @Override
    public void run() {
      startActivity(new Intent(TryItNowActivity.this, HomeActivity.class));
      // finish() takes this screen off the back stack once the user is signed in.
      finish();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.try_it_now);
  }

  public void signUpButtonClicked(View v) {
    SignUpChoiceDialog dialog = signUpFBOrCreateDialogProvider.get();
    dialog.setOwnerActivity(this);
    dialog.show(onLogin);
  }

  public void tryItNowButtonClicked(View v) {
    startActivity(new Intent(this, IdLoopActivity.class));
  }

  protected void onResume() {
    super.onResume();

    ServerVars vars = application.getServerVars(this);
    int maxIdTries = vars.getNumTrialTries();

    // Rechecked on every resume, so the button turns off once the count returns zero or less.
    tryNowButton.setEnabled(maxIdTries > 0);
  }

}
