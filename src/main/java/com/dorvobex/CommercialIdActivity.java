/*
 * Fills the shared id_result layout with the commercial icon, title and message, then hands this
 * activity to the try-again button.
 */
package com.dorvobex;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvobex.views.TryAgainButton;

import roboguice.inject.InjectView;

/**
 * Show a screen indicating that a commercial was recognized.
 */
public class CommercialIdActivity extends BaseActivity {
    @InjectView(R.id.title) TextView titleTextView;
    @InjectView(R.id.message) TextView messageTextView;
    @InjectView(R.id.icon) ImageView iconImageView;
    @InjectView(R.id.try_again) TryAgainButton tryAgainButton;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_result);
        iconImageView.setImageResource(R.drawable.icon_commercial);
        titleTextView.setText(R.string.commercial_match);
        messageTextView.setText(R.string.commercial_message);
        // The button needs this activity to act on it when tapped.
        tryAgainButton.init(this);
    }
}
