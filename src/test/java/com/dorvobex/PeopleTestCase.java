package com.dorvobex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** Ann, signed in on this device, and Bob; and the steps a user takes from screen to screen. */
public abstract class PeopleTestCase extends AppTestCase {
    Store.User me;
    Store.User bob;

    @Before
    public void people() throws Exception {
        me = signIn("ann@example.com", "Ann", "Lee");
        bob = server.store.addUser("bob@example.com", "secret", "Bob", "Marsh");
    }

    /** The Profile tab as HomeActivity adds it: the signed-in user's profile inside home. */
    static ProfileActivity profileTab() throws Exception {
        Intent tab = new Intent(application(), ProfileActivity.class)
                .putExtra(ProfileActivity.PERSON_INTENT_KEY, application().getCurrentUser())
                .putExtra(ProfileActivity.INSIDE_HOME_ACTIVITY_TAB, true);
        return loaded(Robolectric.buildActivity(ProfileActivity.class, tab).setup().get());
    }

    static ProfileActivity loaded(final ProfileActivity profile) throws Exception {
        until("the profile's details", () -> profile.profileDetails != null);
        return profile;
    }

    /** Taps a view that the activity wires with android:onClick and follows what it starts. */
    static <T extends Activity> T click(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        return next(from, expected);
    }

    /** The list's items once the server's page has arrived. */
    static List<Object> rows(final ListView list, final int expected) throws Exception {
        final List<Object> items = new ArrayList<Object>();
        until(expected + " rows", () -> {
            items.clear();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) != null) {
                    items.add(list.getAdapter().getItem(i));
                }
            }
            return items.size() == expected;
        });
        return items;
    }

    static <T extends Activity> T tap(ListView list, int position, Class<T> expected) {
        list.performItemClick(null, position, position);
        return next((Activity) list.getContext(), expected);
    }

    static String started(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Presses the button that shows the text, as a user picks it out on the screen. */
    static void press(View screen, String text) {
        idle();
        Screens.click(screen, text);
    }

    static View firstRow(ListView list) {
        idle();
        return list.getChildAt(0);
    }
}
