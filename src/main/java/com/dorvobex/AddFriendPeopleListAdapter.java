/*
 * Adds a friend-status area to people rows: each row shows one of a pending label, a friend label
 * or an add-friend button.
 */
package com.dorvobex;

import android.view.View;

import com.google.inject.Inject;
import com.dorvobex.models.Person;

import java.util.List;

public class AddFriendPeopleListAdapter extends PeopleListAdapter {

    /**
     * Implemented by AddFriendActivity to receive a new list of people.
     */
    public interface Handler {
        void setPeople(List<Person> searchFriends);
    }

	@Inject
	AddFriendPeopleListAdapter(ImageLoader imageLoader) {
		super(imageLoader);
	}

	@Override
	void populateView(Person person, View view) {
		super.populateView(person, view);
		View addFriendButton = view.findViewById(R.id.add_friend_button);
		View requestedFriendText = view.findViewById(R.id.pending_text);
		View friendText = view.findViewById(R.id.friend_text);
		// Pending requests take precedence, so a person flagged both requested and friend shows
		// the pending label.
		if (person.isRequestedFriend()) {
			requestedFriendText.setVisibility(View.VISIBLE);
			addFriendButton.setVisibility(View.GONE);
			friendText.setVisibility(View.GONE);
		} else if (person.isFriend()) {
            requestedFriendText.setVisibility(View.GONE);
			addFriendButton.setVisibility(View.GONE);
			friendText.setVisibility(View.VISIBLE);
		} else {
			requestedFriendText.setVisibility(View.GONE);
			addFriendButton.setVisibility(View.VISIBLE);
			friendText.setVisibility(View.GONE);
			// Re-enabled here because a bound row may still carry a button disabled by an earlier
			// click.
			addFriendButton.setEnabled(true);
		}
	}

	@Override
	public int getListItemResourceId() {
		return R.layout.add_friend_list_item;
	}

}
