/*
 * Configures an episode screen's bottom action bar from views passed in by the caller. setUpShare
 * either fills the share URL, a live remaining-character counter and the share button, or hides
 * the share controls when sharing is not allowed; in both cases it shows the bar and its spacer.
 * setUpCustomButtons then inflates one button per toolbar entry into the container: custom entries
 * open a web page, and discuss entries show the comment count. Clicks and the share button's
 * enabled state are handed back to the EpisodeActivity.
 */
package com.dorvobex.views;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvobex.EpisodeActivity;
import com.dorvobex.R;
import com.dorvobex.WebViewActivity;
import com.dorvobex.models.ActionButton;
import com.dorvobex.models.MediaToolbar;
import com.dorvobex.show.Episode;
import com.dorvobex.util.Strings;

import java.util.List;

public class ActionBar {
    private final TextView shareUrlTextView;
    private final TextView shareCharacterCounterTextView;
    private final EditText shareCommentBoxEditBox;
    private final TextView shareButton;
    private final ImageView shareSettingsButton;
    private final ViewGroup customButtonContainer;
    private final View actionBarView;
    private final View actionBarSpacer;
    private final EpisodeActivity episodeActivity;
    private final Episode episode;

    public ActionBar(TextView shareUrlTextView, TextView shareCharacterCounterTextView,
                     EditText shareCommentBoxEditBox,
                     TextView shareButton, ImageView shareSettings,
                     EpisodeActivity episodeActivity, Episode episode,
                     ViewGroup customButtonContainer,
                     View actionBarView, View actionBarSpacer) {
        this.shareUrlTextView = shareUrlTextView;
        this.shareCharacterCounterTextView = shareCharacterCounterTextView;
        this.shareCommentBoxEditBox = shareCommentBoxEditBox;
        this.shareButton = shareButton;
        this.shareSettingsButton = shareSettings;
        this.episodeActivity = episodeActivity;
        this.episode = episode;
        this.customButtonContainer = customButtonContainer;
        this.actionBarView = actionBarView;
        this.actionBarSpacer = actionBarSpacer;
    }

    /**
     * When sharing is allowed, the comment box is capped by a LengthFilter at the room left beside
     * the URL, so typing cannot push the counter below that limit. For example, a 40-character URL
     * gives a 100-character limit and a counter that starts at 100.
     */
    public void setUpShare(boolean canCheckinOrSharePermission) {
        if (canCheckinOrSharePermission) {
            shareUrlTextView.setText(episode.getShareUrl());
            shareCharacterCounterTextView.setText(String.valueOf(getRemainingCount(0)));
            shareCommentBoxEditBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getRemainingCount(0))});
            shareCommentBoxEditBox.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The count is recomputed from the whole text length after every edit, so
                    // pasting or deleting several characters at once keeps it exact.
                    shareCharacterCounterTextView.setText(String.valueOf(getRemainingCount(editable.length())));
                }
            });
            // The share button state is set by the activity before the label and click handler are
            // attached here.
            episodeActivity.updateShareButtonState();
            shareButton.setText(R.string.share);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    episodeActivity.shareButtonClicked(view);
                }
            });
        } else {
            shareSettingsButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }
        actionBarView.setVisibility(View.VISIBLE);
        actionBarSpacer.setVisibility(View.VISIBLE);
    }

    /**
     * Buttons are added in list order, so a discuss entry can sit at any position. Entries that
     * are neither custom nor discuss are skipped. A null or empty list falls back to a single
     * discuss button, so an empty toolbar still offers it.
     */
    public void setUpCustomButtons(MediaToolbar mediaToolbar) {
        List<ActionButton> buttons = mediaToolbar.getButtonList();
        if (buttons != null && buttons.size() != 0) {
            for (ActionButton actionButton : buttons) {
                if (actionButton.isCustom()) {
                    addCustomButton(actionButton.getLabel(), actionButton.getUrl());
                } else if (actionButton.isDiscuss()) {
                    addDiscussButton(mediaToolbar.getCommentCount());
                }
            }
        } else {
            addDiscussButton(mediaToolbar.getCommentCount());
        }
    }

    private void addDiscussButton(int commentCount) {
        // The button is inflated with attachToRoot false so it picks up the container's layout
        // params, then added explicitly below.
        View discussButton = LayoutInflater.from(episodeActivity).inflate(R.layout.discuss_button, customButtonContainer, false);
        // With a zero or negative count, the layout's own label is kept instead of showing 0.
        if (commentCount > 0) {
            ((TextView) discussButton.findViewById(R.id.discuss_button_text)).setText(Strings.format(commentCount));
        }
        customButtonContainer.addView(discussButton);
    }

    /**
     * Returns the room left in a 140-character share: 140 minus the typed length minus the share
     * URL length, with a null URL counting as 0. For example, 30 typed characters and a
     * 25-character URL leave 85. The result is negative when the URL alone exceeds 140.
     */
    private int getRemainingCount(int length) {
        int remainingCount = 140 - length;
        remainingCount -= (episode.getShareUrl() != null ? episode.getShareUrl().length() : 0);
        return remainingCount;
    }

    private void addCustomButton(String label, final String url) {
        final TextView button = (TextView) LayoutInflater.from(episodeActivity).inflate(R.layout.bottom_bar_button, customButtonContainer, false);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // url is captured as final, so each button opens its own page.
                WebViewActivity.start(episodeActivity, url);
            }
        });
        button.setBackgroundResource(R.drawable.bottom_button_background_default);
        button.setText(label);
        customButtonContainer.addView(button);
    }
}
