/*
 * Hosts the signed-in home screen with three tabs, activity, popular and profile, built only after
 * the application returns a user with a cookie; a missing cookie or a sign-out extra on the intent
 * leads to sign-out and the sign-in screen. Each tab's activity is cast to Refreshable so the
 * shared refresh button drives whichever tab is showing. After setup it may jump straight to the
 * ID loop or an episode, depending on intent extras. Static helpers build the Home and Sign Out
 * menu items and the logo click handler used by other activities, all of which return here with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.dorvobex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dorvobex.env.Build;
import com.dorvobex.external.Amobee;
import com.dorvobex.show.Episode;
import com.dorvobex.user.User;
import com.dorvobex.util.AppRater;

import roboguice.activity.RoboTabActivity;
import roboguice.inject.InjectView;

public class HomeActivity extends RoboTabActivity {

    public static final String EPISODE_INTENT_EXTRA = "episode";
    public static final String SIGN_OUT_INTENT_EXTRA = "signout";
    public static final String ID_LOOP_INTENT_EXTRA = "id_loop";

    @Inject DorvoBexApplication application;
    @Inject AppRater appRater;
    @InjectView(R.id.titlebar_fullname) TextView titlebarFullname;
    @InjectView(R.id.title_bar) View titleBar;
    @InjectView(R.id.profile_title_bar) View profileTitleBar;
    @InjectView(R.id.refresh_button_container) View refreshButtonContainer;
    @InjectView(R.id.refresh_button) View refreshButton;
    @InjectView(R.id.add_friends_button_container) View addFriendsButtonContainer;
    TabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // Launch tracking runs only for the production environment, and on every creation,
        // including one that signs out right away.
        if(Build.Env.PRODUCTION.equals(application.getBuild().getEnv())) {
            new Amobee(application).trackLaunch();
        }

        // Other activities send the sign-out request through intentForSignout, so it arrives as
        // this extra in onCreate instead of through a direct call.
        if (getIntent().getBooleanExtra(SIGN_OUT_INTENT_EXTRA, false)) {
            signOut();
        } else {
            application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
                public void onUser(final User user, final String cookie, String deviceId) {
                    // A null cookie means no usable session, so the tabs are never built and the
                    // user goes to sign-in.
                    if (cookie != null) {
                        titlebarFullname.setText(user.getFirstname() + " " + user.getLastname());
                        tabHost = (TabHost) findViewById(android.R.id.tabhost);

                        // Hiding the left divider on the first tab and the right divider on the
                        // last leaves dividers only between tabs.
                        View activityTab = indicatorFor("Activity", R.drawable.icon_nav_activity);
                        activityTab.findViewById(R.id.left_divider).setVisibility(View.GONE);

                        tabHost.addTab(tabHost.newTabSpec("activity")
                                .setIndicator(activityTab)
                                .setContent(ActivityActivity.intentFor(HomeActivity.this)));
                        tabHost.addTab(tabHost.newTabSpec("popular")
                                .setIndicator(indicatorFor("Popular", R.drawable.icon_nav_popular))
                                .setContent(new Intent(HomeActivity.this, PopularActivity.class)));

                        View profileTab = indicatorFor("Profile", R.drawable.icon_nav_profile);
                        profileTab.findViewById(R.id.right_divider).setVisibility(View.GONE);
                        tabHost.addTab(tabHost.newTabSpec("profile")
                                .setIndicator(profileTab)
                                .setContent(ProfileActivity.intentFor(HomeActivity.this, user, true)));

                        // Switching to the profile tab swaps the plain title bar for the profile
                        // one, and every switch hands the refresh button to the newly shown tab's
                        // activity, so every tab activity must implement Refreshable or the cast
                        // fails.
                        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                            public void onTabChanged(String tabId) {
                                boolean isProfile = "profile".equals(tabId);
                                titleBar.setVisibility(isProfile ? View.GONE : View.VISIBLE);
                                profileTitleBar.setVisibility(isProfile ? View.VISIBLE : View.GONE);
                                ((Refreshable) getCurrentActivity()).setRefreshButton(refreshButton);
                            }
                        });

                        ((Refreshable) getCurrentActivity()).setRefreshButton(refreshButton);

                        Intent intent = getIntent();
                        Episode createdEpisode = (Episode) intent.getSerializableExtra(EPISODE_INTENT_EXTRA);
                        boolean startIdLoop = intent.getBooleanExtra(ID_LOOP_INTENT_EXTRA, false);
                        // When both extras are present the ID loop wins and the episode is
                        // ignored.
                        if (startIdLoop) {
                            startIdLoop(null);
                        } else if (createdEpisode != null) {
                            EpisodeActivity.start(HomeActivity.this, createdEpisode, true);
                        }
                        // Counted as a launch only once the tabs are built for a signed-in user.
                        appRater.appLaunched();
                    } else {
                        signOut();
                    }
                }
            });
        }
    }

    private View indicatorFor(String words, int imageId) {
        // Inflated without a parent because the view becomes a tab indicator that TabHost attaches
        // itself.
        View tabview = LayoutInflater.from(this).inflate(R.layout.home_tab, null);
        TextView tv = (TextView) tabview.findViewById(R.id.home_tab_text);
        tv.setText(words);
        ImageView iv = (ImageView) tabview.findViewById(R.id.home_tab_image);
        iv.setImageResource(imageId);
        return tabview;
    }

    /**
     * Delegates to the current tab's activity, so the button acts on whichever tab is showing.
     */
    public void refresh(View view) {
        ((Refreshable) getCurrentActivity()).refresh(view);
    }

    public void startIdLoop(View view) {
        startActivity(new Intent(this, IdLoopActivity.class));
    }

    public void addFriends(View view) {
        startActivity(new Intent(this, FindFriendsActivity.class));
    }

    /**
     * Finishing after starting sign-in takes the home screen off the back stack, so Back from
     * sign-in does not return here.
     */
    private void signOut() {
        application.signOut(this);
        startActivity(new Intent(this, SignInActivity.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem signOut = addSignOutMenuItem(menu);
        // The home screen handles Sign Out with a direct call; the shared helper below instead
        // attaches intentForSignout, which goes through onCreate.
        signOut.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                signOut();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    public static void addHomeAndSignOutMenuItems(Activity activity, Menu menu) {
        MenuItem home = menu.add("Home");
        home.setIcon(R.drawable.ic_menu_home);
        // CLEAR_TOP removes any activities stacked above an existing HomeActivity instead of
        // adding a second copy.
        home.setIntent(new Intent(activity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        MenuItem signout = addSignOutMenuItem(menu);
        signout.setIntent(intentForSignout(activity));
    }

    /**
     * Only CLEAR_TOP is set, so under the standard launch mode the existing HomeActivity is
     * finished and created again, and its onCreate sees the sign-out extra.
     */
    public static Intent intentForSignout(Activity activity) {
        return new Intent(activity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(HomeActivity.SIGN_OUT_INTENT_EXTRA, true);
    }

    public static void attachHomeActivityToLogo(final Activity activity) {
        // Expects the calling activity's layout to contain a titlebar_logo view; findViewById
        // returns null otherwise.
        View logo = activity.findViewById(R.id.titlebar_logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
    }

    private static MenuItem addSignOutMenuItem(Menu menu) {
        MenuItem signout = menu.add("Sign Out");
        signout.setIcon(R.drawable.ic_menu_signout);
        return signout;
    }
}
