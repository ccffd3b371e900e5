/*
 * Runs the app rather than asserting on it. It starts from the package manager's launch intent for
 * the app and builds each named activity through setup. After letting queued work run, it prints
 * the activity's simple class name and visible texts, then follows the intent that activity
 * started next. The walk ends when an activity starts nothing or after five screens.
 */
package com.dorvobex;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The README's start: launches the manifest's launcher activity, follows the activities it starts
 * and prints what each screen shows. Point it at a server with -Ddorvobex.server=...
 */
@RunWith(AppTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The cap of five screens ends the walk even if screens keep starting one another.
        for (int screens = 0; intent != null && screens < 5; screens++) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            AppTestCase.idle();
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + AppTestCase.visibleTexts(activity));
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An intent that names a class missing from the test classpath fails the run here.
            throw new IllegalStateException(e);
        }
    }
}
