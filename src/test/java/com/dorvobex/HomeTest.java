/*
 * Drives the signed-in home screen under Robolectric against the stub server's store. Each test
 * signs in through AppTestCase, launches HomeActivity from an intent, then inspects its tabs,
 * title bar, started intents or dialogs. Server state is changed directly through server.store
 * between UI actions, and the home refresh button must reload whichever tab is showing. The
 * rate-prompt tests seed the "apprater" preferences before launching home, because the prompt is
 * decided at launch from the stored launch count and first-launch time.
 */
package com.dorvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dorvobex.show.Episode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.Store;

/**
 * Home with its tabs, and the rate prompt.
 */
public class HomeTest extends AppTestCase {
    /**
     * Milliseconds in a day, 86,400,000. Multiplied by daysAgo it must be a long: 30 days is
     * 2,592,000,000 ms, past the int maximum.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Builds a fresh HomeActivity on each call, so a test that calls it several times counts
     * several launches, as the rate-prompt test's launch_count of 11 relies on.
     */
    private HomeActivity home() {
        return Screens.home(new Intent(application(), HomeActivity.class));
    }

    /**
     * Finds the tab by its tag and reads the label from the home_tab_text view inside its
     * indicator.
     */
    private static String tabText(HomeActivity home, String tag) {
        return ((TextView) Screens.tab(home, tag).getIndicatorAsView().findViewById(R.id.home_tab_text)).getText().toString();
    }

    @Test
    public void homeShowsTabsAndForwardsRefresh() throws Exception {
        Store.User ann = signIn("ann@example.com", "Ann", "Lee");
        HomeActivity home = home();

        // The title bar shows the signed-in user's first and last name joined by a space.
        assertEquals("Ann Lee", ((TextView) home.findViewById(R.id.titlebar_fullname)).getText().toString());
        assertEquals(Arrays.asList("Activity", "Popular", "Profile"),
                Arrays.asList(tabText(home, "activity"), tabText(home, "popular"), tabText(home, "profile")));
        // The Popular and Profile tabs each host their own activity, checked here by the class
        // their content intent names.
        assertEquals(PopularActivity.class.getName(), Screens.tab(home, "popular").getContentAsIntent().getComponent().getClassName());
        assertEquals(ProfileActivity.class.getName(), Screens.tab(home, "profile").getContentAsIntent().getComponent().getClassName());

        // The Activity tab is current at start and its feed begins empty, so the add-friends
        // prompt must be visible before any check-in exists.
        ListView feed = home.getCurrentActivity().findViewById(R.id.checkin_activity);
        until("empty feed", () -> feed.getAdapter() != null && home.getCurrentActivity()
                .findViewById(R.id.checkin_activity_add_friends).getVisibility() == View.VISIBLE);
        // The check-in goes straight into the store, so only the refresh button can bring it into
        // the feed that has already loaded.
        server.store.addCheckin(ann, server.store.episode("5001"), true);
        home.findViewById(R.id.refresh_button).performClick();
        until("refreshed feed", () -> Screens.rows(feed).size() == 1);

        // After switching tabs, the same refresh button must reach the Popular tab: 5001 already
        // has a tag, so one show is listed, and a tag on 6001 adds a second.
        PopularActivity popular = Screens.select(home, "popular", PopularActivity.class);
        ListView shows = popular.findViewById(R.id.popular_list_view);
        until("popular list", () -> Screens.rows(shows).size() == 1);
        server.store.addCheckin(ann, server.store.episode("6001"), false);
        home.findViewById(R.id.refresh_button).performClick();
        until("refreshed popular list", () -> Screens.rows(shows).size() == 2);
    }

    @Test
    public void tabBarLeavesTheTabItsRoom() throws Exception {
        signIn("ann@example.com", "Ann", "Lee");
        HomeActivity home = home();
        // A phone's tab bar holds each indicator, added with match_parent height and weight 1.
        TabWidget bar = home.findViewById(android.R.id.tabs);
        for (String tag : Arrays.asList("activity", "popular", "profile")) {
            View indicator = Screens.tab(home, tag).getIndicatorAsView();
            ((ViewGroup) indicator.getParent()).removeView(indicator);
            // A view can have only one parent, so each indicator is removed before being re-added
            // with width 0 and weight 1, which splits the bar's width evenly.
            bar.addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        View screen = home.getWindow().getDecorView();
        // Exact 480x800 specs lay the whole window out as a phone screen would, so the heights
        // read below are real pixel sizes.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);

        // The bar must be 56dp whatever the indicators ask for, e.g. 56 px at density 1.0 or 84 px
        // at 1.5, and the tab content must keep more than half of the 800 px.
        assertEquals(Math.round(56 * home.getResources().getDisplayMetrics().density), bar.getHeight());
        assertTrue(home.findViewById(android.R.id.tabcontent).getHeight() > 400);
    }

    @Test
    public void homeButtonsAndExtrasOpenScreens() throws Exception {
        signIn("ann@example.com", "Ann", "Lee");
        HomeActivity home = home();
        // Each title-bar button, picked by its text, must start its own screen.
        Screens.click(home.findViewById(R.id.title_bar), "Add");
        Screens.started(home, FindFriendsActivity.class);
        Screens.click(home.findViewById(R.id.title_bar), "Tag");
        Screens.started(home, IdLoopActivity.class);

        // Launch extras send home straight on: the ID-loop flag starts the ID loop, and an episode
        // extra reaches EpisodeActivity with its title intact under that screen's key.
        Screens.started(Screens.home(new Intent(application(), HomeActivity.class).putExtra(HomeActivity.ID_LOOP_INTENT_EXTRA, true)),
                IdLoopActivity.class);
        Episode episode = new Episode().setTitle("Harbor Lights");
        Intent opened = Screens.started(Screens.home(new Intent(application(), HomeActivity.class)
                .putExtra(HomeActivity.EPISODE_INTENT_EXTRA, episode)), EpisodeActivity.class);
        assertEquals("Harbor Lights", ((Episode) opened.getSerializableExtra(EpisodeActivity.EPISODE_INTENT_KEY)).getTitle());
    }

    @Test
    public void otherScreensLeadHomeAndSignOut() throws Exception {
        signIn("ann@example.com", "Ann", "Lee");
        HomeActivity home = home();
        Screens.click(home.findViewById(R.id.title_bar), "Add");
        FindFriendsActivity findFriends = next(home, FindFriendsActivity.class);
        RoboMenu menu = new RoboMenu(findFriends);
        findFriends.onCreateOptionsMenu(menu);
        // The flags must be exactly CLEAR_TOP with no other bit set, so the Home item returns to
        // the existing home instead of stacking another.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.findMenuItem("Home").getIntent().getFlags());

        // NotificationActivity is built alone, with no home under it, yet its logo must still
        // start home with CLEAR_TOP.
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        notifications.findViewById(R.id.titlebar_logo).performClick();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, Screens.started(notifications, HomeActivity.class).getFlags());

        // The Sign Out item's intent is itself a HomeActivity launch; running it must clear the
        // signed-in state and move on to the sign-in screen.
        HomeActivity signingOut = Robolectric.buildActivity(HomeActivity.class,
                menu.findMenuItem("Sign Out").getIntent()).setup().get();
        until("signed out", () -> !application().userIsSignedIn());
        next(signingOut, SignInActivity.class);
    }

    /** The device as it is after nine launches, the first of them days ago. */
    private static SharedPreferences launchedNineTimes(long daysAgo) {
        // Mode 0 is private. commit writes synchronously, so the next launch already sees both
        // values.
        SharedPreferences prefs = application().getSharedPreferences("apprater", 0);
        // For daysAgo 7 the first launch is set 604,800,000 ms before now, and the count of 9
        // makes the next home launch the tenth.
        prefs.edit().putLong("launch_count", 9).putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * DAY).commit();
        return prefs;
    }

    private static Dialog rateDialog() {
        // Shown dialogs stay listed after they close, so only one still showing and holding the
        // rate-now button counts; null means no prompt is up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.rate_now_button) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void tenthLaunchAWeekOnAsksForARating() throws Exception {
        signIn("ann@example.com", "Ann", "Lee");
        // Nine earlier launches, the first seven days back, make this launch the tenth at the
        // one-week mark, which must prompt.
        launchedNineTimes(7);
        HomeActivity home = home();

        Dialog dialog = rateDialog();
        // Rate now must open the store page for this package, close the dialog and set
        // dontshowagain.
        dialog.findViewById(R.id.rate_now_button).performClick();
        Intent market = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.dorvobex", market.getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(application().getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
    }

    @Test
    public void noRatingPromptTooSoonOrAfterNoThanksOrLater() throws Exception {
        signIn("ann@example.com", "Ann", "Lee");
        // Six days back is too soon, even on the tenth launch.
        launchedNineTimes(6);
        home();
        assertNull(rateDialog());

        // Re-seeding resets the count to 9 from the 10 the last launch left, so this launch
        // prompts. After Later, the next launch, the 11th, must not prompt, though it still
        // counts.
        SharedPreferences prefs = launchedNineTimes(7);
        home();
        rateDialog().findViewById(R.id.rate_later_button).performClick();
        assertNull(rateDialog());
        home();
        assertNull("a day later", rateDialog());
        assertEquals(11, prefs.getLong("launch_count", 0));

        // No thanks must outlast re-seeding, which leaves dontshowagain untouched, so even 30 days
        // and a tenth launch bring no prompt.
        launchedNineTimes(8);
        home();
        rateDialog().findViewById(R.id.no_thanks_button).performClick();
        launchedNineTimes(30);
        home();
        assertNull(rateDialog());
    }
}
