/*
 * Shows one person's profile, passed in as a serialized Profile extra, and lets the viewer open
 * lists of friends and shows, send a friend request or open notifications. onCreate loads the
 * image and name, then asks the application for the current user and cookie and requests the
 * profile details from inside that callback. When the details arrive, ProfileDetailsCallbacks
 * fills the two show piles and calls updatePersonControls, which picks between own-profile
 * controls and other-person controls. onResume reloads the friends facepile each time the screen
 * returns. showpileClicked and youBothWatchClicked do nothing until profileDetails has been stored
 * by that callback.
 */
package com.dorvobex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.ApiResponse;
import com.dorvobex.api.FriendsAddRequest;
import com.dorvobex.api.ProfileDetailsRequest;
import com.dorvobex.api.StubApiResponseCallbacks;
import com.dorvobex.models.Checkin;
import com.dorvobex.models.FriendsAdd;
import com.dorvobex.models.Person;
import com.dorvobex.models.Profile;
import com.dorvobex.models.ProfileDetails;
import com.dorvobex.models.Show;
import com.dorvobex.user.User;
import com.dorvobex.util.Graphics;
import com.dorvobex.util.Strings;
import com.dorvobex.views.FriendsFacepile;
import com.dorvobex.views.Showpile;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class ProfileActivity extends BaseActivity implements Refreshable {
    /**
     * onCreate casts this extra straight to Profile, so callers must put a Profile under this key,
     * as intentFor does.
     */
    public static final String PERSON_INTENT_KEY = "Person";
    /**
     * When this extra is absent, onCreate reads false and treats the screen as standalone.
     */
    public static final String INSIDE_HOME_ACTIVITY_TAB = "CurrentUser";

    @Inject
    DorvoBexApplication application;

    @Inject
    ApiGateway apiGateway;

    @Inject
    ImageLoader imageLoader;

    @InjectView(R.id.list_view_profile_image)
    ImageView profileImage;

    @InjectView(R.id.notification_container)
    private View notificationContainer;

    @InjectView(R.id.notification_container_spacer)
    View notificationContainerSpacer;

    @InjectView(R.id.notification_counter)
    TextView notificationCounter;

    @InjectView(R.id.you_both_watch_container)
    View youBothWatchContainer;

    @InjectView(R.id.you_both_watch_number)
    TextView youBothWatchNumber;

    @InjectView(R.id.you_both_watch_dash)
    View youBothWatchDash;

    @InjectView(R.id.add_as_friend_container)
    private View addAsFriendContainer;

    @InjectView(R.id.add_as_friend_container_spacer)
    View addAsFriendContainerSpacer;

    @InjectView(R.id.add_as_friend_button)
    private Button addAsFriendButton;

    @InjectView(R.id.profile_last_watched_episode)
    TextView lastWatchedEpisode;

    @InjectView(R.id.facepile)
    FriendsFacepile facepile;

    /**
     * Created on the first onResume and kept for later ones, so its state is reset rather than
     * rebuilt each time the screen returns.
     */
    ProfileFriendsFetcher facepileFriendsFetcher;

    @InjectView(R.id.recently_watched)
    Showpile recentlyWatched;

    /**
     * Null until the profile details arrive; showpileClicked reads it only after checking
     * profileDetails.
     */
    List<String> recentlyWatchedUrls;

    @InjectView(R.id.most_watched)
    Showpile mostWatched;

    List<String> mostWatchedUrls;

    @InjectView(R.id.title_bar)
    View titleBar;

    @InjectView(R.id.titlebar_fullname)
    TextView titleBarFullname;

    Profile profile;
    /**
     * Null until the details request succeeds; the show and shared-show click handlers use it as
     * their loaded check.
     */
    ProfileDetails profileDetails;
    /**
     * Session cookie stored by the current-user callback in onCreate and passed to each API
     * request built later.
     */
    String cookie;
    /**
     * Read once from the intent; decides title bar visibility and whether onCreateOptionsMenu adds
     * the home and sign-out items.
     */
    private boolean onHomePage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile);

        Graphics.fixAlphaBanding(this);

        recentlyWatched.setLabel(R.string.recently_watched);
        mostWatched.setLabel(R.string.most_watched);

        // The screen depends on this extra: profile is dereferenced at once for the image and the
        // name.
        profile = (Profile) getIntent().getSerializableExtra(PERSON_INTENT_KEY);
        imageLoader.load(profileImage, profile.getImage());

        onHomePage = getIntent().getBooleanExtra(INSIDE_HOME_ACTIVITY_TAB, false);
        titleBar.setVisibility(onHomePage ? View.GONE : View.VISIBLE);
        titleBarFullname.setText(profile.getFirstname() + " " + profile.getLastname());

        // The callback supplies the cookie and device id the details request needs, so the request
        // is made inside it rather than directly here.
        application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
            @Override
            public void onUser(User user, String cookie, String deviceId) {
                ProfileActivity.this.cookie = cookie;
                // Hides the shared-shows block early on the viewer's own profile;
                // updatePersonControls hides it again once isYou() comes back in the details.
                boolean isCurrentUsersProfile = user.getUserId().equals(profile.getUserId());
                youBothWatchContainer.setVisibility(isCurrentUsersProfile ? View.GONE : View.VISIBLE);
                apiGateway.makeRequest(new ProfileDetailsRequest(ProfileActivity.this.cookie, profile.getUserId(), deviceId), new ProfileDetailsCallbacks(ProfileActivity.this));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only a standalone screen gets the home and sign-out items; inside the home tab they are
        // left out.
        if (!onHomePage) {
            HomeActivity.addHomeAndSignOutMenuItems(this, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void facepileClicked(View view) {
        PeopleActivity.start(this, new FriendsListFetcher(cookie, profile, deviceId), "People");
    }

    public void showpileClicked(View view) {
        if (profileDetails != null) {
            // A pile opens its full list only when it holds at least one show, so a click on an
            // empty pile is ignored.
            if (view == recentlyWatched && !recentlyWatchedUrls.isEmpty()) {
                RecentlyWatchedActivity.start(this, profile.getUserId());
            } else if (view == mostWatched && !mostWatchedUrls.isEmpty()) {
                ShowListActivity.start(this, new MostWatchedFetcher(cookie, profile, deviceId), R.string.most_watched);
            }
        }
    }

    public void youBothWatchClicked(View view) {
        if (profileDetails != null) {
            String numInCommon = profileDetails.getNumInCommon();
            // The blank check keeps parseInt from seeing an empty string: "" or "0" does nothing,
            // while "4" opens the list of shows both people watch.
            if (!Strings.isBlank(numInCommon) && Integer.parseInt(numInCommon) > 0) {
                ShowListActivity.start(this, new YouBothWatchFetcher(cookie, profile, deviceId), R.string.both_watch);
            }
        }
    }

    public void addAsFriendClicked(View b) {
        // Disabled before the request so repeated taps cannot send another add request while this
        // one is in flight; on success the pending state keeps it disabled.
        addAsFriendButton.setEnabled(false);
        apiGateway.makeRequest(new FriendsAddRequest(cookie, profile.getUserId(), deviceId), new StubApiResponseCallbacks<FriendsAdd.ResponseModel>(ProfileActivity.this) {

            @Override
            public void onSuccess(ApiResponse<FriendsAdd.ResponseModel> apiResponse) {
                setFriendRequestPending();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The facepile stays in its loading state until the friends fetch calls back.
        facepile.showLoading();
        application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
            @Override
            public void onUser(User user, String cookie, String deviceId) {
                // Built once with the stored cookie and reused on later resumes.
                if (facepileFriendsFetcher == null) {
                    facepileFriendsFetcher = new ProfileFriendsFetcher(ProfileActivity.this.cookie, profile, deviceId);
                }
                // Reset before each fetch so every resume fetches from the fetcher's starting
                // state.
                facepileFriendsFetcher.reset();
                facepileFriendsFetcher.fetchItems(ProfileActivity.this, apiGateway, new FetcherCallback<Person>() {
                    @Override
                    public void onSuccess(Fetcher.Fetchable<Person> fetchedPeople, ApiResponse response) {
                        facepile.initFromFriends(fetchedPeople, imageLoader);
                    }
                });
            }
        });
    }

    public void startIdLoop(View view) {
        startActivity(new Intent(this, IdLoopActivity.class));
    }

    /**
     * insideHomeActivityTab is stored under INSIDE_HOME_ACTIVITY_TAB. Passing true hides the title
     * bar and the extra menu items.
     */
    public static Intent intentFor(Activity activity, Profile profileToShow, boolean insideHomeActivityTab) {
        Intent intent = new Intent(activity, ProfileActivity.class);
        intent.putExtra(PERSON_INTENT_KEY, profileToShow);
        intent.putExtra(INSIDE_HOME_ACTIVITY_TAB, insideHomeActivityTab);
        return intent;
    }

    public static void start(Activity activity, Profile profileToShow) {
        // Always standalone: the title bar shows and the home and sign-out menu items are added.
        activity.startActivity(intentFor(activity, profileToShow, false));
    }

    /**
     * No-op Refreshable hooks; the facepile is reloaded through onResume.
     */
    @Override
    public void refresh(View view) { }

    @Override
    public void setRefreshButton(View button) { }

    /**
     * Used both after a successful add request and when the details report an outstanding request,
     * so the button looks the same either way: pending text, no color filter, black text,
     * disabled.
     */
    private void setFriendRequestPending() {
        addAsFriendButton.setText(R.string.request_pending);
        addAsFriendButton.getBackground().setColorFilter(null);
        addAsFriendButton.setTextColor(getResources().getColor(R.color.black));
        addAsFriendButton.setEnabled(false);
    }

    /**
     * Inside this method the parameter named profile is the ProfileDetails, shadowing the Profile
     * field, and profileDetails is the same object read through the field.
     */
    private void updatePersonControls(ProfileDetails profile) {
        if (profile.isYou()) {
            notificationContainer.setVisibility(View.VISIBLE);
            notificationContainerSpacer.setVisibility(View.VISIBLE);
            youBothWatchContainer.setVisibility(View.GONE);
            // The count goes to parseInt without a blank check, so it must be a numeric string
            // here; "3" shows the badge with 3, "0" hides it.
            String count = profileDetails.getNotificationsCount();
            if (Integer.parseInt(count) > 0) {
                notificationCounter.setVisibility(View.VISIBLE);
                notificationCounter.setText(count);
            } else {
                notificationCounter.setVisibility(View.GONE);
            }
        } else {
            // The number replaces the dash only when the count is above zero. Otherwise, blank
            // included, the dash stays visible.
            String numInCommon = profileDetails.getNumInCommon();
            if (!Strings.isBlank(numInCommon) && Integer.parseInt(numInCommon) > 0) {
                youBothWatchNumber.setText(numInCommon);
                youBothWatchNumber.setVisibility(View.VISIBLE);

                youBothWatchDash.setVisibility(View.GONE);
            }

            // Friends get no add button; non-friends see either the pending state or an active
            // green button, depending on whether a request was already made.
            if (!profile.isFriend()) {
                addAsFriendContainer.setVisibility(View.VISIBLE);
                addAsFriendContainerSpacer.setVisibility(View.VISIBLE);
                if (profile.isRequestedFriend()) {
                    setFriendRequestPending();
                } else {
                    Graphics.makeButtonGreen(addAsFriendButton, this);
                }
            }
        }
    }

    public void showNotifications(View view) {
        startActivity(new Intent(this, NotificationActivity.class));
    }

    /**
     * Handles success of the details request made in onCreate; anything else is left to
     * StubApiResponseCallbacks.
     */
    private class ProfileDetailsCallbacks extends StubApiResponseCallbacks<ProfileDetails.Response> {
        private ProfileDetailsCallbacks(Activity context) {
            super(context);
        }

        @Override
        public void onSuccess(ApiResponse<ProfileDetails.Response> response) {
            // Stored first, and the URL lists are set in this same call, so once profileDetails is
            // non-null the click handlers also find both lists filled.
            profileDetails = response.getPayload().getSuccessModel();
            lastWatchedEpisode.setText(profileDetails.getRefTitle());
            recentlyWatchedUrls = getRecentUrls(profileDetails);
            recentlyWatched.setImages(recentlyWatchedUrls, imageLoader);
            mostWatchedUrls = getMostUrls(profileDetails);
            mostWatched.setImages(getMostUrls(profileDetails), imageLoader);
            updatePersonControls(profileDetails);
        }

        /**
         * Maps each most-watched show to its thumbnail URL in the order received; an empty list
         * gives an empty pile.
         */
        private List<String> getMostUrls(ProfileDetails profileDetails) {
            List<String> urls = new ArrayList<String>();
            for (Show show : profileDetails.getMostWatched()) {
                urls.add(show.getShowThumbnailUrl());
            }
            return urls;
        }

        /**
         * Recently watched entries are check-ins, so each thumbnail comes from the check-in's
         * episode.
         */
        private List<String> getRecentUrls(ProfileDetails profileDetails) {
            List<String> urls = new ArrayList<String>();
            for (Checkin checkin : profileDetails.getRecentlyWatched()) {
                urls.add(checkin.getEpisode().getShowThumbnailUrl());
            }
            return urls;
        }
    }
}
