/*
 * Lists people who can be sent friend requests, taken from the "people" intent extra, with a
 * no-match view when the list is empty. Row taps go to StartProfile, while a row's add button
 * sends a friend request using the cookie obtained from the application and removes that person
 * once the request succeeds. setPeople is this activity's side of the adapter's Handler interface.
 */
package com.dorvobex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.ApiResponse;
import com.dorvobex.api.FriendsAddRequest;
import com.dorvobex.api.StubApiResponseCallbacks;
import com.dorvobex.models.FriendsAdd;
import com.dorvobex.models.Person;
import com.dorvobex.user.User;

import java.io.Serializable;
import java.util.List;

import roboguice.inject.InjectView;

public class AddFriendActivity extends BaseActivity implements AddFriendPeopleListAdapter.Handler  {

	@InjectView(R.id.people_list) ListView peopleList;
	@InjectView(R.id.empty_item) View noMatchFound;
	@Inject AddFriendPeopleListAdapter adapter;
	@Inject DorvoBexApplication application;
	@Inject ApiGateway apiGateway;
	/**
	 * Null until the current-user callback in onCreate runs; addFriendButtonClicked puts it in
	 * each request.
	 */
	String cookie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
		HomeActivity.attachHomeActivityToLogo(this);
		peopleList.setAdapter(adapter);
		peopleList.setOnItemClickListener(new StartProfile(this));
		application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
			public void onUser(User user, String cookie, String deviceId) {
				AddFriendActivity.this.cookie = cookie;
			}
		});
        @SuppressWarnings("unchecked")
		List<Person> searchFriends = (List<Person>) getIntent().getSerializableExtra("people");
        if (searchFriends != null) {
            setPeople(searchFriends);
        }
    }

    public void setContentView() {
        setContentView(R.layout.add_friends);
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		HomeActivity.addHomeAndSignOutMenuItems(this, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public void addFriendButtonClicked(final View addFriendButton) {
		// The position of the row holding the clicked button selects the person from the adapter.
		final Person person = adapter.getItem(peopleList.getPositionForView(addFriendButton));
		// The button is disabled so the same person cannot be sent repeat requests while one is
		// sending. It is enabled again when the request completes, and when populateView rebinds
		// the row for a non-friend.
		addFriendButton.setEnabled(false);
		final ProgressDialog dialog = ProgressDialog.show(this, "", "Sending", true, true);
        apiGateway.makeRequest(new FriendsAddRequest(cookie, person.getUserId(), deviceId), new StubApiResponseCallbacks<FriendsAdd.ResponseModel>(this) {
            @Override
            public void onSuccess(ApiResponse<FriendsAdd.ResponseModel> response) {
                // Only a successful request removes the person from the list.
                adapter.removePerson(person);
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
                addFriendButton.setEnabled(true);
            }
        });
    }

    public static Intent intentFor(Activity activity, List<Person> searchFriends) {
    	Intent intent = new Intent();
    	intent.setClassName(activity.getPackageName(), AddFriendActivity.class.getName());
    	// The cast needs the list's runtime class to be Serializable, or it throws
    	// ClassCastException.
    	intent.putExtra("people", (Serializable) searchFriends);
    	return intent;
    }

	@Override
	public void setPeople(List<Person> searchFriends) {
    	adapter.setList(searchFriends);
    	// An empty list shows the no-match view; the adapter is then told its data changed so the
    	// rows rebind.
    	noMatchFound.setVisibility(searchFriends.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetInvalidated();
	}

}
