/*
 * Offers several ways to find friends: by name, through Facebook, through Twitter, or by starting
 * the ID loop, each opening another activity. On creation it asks the application for the current
 * user and keeps only the cookie. The Facebook path authorizes if needed, loads the Facebook user,
 * sends a friends request carrying the cookie, user id, access token and device id, and opens
 * AddFriendActivity with the result. The Twitter path authorizes and then opens AddFriendActivity
 * with the friends the wrapper returns.
 */
package com.dorvobex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.google.inject.Inject;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.ApiResponse;
import com.dorvobex.api.FriendsFacebookRequest;
import com.dorvobex.api.StubApiResponseCallbacks;
import com.dorvobex.external.FacebookUser;
import com.dorvobex.external.FacebookWrapper;
import com.dorvobex.external.OnFacebookUser;
import com.dorvobex.external.StubFacebookDialogListener;
import com.dorvobex.external.TwitterWrapper;
import com.dorvobex.models.SearchFriends;
import com.dorvobex.user.User;
import com.dorvobex.util.Strings;

public class FindFriendsActivity extends BaseActivity {

    @Inject DorvoBexApplication application;
    @Inject FacebookWrapper facebook;
    @Inject TwitterWrapper twitter;
    @Inject ApiGateway apiGateway;

    /**
     * Set asynchronously by the callback in onCreate; startFacebookActivity reads it when building
     * the friends request, so it holds whatever value the callback has stored by then.
     */
    String cookie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_friends);

        application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
            public void onUser(User user, String cookie, String deviceId) {
                FindFriendsActivity.this.cookie = cookie;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        HomeActivity.addHomeAndSignOutMenuItems(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void searchByName(View v) {
        startActivity(new Intent(this, SearchByNameActivity.class));
    }

    public void searchByFacebook(View v) {
        // With a valid session the friends request starts at once; otherwise it starts only after
        // the authorize dialog completes, and nothing happens if the dialog ends another way.
        if (facebook.isSessionValid()) {
            startFacebookActivity();
        } else {
            facebook.authorize(this, new StubFacebookDialogListener() {
                public void onComplete(Bundle values) {
                    startFacebookActivity();
                }
            });
        }
    }

    public void searchByTwitter(View v) {
        twitter.authorize(new TwitterWrapper.WebViewDialogListener() {
            public void onComplete() {
                startActivity(AddFriendActivity.intentFor(FindFriendsActivity.this, twitter.getFriends()));
            }
        });
    }

    private void startFacebookActivity() {
        // A blank access token skips the whole lookup, so no dialog is shown and no activity
        // opens.
        if (!Strings.isBlank(facebook.getAccessToken())) {
            // The dialog is indeterminate and cancelable; onComplete of the API callbacks is the
            // only place that dismisses it.
            final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading", true, true);
            facebook.getUser(new OnFacebookUser() {
                public void onFacebookUser(FacebookUser user) {
                    apiGateway.makeRequest(new FriendsFacebookRequest(cookie, user.getUserId(), facebook.getAccessToken(), deviceId), new StubApiResponseCallbacks<SearchFriends.ResponseModel>(FindFriendsActivity.this) {
                        public void onSuccess(ApiResponse<SearchFriends.ResponseModel> response) {
                            startActivity(AddFriendActivity.intentFor(FindFriendsActivity.this, response.getPayload().getSuccessModel()));
                        }

                        // Dismissing here rather than in onSuccess closes the dialog on every
                        // outcome of the request, not just on success.
                        public void onComplete() {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    public void startIdLoop(View view) {
        startActivity(new Intent(this, IdLoopActivity.class));
    }
}
