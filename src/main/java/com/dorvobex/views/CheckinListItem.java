/*
 * Fills an inflated check-in row with a bold "name is watching title" line, a relative time and a
 * highlight when the check-in is the current user's. It also shows a corner badge for special or
 * on-air episodes and a profile photo that opens the user's profile when tapped. setCheckin
 * returns the item itself, so a caller can fill and return it in one expression.
 */
package com.dorvobex.views;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Provider;
import com.dorvobex.ImageLoader;
import com.dorvobex.ProfileActivity;
import com.dorvobex.R;
import com.dorvobex.models.Checkin;
import com.dorvobex.user.User;

import java.util.Date;

public class CheckinListItem extends LinearLayout {
    private final Context context;

    public CheckinListItem(Context context) {
        super(context);
        this.context = context;
    }

    public CheckinListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CheckinListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public CheckinListItem setCheckin(final Checkin checkin, ImageLoader imageLoader, Provider<Date> dateProvider,
                                      User currentUser) {
        // The line is built as HTML so that Html.fromHtml renders the two b segments in bold.
        String checkinText = "<b>" + checkin.getShortName() + "</b> is watching <b>" + checkin.getEpisode().getTitle() + "</b>";
        ((TextView) findViewById(R.id.name)).setText(Html.fromHtml(checkinText));
        ((TextView) findViewById(R.id.time_ago)).setText(checkin.getTimeAgo(dateProvider.get()));
        // The highlight depends on the user ids matching, so a null current-user id throws here.
        findViewById(R.id.current_user_background).setVisibility(currentUser.getUserId().equals(checkin.getUserId()) ? View.VISIBLE : View.GONE);

        boolean special = checkin.getEpisode().isSpecial();
        findViewById(R.id.special_dogear).setVisibility(special ? View.VISIBLE : View.GONE);
        // The special badge takes priority: an on-air episode that is also special shows only the
        // special badge.
        findViewById(R.id.onair_dogear).setVisibility((checkin.getEpisode().isOnAir() && !special) ? View.VISIBLE : View.GONE);

        ImageView profileImageView = (ImageView) findViewById(R.id.list_view_profile_image);
        // The default picture is set first, so the row shows a placeholder unless the loader
        // replaces it.
        profileImageView.setImageResource(R.drawable.person_default);
        imageLoader.load(profileImageView, checkin.getImage());
        findViewById(R.id.checkin_user_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This cast requires the view to have been created with an Activity context.
                ProfileActivity.start((Activity) context, checkin);
            }
        });
        return this;
    }
}
