/*
 * Tests the Try It Now button, reached through SignInActivity's trial button. The stub server's
 * num_trial_tries variable sets how many tries the device gets. The IdLoopTest helpers play a
 * tone, run the ID loop and read where it leads. One test spends the single allowed try and sees
 * the button turn off. The other starts with no tries left and checks that the button is off and
 * that the ID loop still leads only to NoMatchActivity.
 */
package com.dorvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Without an account, the trial button is enabled only while the device has trial tries left.
 */
public class TryItNowTest extends AppTestCase {

    @Before
    public void shortSchedules() {
        // Runs before each test, so both tests use IdLoopTest's short store schedules.
        IdLoopTest.shortSchedules(server.store);
    }

    private ActivityController<TryItNowActivity> tryItNowFromSignIn() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The click handler is called directly with a null view. The activity it starts is then
        // read from SignInActivity's shadow.
        signIn.tryItNowButtonClicked(null);
        Intent intent = Shadows.shadowOf(signIn).getNextStartedActivity();
        return Robolectric.buildActivity(TryItNowActivity.class, intent).setup();
    }

    @Test
    public void trialButtonFollowsTheTriesLeft() throws Exception {
        server.store.serverVars.put("num_trial_tries", 1);
        ActivityController<TryItNowActivity> tryItNow = tryItNowFromSignIn();
        View button = tryItNow.get().findViewById(R.id.try_now_button);
        assertTrue(button.isEnabled());

        // The loop will hear an 880 Hz tone. With a try left, the result opens EpisodeActivity.
        IdLoopTest.hear(880);
        button.performClick();
        Intent result = IdLoopTest.resultOf(next(tryItNow.get(), IdLoopActivity.class));
        assertEquals(EpisodeActivity.class.getName(), result.getComponent().getClassName());

        // Pausing and resuming makes the screen check again. After the single try is spent, the
        // button is disabled.
        tryItNow.pause().resume();
        assertFalse(button.isEnabled());
    }

    @Test
    public void trialWithNoTriesLeftIsRefused() throws Exception {
        server.store.serverVars.put("num_trial_tries", 0);
        assertFalse(tryItNowFromSignIn().get().findViewById(R.id.try_now_button).isEnabled());

        IdLoopTest.hear(880);
        // The ID loop is started directly, not through the disabled button. With zero tries it
        // still ends at NoMatchActivity, not at an episode.
        Intent result = IdLoopTest.resultOf(IdLoopTest.startIdLoop());
        assertEquals(NoMatchActivity.class.getName(), result.getComponent().getClassName());
    }
}
