/*
 * Opens the page for a friend's tag of episode 8001 and follows two of its links into
 * WebViewActivity. The first custom toolbar button loads the service's vote page, and
 * CookieManager holds the page's session cookie for that URL. The IMDb link loads a foreign page,
 * for which CookieManager has no cookie at all.
 */
package com.dorvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Shadows;

import stubserver.Store;

/**
 * The episode's linked pages in the web view, the session cookie only for the app's hosts.
 */
public class WebViewActivityTest extends EpisodeTestCase {
    @Test
    public void ownHostPageGetsTheSessionCookieAndAForeignOneDoesNot() throws Exception {
        Store.User me = signIn("mia@example.com", "Mia", "Stone");
        // The tag belongs to a second user, not to the signed-in one.
        Store.User friend = server.store.addUser("bo@example.com", "secret", "Bo", "Marsh");
        final EpisodeActivity page = open(tag(friend, "8001"), false);
        // The custom buttons come from the toolbar reply, so the test waits for the Vote text
        // before tapping.
        until("the toolbar arrives", () -> visibleTexts(page).contains("Vote"));

        ((ViewGroup) page.findViewById(R.id.custom_button_container)).getChildAt(0).performClick();
        WebViewActivity vote = next(page, WebViewActivity.class);
        String voteUrl = "http://www.service.example/vote/8001";
        assertEquals(voteUrl, Shadows.shadowOf((WebView) vote.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The session cookie must be among the cookies stored for the app's own host.
        assertTrue(CookieManager.getInstance().getCookie(voteUrl).contains(page.cookie));

        page.findViewById(R.id.imdb_external_link).performClick();
        WebViewActivity imdb = next(page, WebViewActivity.class);
        String imdbUrl = "http://www.imdb.com/title/tt0000105/";
        assertEquals(imdbUrl, Shadows.shadowOf((WebView) imdb.findViewById(R.id.web_view)).getLastLoadedUrl());
        // A null result means CookieManager holds no cookie of any kind for the IMDb URL.
        assertNull(CookieManager.getInstance().getCookie(imdbUrl));
    }
}
