/*
 * Covers HomeActivity launched with nobody signed in. One test checks that it finishes and starts
 * SignInActivity, whose screen shows Sign Up, Sign In and Try It Now. The other checks the
 * conversion goals that successive launches report to the stub server: "9" for the first launch
 * and "1" for a later one.
 */
package com.dorvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * The launcher activity, signed out, leads to the sign-in screen.
 */
public class StartTest extends AppTestCase {
    @Test
    public void launchSignedOutShowsSignIn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // getNextStartedActivity hands back the intent the activity started, or null if it started
        // none.
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, next).setup().get();
        assertTrue(visibleTexts(signIn).containsAll(java.util.Arrays.asList("Sign Up", "Sign In", "Try It Now")));
    }

    @Test
    public void launchesReportTheFirstLaunchOnceThenLaterOnes() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The second launch waits until the FirstAppLaunch flag is stored in the "com.amobee"
        // preferences. Only then can it be counted as a later launch.
        until("the first launch is remembered", () -> application().getSharedPreferences("com.amobee", 0).contains("FirstAppLaunch"));
        Robolectric.buildActivity(HomeActivity.class).setup();
        until("the second launch is tracked", () -> server.store.conversionGoals.size() == 2);
        // The goals arrive in launch order: "9" from the first launch, then "1" from the second.
        assertEquals(java.util.Arrays.asList("9", "1"), server.store.conversionGoals);
    }
}
