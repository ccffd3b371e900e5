/*
 * Tests the home-screen widget. Robolectric's ShadowAppWidgetManager creates a widget instance for
 * DorvoBexAppWidgetProvider with the appwidget layout and hands back its view. Tests that tag
 * first run the ID loop through the IdLoopTest helpers. They wait until CachedDataManager holds
 * the tagged airing, then read the widget's views and tap its buttons. Each tap's intent is read
 * from the application's shadow. Without any tag, the widget shows only its prompt to tag now.
 */
package com.dorvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvobex.show.Episode;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widget, as the phone's widget host creates and updates it.
 */
public class WidgetTest extends AppTestCase {

    private static View widget() {
        ShadowAppWidgetManager host = Shadows.shadowOf(AppWidgetManager.getInstance(application()));
        // createWidget returns the new widget's id, and getViewFor gives its view. Each call makes
        // a fresh widget that renders the cache as it stands then.
        return host.getViewFor(host.createWidget(DorvoBexAppWidgetProvider.class, R.layout.appwidget));
    }

    private static Intent tap(View widget, int viewId) {
        widget.findViewById(viewId).performClick();
        // The widget's click starts its activity from the application, not from an activity. So
        // the started intent is read from the application's shadow.
        return Shadows.shadowOf(application()).getNextStartedActivity();
    }

    /** The viewer tags the tone's airing with the ID loop; answers once the app has cached the tag. */
    private static void tag(int hz, String airingId) throws Exception {
        IdLoopTest.hear(hz);
        IdLoopTest.resultOf(IdLoopTest.startIdLoop());
        // A fresh CachedDataManager reads the cache on each poll. Matching the airing id stops an
        // older cached tag from ending the wait. For example, tag(1760, "6002") keeps waiting
        // while 6001 is still the latest tag.
        until("the tag is cached", () -> new CachedDataManager(application()).getLatestTaggedEpisode() != null
                && airingId.equals(new CachedDataManager(application()).getLatestTaggedEpisode().getAiringId()));
    }

    @Test
    public void widgetShowsTheLatestTagAndLeadsIntoTheApp() throws Exception {
        IdLoopTest.shortSchedules(server.store);
        signIn("viewer@example.com", "Vic", "Ewer");
        // The stub store is expected to match a 1320 Hz tone to airing 6001, and a 1760 Hz tone to
        // 6002.
        tag(1320, "6001");

        View widget = widget();
        assertEquals("The Late Hour", ((TextView) widget.findViewById(R.id.episode_title)).getText().toString());
        assertEquals("Season 9, Episode 112", ((TextView) widget.findViewById(R.id.season_episode)).getText().toString());
        assertNotNull(((ImageView) widget.findViewById(R.id.episode_image)).getDrawable());
        // An episode is cached, so the prompt to tag now is hidden.
        assertEquals(View.GONE, widget.findViewById(R.id.tag_it_now).getVisibility());

        Intent idLoop = tap(widget, R.id.tv_button);
        assertEquals(HomeActivity.class.getName(), idLoop.getComponent().getClassName());
        // The TV button opens HomeActivity with the ID loop extra set to true.
        assertTrue(idLoop.getBooleanExtra(HomeActivity.ID_LOOP_INTENT_EXTRA, false));

        Intent episode = tap(widget, R.id.recently_watched);
        assertEquals(HomeActivity.class.getName(), episode.getComponent().getClassName());
        // The recently watched area passes the cached episode to HomeActivity as a serializable
        // extra.
        assertEquals("6001", ((Episode) episode.getSerializableExtra(HomeActivity.EPISODE_INTENT_EXTRA)).getAiringId());
    }

    @Test
    public void afterASecondTagTheWidgetOpensTheNewerEpisode() throws Exception {
        IdLoopTest.shortSchedules(server.store);
        signIn("viewer@example.com", "Vic", "Ewer");
        tag(1320, "6001");
        // This widget is made before the second tag. The widget tapped below is created after that
        // tag and must open the newer airing, 6002.
        widget();
        tag(1760, "6002");
        Intent episode = tap(widget(), R.id.recently_watched);
        assertEquals("6002", ((Episode) episode.getSerializableExtra(HomeActivity.EPISODE_INTENT_EXTRA)).getAiringId());
    }

    @Test
    public void withNothingTaggedTheWidgetAsksToTagItNow() {
        // Nobody signs in and nothing is tagged, so the cache holds no episode.
        View widget = widget();
        assertEquals(View.VISIBLE, widget.findViewById(R.id.tag_it_now).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.recently_watched).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.episode_image).getVisibility());
    }
}
