/*
 * Result screen shown when identification finds no match. It sets a fixed icon, title and message
 * and wires the try-again button. intentFor builds an explicit intent by package and class name,
 * and start launches it.
 */
package com.dorvobex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvobex.util.Graphics;
import com.dorvobex.views.TryAgainButton;

import roboguice.inject.InjectView;

public class NoMatchActivity extends BaseActivity {

    @InjectView(R.id.icon) ImageView iconImageView;
    @InjectView(R.id.title) TextView titleTextView;
    @InjectView(R.id.try_again) TryAgainButton tryAgainButton;
    @InjectView(R.id.message) TextView messageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_result);
        // Runs right after the layout is set and before the views are filled.
        Graphics.fixAlphaBanding(this);

        iconImageView.setImageResource(R.drawable.icon_nomatch);
        titleTextView.setText(R.string.computer_says_no);
        messageTextView.setText(R.string.no_match_message);
        tryAgainButton.init(this);
    }

    /**
     * Unlike the intro screen, this needs no extras.
     */
    public static Intent intentFor(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), NoMatchActivity.class.getName());
        return intent;
    }

    public static void start(Activity activity) {
        activity.startActivity(intentFor(activity));
    }

}
