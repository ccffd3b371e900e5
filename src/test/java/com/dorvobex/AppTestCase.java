package com.dorvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvobex.api.ApiResponse;
import com.dorvobex.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Runs each test against its own stub server on a free port, which the app's dorvobex.server
 * setting points at.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestCase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("dorvobex.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("dorvobex.server");
    }

    protected static DorvoBexApplication application() {
        return (DorvoBexApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * A user the server knows, signed in on this device as the sign-in screen leaves it: the
     * session cookie and the user as the server answers a sign-in.
     */
    protected Store.User signIn(String email, String firstname, String lastname) throws Exception {
        Store.User user = server.store.addUser(email, "secret", firstname, lastname);
        String json = new org.codehaus.jackson.map.ObjectMapper()
                .writeValueAsString(server.store.signedIn(user, DeviceApplication.ANDROID_ID));
        application().signIn("sid=" + server.store.newSession(user), ApiResponse.MAPPER.readValue(json, User.class));
        return user;
    }

    /** The texts a user sees on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Runs what the main thread has queued. */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's background work (server calls on AsyncTasks) run on until the condition
     * holds, running the main thread's queue meanwhile; fails after ten seconds.
     */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting until " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Creates the activity that the given one started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Calls a server method as the user's own app would, with a session of theirs. */
    protected String call(Store.User user, String method, String... namesAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/iapi.php?method=" + method).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Cookie", "sid=" + server.store.newSession(user));
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (reply.contains("\"error\"")) {
                throw new AssertionError(method + ": " + reply);
            }
            return reply;
        }
    }
}
