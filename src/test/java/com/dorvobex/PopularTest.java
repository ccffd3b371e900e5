/*
 * Checks PopularActivity's ranking against check-ins planted in the stub store. tagged creates a
 * user with a back-dated tag, and rows waits until the list reaches a given size with its footer
 * up before reading it. One test opens Popular as a home tab and switches between everyone and
 * friends. The other starts the activity alone and widens the time frame through the footer's
 * dialog.
 */
package com.dorvobex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvobex.models.Show;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/**
 * Popular shows: ranked by their tags, everyone or friends, in a chosen time frame.
 */
public class PopularTest extends AppTestCase {
    private static List<String> rows(PopularActivity popular, int count) throws Exception {
        ListView list = popular.findViewById(R.id.popular_list_view);
        // The count and the visible footer must hold together, so a count of 0 is accepted only
        // once the footer is shown too.
        until(count + " shows", () -> Screens.rows(list).size() == count
                && popular.findViewById(R.id.popular_footer).getVisibility() == View.VISIBLE);
        return Screens.rows(list);
    }

    private Store.User tagged(String name, String airingId, long hoursAgo) {
        Store.User user = server.store.addUser(name + "@example.com", "pw", name, "Day");
        // hoursAgo becomes milliseconds before now: 72 hours is 259,200,000 ms, three days back.
        server.store.addCheckin(user, server.store.episode(airingId), false, System.currentTimeMillis() - hoursAgo * 3600000L);
        return user;
    }

    @Test
    public void showsRankedByTagsWithTheirCounts() throws Exception {
        Store.User ann = signIn("ann@example.com", "Ann", "Lee");
        tagged("cy", "6001", 1);
        tagged("dee", "6001", 2);
        // Two strangers tag 6001 and bo, a friend, tags 5001, so Everyone ranks The Late Hour at 2
        // above Harbor Lights at 1, while Friends counts only bo.
        server.store.befriend(ann, tagged("bo", "5001", 3));
        HomeActivity home = Screens.home(new Intent(application(), HomeActivity.class));
        PopularActivity popular = Screens.select(home, "popular", PopularActivity.class);

        assertEquals(Arrays.asList("The Late Hour | 2 people watched this", "Harbor Lights | 1 people watched this"), rows(popular, 2));
        ((ListView) popular.findViewById(R.id.popular_list_view)).performItemClick(null, 0, 0);
        Intent show = Screens.started(popular, ShowActivity.class);
        assertEquals("The Late Hour", ((Show) show.getSerializableExtra(ShowActivity.SHOW_KEY)).getTitle());

        popular.findViewById(R.id.friends_tab).performClick();
        assertEquals(Arrays.asList("Harbor Lights | 1 friends watched this"), rows(popular, 1));
    }

    @Test
    public void emptyUntilALongerTimeFrameIsChosen() throws Exception {
        signIn("ann@example.com", "Ann", "Lee");
        // A tag three days old falls outside the default time frame, so the list starts empty and
        // only the seven-day choice brings Deep Field in.
        tagged("cy", "6002", 24 * 3);
        PopularActivity popular = Robolectric.buildActivity(PopularActivity.class).setup().get();
        until("empty text", () -> popular.findViewById(R.id.empty_item).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(popular, 0).size());
        assertEquals("No activity yet", ((TextView) popular.findViewById(R.id.empty_item_text)).getText().toString());

        popular.findViewById(R.id.popular_footer).performClick();
        ShadowAlertDialog choices = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Last 7 days", choices.getItems()[1].toString());
        // Index 1 of the time-frame dialog is Last 7 days. Choosing it must reload the list,
        // update the label and hide the empty view.
        choices.clickOnItem(1);

        assertEquals(Arrays.asList("Deep Field | 1 people watched this"), rows(popular, 1));
        assertEquals("Last 7 days", ((TextView) popular.findViewById(R.id.time_frame_text)).getText().toString());
        assertEquals(View.GONE, popular.findViewById(R.id.empty_item).getVisibility());
    }
}
