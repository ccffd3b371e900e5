/*
 * Drives the sign-in screen through Robolectric against the per-test stub server. Each test opens
 * SignInActivity, clicks a button by its text and fills in the dialog that opens. It then waits
 * with until for the server's reply before checking home's title bar, the application's signed-in
 * state and the server's store. Sign-out tests follow the chain of started activities with next,
 * and failure tests find alerts by their message.
 */
package com.dorvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.android.Facebook;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Sign in, create an account, Facebook sign-in, sign out and server trouble, from the sign-in
 * screen's buttons.
 */
public class AccountsTest extends AppTestCase {
    private SignInActivity screen;

    @After
    public void noFacebookAccount() {
        // Clears the Facebook account after every test so one test's account can't carry into the
        // next. cancelledFacebookSendsNothing runs with no account set.
        Facebook.setAccount(null, null, null, null);
    }

    /** The sign-in screen, with the dialog that its button with the given text opens. */
    private Dialog open(String button) {
        screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Clears the recorded dialogs so getLatestDialog below returns the one this click opened.
        ShadowDialog.reset();
        Screens.click(screen.getWindow().getDecorView(), button);
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    /** Home as the sign-in screen opens it, once the server has answered. */
    private HomeActivity homeAfterSignIn() throws Exception {
        // Polls because the sign-in call runs in the background; home is started only once the
        // reply has been handled.
        until("home opens", () -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        assertTrue(screen.isFinishing());
        return Screens.home(Screens.started(screen, HomeActivity.class));
    }

    private static String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.titlebar_fullname)).getText().toString();
    }

    private static AlertDialog alert(String message) throws Exception {
        // Also matches the message text, since an earlier alert may still be the latest one while
        // the reply is pending.
        until("alert " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void signInWithEmailAndPassword() throws Exception {
        // The user exists only on the server, so the name shown in home's title must come from the
        // sign-in reply.
        server.store.addUser("ann@example.com", "pw", "Ann", "Lee");
        Dialog dialog = open("Sign In");
        type(dialog, R.id.email, "ann@example.com");
        type(dialog, R.id.password, "pw");
        dialog.findViewById(R.id.sign_in_submit_button).performClick();

        assertEquals("Ann Lee", title(homeAfterSignIn()));
        assertTrue(application().userIsSignedIn());
    }

    @Test
    public void wrongPasswordShowsInvalidLogin() throws Exception {
        server.store.addUser("ann@example.com", "pw", "Ann", "Lee");
        Dialog dialog = open("Sign In");
        type(dialog, R.id.email, "ann@example.com");
        type(dialog, R.id.password, "nope");
        ((EditText) dialog.findViewById(R.id.password)).onEditorAction(EditorInfo.IME_ACTION_GO);

        AlertDialog alert = alert("Invalid email or password.");
        assertEquals("Error", Shadows.shadowOf(alert).getTitle());
        // A failed sign-in keeps the dialog open for another try, and no screen is started.
        assertTrue(dialog.isShowing());
        assertFalse(application().userIsSignedIn());
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    /** The sign-up form, filled in and sent. */
    private Dialog signUp(String email, String password, String firstName, String lastName) {
        // Sign Up opens a chooser dialog; its create-account button opens the form dialog, which
        // then becomes the latest dialog.
        open("Sign Up").findViewById(R.id.create_new_account_button).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, R.id.email, email);
        type(form, R.id.password, password);
        type(form, R.id.first_name, firstName);
        type(form, R.id.last_name, lastName);
        form.findViewById(R.id.sign_up_submit_button).performClick();
        return form;
    }

    @Test
    public void createAnAccount() throws Exception {
        signUp("bo@example.com", "pw", "Bo", "Day");

        assertEquals("Bo Day", title(homeAfterSignIn()));
        // Checks that the server stored the first name, not only that the client shows it.
        assertEquals("Bo", server.store.userByEmail("bo@example.com").firstname);
    }

    @Test
    public void takenEmailShowsTheServersMessage() throws Exception {
        server.store.addUser("bo@example.com", "pw", "Bo", "Day");
        Dialog form = signUp("bo@example.com", "other", "Bob", "Dee");

        // The text comes from the server's error reply and is shown as the server sent it.
        alert("An account with that email already exists");
        assertTrue(form.isShowing());
        assertFalse(application().userIsSignedIn());
    }

    @Test
    public void signInWithFacebookThenUpWithAnotherAccountAfterSignOut() throws Exception {
        // The server must record this Facebook id on the user with this email.
        Facebook.setAccount("fb-77", "cy@example.com", "Cy", "Lane");
        open("Sign In").findViewById(R.id.sign_in_with_facebook_button).performClick();
        HomeActivity home = homeAfterSignIn();
        assertEquals("Cy Lane", title(home));
        assertEquals("fb-77", server.store.userByEmail("cy@example.com").facebookId);

        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        menu.findMenuItem("Sign Out").click();
        until("signed out", () -> !application().userIsSignedIn());
        // Sign-out must lead back to the sign-in screen; the Sign Up pass below opens a fresh one.
        Screens.started(home, SignInActivity.class);

        // A second account checks that nothing from the first Facebook sign-in is reused after
        // sign-out.
        Facebook.setAccount("fb-88", "dee@example.com", "Dee", "Moss");
        open("Sign Up").findViewById(R.id.sign_up_with_facebook_button).performClick();
        assertEquals("Dee Moss", title(homeAfterSignIn()));
        assertEquals("fb-88", server.store.userByEmail("dee@example.com").facebookId);
    }

    @Test
    public void cancelledFacebookSendsNothing() throws Exception {
        Dialog dialog = open("Sign Up");
        dialog.findViewById(R.id.sign_up_with_facebook_button).performClick();
        // No account is set here, so the button's flow must end with nothing sent. idle runs
        // whatever it queued before the checks.
        idle();

        assertTrue(dialog.isShowing());
        assertFalse(application().userIsSignedIn());
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void signOutFromTheMenu() throws Exception {
        signIn("ann@example.com", "Ann", "Lee");
        HomeActivity home = Screens.home(new Intent(application(), HomeActivity.class));
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        menu.findMenuItem("Sign Out").click();
        // The current user is cleared at once, while the stored preferences are cleared later,
        // hence the wait below.
        assertNull(application().getCurrentUser());

        // Both the User and the Authentication preference files must end up empty, not just the
        // signed-in flag.
        until("signed out", () -> !application().userIsSignedIn()
                && application().getSharedPreferences("User", 0).getAll().isEmpty()
                && application().getSharedPreferences("Authentication", 0).getAll().isEmpty());
        assertTrue(home.isFinishing());
        next(home, SignInActivity.class);
    }

    @Test
    public void noConnectionShowsAnAlertForThreeSeconds() throws Exception {
        Screens.offline();
        Dialog dialog = open("Sign In");
        type(dialog, R.id.email, "ann@example.com");
        type(dialog, R.id.password, "pw");
        dialog.findViewById(R.id.sign_in_submit_button).performClick();

        // This alert is a plain Dialog with its own alert_message view, so it is found by that
        // view rather than through ShadowAlertDialog.
        until("alert", () -> ShadowDialog.getLatestDialog().findViewById(R.id.alert_message) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("No connection. Check your network and try again.",
                ((TextView) alert.findViewById(R.id.alert_message)).getText().toString());
        assertTrue(alert.isShowing());
        // Advancing the main looper's clock by three seconds must dismiss the alert without any
        // click.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(alert.isShowing());
    }

    @Test
    public void loginRequiredSignsOut() throws Exception {
        signIn("ann@example.com", "Ann", "Lee");
        // Replaces the session cookie with one the server doesn't know, so the feed's first call
        // is answered as needing login.
        application().setCookie("sid=expired");
        HomeActivity home = Screens.home(new Intent(application(), HomeActivity.class));
        // Home hosts the feed as its current activity, and the feed's server call is what sets off
        // the sign-out.
        ActivityActivity feed = (ActivityActivity) home.getCurrentActivity();

        until("sign-out intent", () -> Shadows.shadowOf(feed).peekNextStartedActivity() != null);
        HomeActivity signingOut = next(feed, HomeActivity.class);
        // Sign-out goes through a new HomeActivity carrying the sign-out extra, which signs out
        // and then opens the sign-in screen.
        assertTrue(signingOut.getIntent().getBooleanExtra(HomeActivity.SIGN_OUT_INTENT_EXTRA, false));
        until("signed out", () -> !application().userIsSignedIn());
        next(signingOut, SignInActivity.class);
    }
}
