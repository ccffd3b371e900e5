/*
 * Shows the signed-in user's friend-related notifications and lets them accept or decline friend
 * requests. onCreate sets up the list and tap routing, then asks the application for the current
 * user and cookie. The callback stores the cookie and calls fetchList, which loads notifications
 * into the adapter. The accept and ignore buttons in a row go through friendActionButtonClicked,
 * which posts a FriendActionApiRequest and removes that row once the request succeeds. The cookie
 * is shared state: it stays null until the callback runs, and refresh does nothing before then.
 */
package com.dorvobex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.inject.Inject;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.ApiResponse;
import com.dorvobex.api.AuthenticatedApiRequest;
import com.dorvobex.api.NotificationsGetApiRequest;
import com.dorvobex.api.PostParams;
import com.dorvobex.api.StubApiResponseCallbacks;
import com.dorvobex.guice.DeviceId;
import com.dorvobex.models.EmptyModel;
import com.dorvobex.models.Notification;
import com.dorvobex.models.NotificationsGet;
import com.dorvobex.user.User;

import roboguice.inject.InjectView;

public class NotificationActivity extends BaseActivity {

    @Inject
    ApiGateway apiGateway;
    @InjectView(R.id.notification_list)
    ListView notificationList;
    ProgressDialog progressDialog;
    /**
     * Set only by the current-user callback in onCreate. Every request built here passes it, so it
     * must be set before fetchList or a friend action runs.
     */
    String cookie;
    @Inject
    DorvoBexApplication application;
    @Inject
    NotificationAdapter notificationAdapter;
    @Inject
    @DeviceId
    String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications);

        HomeActivity.attachHomeActivityToLogo(this);

        notificationList.setAdapter(notificationAdapter);

        // Taps are routed by notification type. Accepted and pending friend requests open the
        // other person's profile, and "watching show" opens the episode. Any other type does
        // nothing, though the adapter already drops such types.
        notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Notification notification = notificationAdapter.getItem(i);
                String type = notification.getNotificationType();
                if (NotificationAdapter.FRIEND_ACCEPTED.equals(type) ||
                        NotificationAdapter.FRIEND_ADD_REQUEST.equals(type)) {
                    startActivity(ProfileActivity.intentFor(NotificationActivity.this, notification.getPerson(), false));
                } else if (NotificationAdapter.FRIEND_WATCHING_SHOW.equals(type)) {
                    EpisodeActivity.start(NotificationActivity.this, notification.getEpisode(), true);
                }
            }
        });

        // The callback may run after onCreate has returned. The first fetch is started from inside
        // it because the request needs the cookie.
        application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
            @Override
            public synchronized void onUser(User currentUser, String cookie, String deviceId) {
                NotificationActivity.this.cookie = cookie;
                fetchList();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        HomeActivity.addHomeAndSignOutMenuItems(this, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both button handlers share one path and differ only in the action word, which becomes the
     * end of the API method name.
     */
    public void ignoreButtonClicked(View v) {
        friendActionButtonClicked(v, "decline");

    }

    public void acceptButtonClicked(View v) {
        friendActionButtonClicked(v, "accept");
    }

    private void friendActionButtonClicked(View v, String action) {
        // getPositionForView turns the tapped button into the position of the row that holds it.
        // That position is then used to look up the notification in the adapter.
        final Notification notification = notificationAdapter.getItem(notificationList.getPositionForView(v));
        // The dialog is a local final rather than the field, so each friend action dismisses its
        // own dialog and does not touch the loading dialog.
        final ProgressDialog progressDialog = ProgressDialog.show(NotificationActivity.this, "", "Sending...", true, true);
        // The action becomes the last part of the API method name, giving "dorvobex.friends.accept"
        // or "dorvobex.friends.decline".
        FriendActionApiRequest request = new FriendActionApiRequest(cookie, notification.getTargetUserId(), action);

        apiGateway.makeRequest(request, new StubApiResponseCallbacks(this) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                // The row is removed only on success; otherwise the notification stays in the list
                // and the buttons can be pressed again.
                notificationAdapter.removeNotification(notification);
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }
        });

    }

    private void fetchList() {
        // Stored in the field so the onComplete callback below can dismiss it. The dialog is
        // cancelable, and an ActivityFinishingOnCancelListener is attached.
        progressDialog = ProgressDialog.show(NotificationActivity.this, "", "Loading...", true, true,
                new ActivityFinishingOnCancelListener(this));
        // Each fetch passes the same fixed arguments, 0 and 20. Because setList clears before
        // adding, a refresh replaces the list instead of extending it.
        NotificationsGetApiRequest request = new NotificationsGetApiRequest(cookie, 0, 20, deviceId);
        apiGateway.makeRequest(request, new StubApiResponseCallbacks<NotificationsGet.ResponseModel>(this) {
            @Override
            public void onSuccess(ApiResponse<NotificationsGet.ResponseModel> apiResponse) {
                NotificationsGet notifications = apiResponse.getPayload().getSuccessModel();
                notificationAdapter.setList(notifications);
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }
        });
    }

    public void refresh(View refreshIcon) {
        // Before the user callback has supplied a cookie, the refresh icon does nothing.
        if (cookie != null)
            fetchList();
    }

    public void startIdLoop(View view) {
        startActivity(new Intent(this, IdLoopActivity.class));
    }

    /**
     * A non-static inner class, so it can read the activity's injected deviceId. It posts only
     * friend_id, expects an EmptyModel response, and builds the method name from the action given
     * at construction.
     */
    class FriendActionApiRequest extends AuthenticatedApiRequest<EmptyModel> {
        private String friendId;
        private String action;

        public FriendActionApiRequest(String cookie, String friendId, String action) {
            super(cookie, NotificationActivity.this.deviceId);
            this.friendId = friendId;
            this.action = action;
        }

        @Override
        public String getPostBody() {
            return new PostParams()
                    .add("friend_id", friendId)
                    .toString();
        }

        @Override
        public Class getResponseClass() {
            return EmptyModel.class;
        }

        @Override
        public String getApiMethodName() {
            return "dorvobex.friends." + action;
        }
    }

}
