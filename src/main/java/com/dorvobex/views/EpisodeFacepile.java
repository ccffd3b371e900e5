/*
 * Facepile for an episode's watchers. With a total count of zero it hides the spinner and shows a
 * be-the-first prompt. Otherwise it fills the faces and names through Facepile and writes a top
 * line joining "You", the friend count and the others count, followed by "watched this".
 */
package com.dorvobex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.inject.internal.Lists;
import com.dorvobex.Fetcher;
import com.dorvobex.ImageLoader;
import com.dorvobex.R;
import com.dorvobex.models.MediaUsers;
import com.dorvobex.models.Person;
import com.dorvobex.util.Strings;

import java.util.List;

public class EpisodeFacepile extends Facepile {

    public EpisodeFacepile(Context context) {
        super(context);
    }

    public EpisodeFacepile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initFromMediaUsers(Fetcher.Fetchable<Person> mediaUsers, ImageLoader imageLoader) {
        // Any non-zero count leads to the MediaUsers cast below, so such fetchables must be
        // MediaUsers.
        if (mediaUsers.getTotalCount() == 0) {
            findViewById(R.id.facepile_loading_spinner).setVisibility(View.GONE);
            findViewById(R.id.be_the_first).setVisibility(VISIBLE);
        } else {
            initFromPeople(mediaUsers.getItems(), imageLoader);
            setWatchersSentence((MediaUsers) mediaUsers);
        }
    }

    /**
     * Parts are added only when they apply: "You" when the current user watched, and each count
     * only when it is positive. If none apply, the list is empty and Strings.toSentence decides
     * the text before "watched this".
     */
    void setWatchersSentence(MediaUsers result) {
        boolean current_user = result.isWatchedByCurrentUser();
        List<String> parts = Lists.newArrayList();
        if (current_user) {
            parts.add("You");
        }
        int friendCount = result.getFriendCount();
        if (friendCount > 0) {
            parts.add(Strings.format(friendCount) + Strings.pluralize(" friend", friendCount));
        }
        int otherCount = result.getOthersCount();
        if (otherCount > 0) {
            parts.add(Strings.format(otherCount) + Strings.pluralize(" other", otherCount));
        }
        setTopText(Strings.toSentence(parts) + " watched this");
    }
}
