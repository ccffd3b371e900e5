/*
 * Start screen for signing in, signing up or trying the app. The sign-in and sign-up buttons each
 * open a dialog from its provider and pass it the shared onLogin action. When onLogin runs, it
 * opens HomeActivity and closes this screen.
 */
package com.dorvobex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dorvobex.util.Graphics;

public class SignInActivity extends BaseActivity {
    @Inject Provider<SignInDialog> signInDialogProvider;
    @Inject Provider<SignUpChoiceDialog> signUpFBOrCreateDialogProvider;
    /**
     * finish() removes this screen, so Back from HomeActivity does not return to sign-in.
     */
    Runnable onLogin = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SignInActivity.this, HomeActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);
        Graphics.fixAlphaBanding(this);
    }

    public void signUpButtonClicked(View signUpButton) {
        // A new dialog comes from the provider on each click. Its owner activity is set before
        // show is called.
        SignUpChoiceDialog signUpChoiceDialog = signUpFBOrCreateDialogProvider.get();
        signUpChoiceDialog.setOwnerActivity(this);
        signUpChoiceDialog.show(onLogin);
    }

    public void signInButtonClicked(View signInButton) {
        SignInDialog signInDialog = signInDialogProvider.get();
        signInDialog.setOwnerActivity(this);
        signInDialog.show(onLogin);
    }

    public void tryItNowButtonClicked(View tryItNowButton) {
        startActivity(new Intent(this, TryItNowActivity.class));
    }

}
