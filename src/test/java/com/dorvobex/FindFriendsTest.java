/*
 * Covers adding friends from the add-friends screen and answering requests in the profile's
 * notifications, with me signed in and bob as the other user, both inherited fields. The helpers
 * open each screen by pressing its labelled button, and next picks up the started activity. search
 * types a name and fires the keyboard's search action, and rows waits for the expected count.
 * Failures come either from setting the dorvobex.server property to an address nothing answers on
 * or from Screens.offline. Facebook accounts are set per test and cleared afterwards.
 */
package com.dorvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvobex.external.TwitterDialog;
import com.dorvobex.external.TwitterWrapper;
import com.dorvobex.models.Notification;
import com.dorvobex.models.Person;
import com.facebook.android.Facebook;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Store;

/**
 * Finding friends by name, Facebook and Twitter from home's add-friends screen, and answering
 * requests from the profile's notifications.
 */
public class FindFriendsTest extends PeopleTestCase {
    /**
     * Clears any Facebook account a test set, so the next test starts without one.
     */
    @After
    public void noFacebookAccount() {
        Facebook.setAccount(null, null, null, null);
    }

    /** Home's add-friends button opens this screen. */
    static FindFriendsActivity findFriends() {
        return Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
    }

    static SearchByNameActivity searchByName() {
        // As a phone does, refuse an activity that the manifest does not declare.
        Shadows.shadowOf(application()).checkActivities(true);
        FindFriendsActivity find = findFriends();
        press(find.getWindow().getDecorView(), "Search by name");
        return next(find, SearchByNameActivity.class);
    }

    /** The people that the Facebook button finds, on the screen it opens. */
    static AddFriendActivity facebookFriends() throws Exception {
        FindFriendsActivity find = findFriends();
        press(find.getWindow().getDecorView(), "Facebook");
        // The Facebook lookup runs in the background and the next screen starts when it answers,
        // so the test waits for the started intent.
        until("Facebook friends looked up", () -> Shadows.shadowOf(find).peekNextStartedActivity() != null);
        return next(find, AddFriendActivity.class);
    }

    static List<Object> search(SearchByNameActivity search, String name, int expected) throws Exception {
        EditText field = (EditText) search.findViewById(R.id.search_by_name_edit_text);
        field.setText(name);
        // IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return rows((ListView) search.findViewById(R.id.people_list), expected);
    }

    NotificationActivity notifications(int expected) throws Exception {
        NotificationActivity notifications = click(profileTab(), R.id.notification_container, NotificationActivity.class);
        // Waits until the notification list holds the expected number of rows.
        rows(notifications.notificationList, expected);
        return notifications;
    }

    @Test
    public void nameFoundAndAdded() throws Exception {
        SearchByNameActivity search = searchByName();
        ListView list = (ListView) search.findViewById(R.id.people_list);
        // The partial name bo matches Bob Marsh alone, and the empty view stays hidden.
        assertEquals(bob.id, ((Person) search(search, "bo", 1).get(0)).getUserId());
        assertEquals(View.GONE, search.findViewById(R.id.empty_item).getVisibility());

        // After the add the list empties; searching again shows bob marked Pending.
        firstRow(list).findViewById(R.id.add_friend_button).performClick();
        rows(list, 0);
        search(search, "Bob Marsh", 1);
        assertTrue(visibleTexts(search).containsAll(Arrays.asList("Bob Marsh", "Pending")));
    }

    @Test
    public void failedAddCanBeTriedAgain() throws Exception {
        SearchByNameActivity search = searchByName();
        search(search, "bo", 1);
        View add = firstRow((ListView) search.findViewById(R.id.people_list)).findViewById(R.id.add_friend_button);
        // The server is redirected only after the results are shown, so only the add request
        // fails; the sending dialog closes and the add button is enabled again for another try.
        System.setProperty("dorvobex.server", "http://127.0.0.1:1");
        add.performClick();
        Dialog sending = ShadowDialog.getLatestDialog();

        until("the request fails", () -> !sending.isShowing());
        assertTrue(add.isEnabled());
    }

    @Test
    public void searchShowsFriendsNoMatchAndFailures() throws Exception {
        server.store.befriend(me, bob);
        SearchByNameActivity search = searchByName();
        search(search, "marsh", 1);
        // A friend's row says Friend and has no Add button.
        assertTrue(visibleTexts(search).containsAll(Arrays.asList("Bob Marsh", "Friend")));
        assertFalse(visibleTexts(search).contains("Add"));

        search(search, "zed", 0);
        assertTrue(visibleTexts(search).contains("No match found"));

        search(search, "bob", 1);
        // A search that fails leaves no rows and shows the empty item.
        System.setProperty("dorvobex.server", "http://127.0.0.1:1");
        search(search, "bob", 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_item).getVisibility());
    }

    @Test
    public void facebookLinkedUserFound() throws Exception {
        // Of the other users, only bob has a Facebook id, so he alone is found for Ann's account,
        // while Cy, without one, is not.
        bob.facebookId = "fb-2";
        server.store.addUser("cy@example.com", "secret", "Cy", "Lane");
        Facebook.setAccount("fb-1", "ann@example.com", "Ann", "Lee");

        AddFriendActivity add = facebookFriends();
        assertEquals(bob.id, ((Person) rows(add.peopleList, 1).get(0)).getUserId());
    }

    @Test
    public void nobodyFoundThroughFacebookSaysSo() throws Exception {
        Facebook.setAccount("fb-1", "ann@example.com", "Ann", "Lee");
        assertTrue(visibleTexts(facebookFriends()).contains("No match found"));
    }

    @Test
    public void twitterLinkedUserFoundThroughThePagesBridge() throws Exception {
        bob.twitter = true;
        FindFriendsActivity find = findFriends();
        press(find.getWindow().getDecorView(), "Twitter");
        TwitterDialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Keeps the last TwitterDialog among the shown dialogs.
            dialog = shown instanceof TwitterDialog ? (TwitterDialog) shown : dialog;
        }
        WebView web = (WebView) dialog.findViewById(R.id.twitter_web_view);

        // The WebView's part: load the page with the session cookie, run its bridge call.
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        String page = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The page calls ON_Android.onPageComplete with a quoted string. The group keeps the
        // quotes so that ObjectMapper can read it as a JSON string and undo its escapes before it
        // reaches the bridge.
        Matcher call = Pattern.compile("ON_Android\\.onPageComplete\\((\".*\")\\);").matcher(page);
        assertTrue(page, call.find());
        // This is the object the dialog registered under ON_Android, the one the page's script
        // would call.
        TwitterWrapper bridge = (TwitterWrapper) Shadows.shadowOf(web).getJavascriptInterface("ON_Android");
        bridge.onPageComplete(new ObjectMapper().readValue(call.group(1), String.class));

        AddFriendActivity add = next(find, AddFriendActivity.class);
        assertEquals(bob.id, ((Person) rows(add.peopleList, 1).get(0)).getUserId());
        // After the bridge call, me is linked to Twitter, the found people open on
        // AddFriendActivity and the dialog is closed.
        assertTrue(me.twitter);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void requestAcceptedMakesFriends() throws Exception {
        // Bob sends a request as his app would, which the profile tab counts as 1.
        call(bob, "dorvobex.friends.add", "friend_id", me.id);
        ProfileActivity tab = profileTab();
        assertEquals("1", tab.notificationCounter.getText().toString());
        NotificationActivity notifications = click(tab, R.id.notification_container, NotificationActivity.class);
        rows(notifications.notificationList, 1);
        assertTrue(visibleTexts(notifications).contains("Bob M. wants to be friends"));
        // Accepting makes them friends on the server, removes the row and sends bob a
        // friend_accepted notice.
        press(firstRow(notifications.notificationList), "Accept");
        rows(notifications.notificationList, 0);
        assertTrue(server.store.areFriends(me, bob));
        assertTrue(call(bob, "dorvobex.notifications.get").contains("friend_accepted"));
    }

    @Test
    public void ignoreRemovesTheRequest() throws Exception {
        call(bob, "dorvobex.friends.add", "friend_id", me.id);
        NotificationActivity notifications = notifications(1);
        press(firstRow(notifications.notificationList), "Ignore");
        rows(notifications.notificationList, 0);
        // Ignoring removes the request without making them friends, and reopening the list finds
        // it gone.
        assertFalse(server.store.areFriends(me, bob));
        notifications(0);
    }

    @Test
    public void acceptWithoutConnectionShowsTheAlert() throws Exception {
        call(bob, "dorvobex.friends.add", "friend_id", me.id);
        NotificationActivity notifications = notifications(1);
        // While offline, Accept shows the no-connection alert and the request stays unanswered.
        Screens.offline();
        press(firstRow(notifications.notificationList), "Accept");
        until("the no-connection alert", () -> ShadowDialog.getLatestDialog().findViewById(R.id.alert_message) != null);
        assertFalse(server.store.areFriends(me, bob));
    }

    @Test
    public void tapsOpenTheProfileOrTheEpisode() throws Exception {
        Store.User cy = server.store.addUser("cy@example.com", "secret", "Cy", "Lane");
        // Cy accepting me's request, and me and bob, as friends, both tagging airing 5001, make
        // the two notices.
        call(me, "dorvobex.friends.add", "friend_id", cy.id);
        call(cy, "dorvobex.friends.accept", "friend_id", me.id);
        server.store.befriend(me, bob);
        server.store.addCheckin(me, server.store.episode("5001"), true);
        server.store.addCheckin(bob, server.store.episode("5001"), true);

        NotificationActivity notifications = notifications(2);
        assertTrue(visibleTexts(notifications).containsAll(Arrays.asList(
                "Cy L. accepted your friend request", "Bob M. is also watching Harbor Lights")));
        for (int i = 0; i < 2; i++) {
            Notification notice = (Notification) notifications.notificationList.getItemAtPosition(i);
            notifications.notificationList.performItemClick(null, i, i);
            // A notice with an episode opens its EpisodeActivity, and one without opens the
            // profile.
            assertEquals(notice.getEpisode() == null ? ProfileActivity.class.getName() : EpisodeActivity.class.getName(),
                    started(notifications));
        }
    }
}
