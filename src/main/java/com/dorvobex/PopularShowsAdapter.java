/*
 * A ShowsAdapter whose description counts viewers among either friends or everyone. For example,
 * with friendsOnly true a row reads as the formatted friend count followed by "friends watched
 * this".
 */
package com.dorvobex;

import com.google.inject.Inject;
import com.dorvobex.models.Show;
import com.dorvobex.util.Strings;

public class PopularShowsAdapter extends ShowsAdapter {
    private boolean friendsOnly = false;

    @Inject
    public PopularShowsAdapter(ImageLoader posterImageLoader) {
        super(posterImageLoader);
    }

    @Override
    protected String getDescription(Show show) {
        String usage = friendsOnly ? "friends" : "people";
        String population = friendsOnly ? show.getNumberFriends() : show.getNumberPeople();
        return Strings.formatNumberString(population) + " " + usage + " watched this";
    }

    /**
     * Does not notify the list. PopularActivity calls refresh right after calling this.
     */
    public void setFriendsOnly(boolean friendsOnly) {
        this.friendsOnly = friendsOnly;
    }
}
