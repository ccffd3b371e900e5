/*
 * Facepile for a user's friends. It fills faces and names from the fetched items, then sets the
 * top line to the formatted total followed by " friends", or to "No friends yet", and recolours
 * both text lines.
 */
package com.dorvobex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorvobex.Fetcher;
import com.dorvobex.ImageLoader;
import com.dorvobex.R;
import com.dorvobex.models.Person;
import com.dorvobex.util.Strings;

public class FriendsFacepile extends Facepile
{

	public FriendsFacepile(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initFromFriends(Fetcher.Fetchable<Person> friends, ImageLoader imageLoader)
    {
		initFromPeople(friends.getItems(), imageLoader);
		TextView topTextView = (TextView) findViewById(R.id.facepile_top_text);
        TextView names = (TextView) findViewById(R.id.facepile_names);
		String topText;
		// The total count comes from the fetch rather than the item list, so it can exceed the six
		// faces shown.
		if (friends.getTotalCount() > 0) {
            topText = Strings.format(friends.getTotalCount()) + " friends";
        } else {
            topText = "No friends yet";
            // This re-disables the view that initFromPeople just enabled, so an empty friend list
            // leaves it disabled.
            this.setEnabled(false);
        }
		topTextView.setText(topText);
		topTextView.setTextColor(this.getResources().getColor(R.color.profile_episode_text));
		names.setTextColor(this.getResources().getColor(R.color.profile_gray));
	}
}
