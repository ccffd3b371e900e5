/*
 * Result screen for audio identified as a show intro. It reads the Episode passed under
 * EPISODE_KEY, shows its title and show image with a fixed message, and sets up the try-again
 * button. intentFor builds an explicit intent by package and class name carrying the episode, and
 * start launches it from another activity.
 */
package com.dorvobex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dorvobex.show.Episode;
import com.dorvobex.views.TryAgainButton;

import roboguice.inject.InjectView;

public class IntroIdActivity extends BaseActivity {
    public static final String EPISODE_KEY = "episode";

    @Inject ImageLoader imageLoader;

    @InjectView(R.id.icon) ImageView iconImageView;
    @InjectView(R.id.title) TextView titleTextView;
    @InjectView(R.id.message) TextView messageTextView;
    @InjectView(R.id.try_again) TryAgainButton tryAgainButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_result_intro);

        // The extra has to be present, as intentFor puts it, or the next line fails on null.
        Episode episode = (Episode) getIntent().getSerializableExtra(EPISODE_KEY);
        titleTextView.setText(episode.getTitle());
        imageLoader.load(iconImageView, episode.getShowImage());
        messageTextView.setText(R.string.intro_message);
        tryAgainButton.init(this);

    }

    public static Intent intentFor(Activity activity, Episode episode) {
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), IntroIdActivity.class.getName());
        intent.putExtra(EPISODE_KEY, episode);
        return intent;
    }

    public static void start(Activity activity, Episode episode) {
        activity.startActivity(intentFor(activity, episode));
    }
}
