/*
 * Runs IdLoopActivity end to end with a fake microphone. hear installs a Robolectric audio source
 * that plays a sine tone, the loop records it and talks to the stub server, and resultOf idles the
 * main looper until the loop finishes, then returns the intent it started. Each test picks a tone
 * and checks the screen its result leads to. shortSchedules runs before every test, so a loop ends
 * within seconds. Two further tests cover the level bars' timer thread and a device whose recorder
 * cannot start.
 */
package com.dorvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioRecord;

import com.dorvobex.show.Episode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

/**
 * The ID loop hears what is on TV through the microphone and opens what the server matched.
 */
public class IdLoopTest extends AppTestCase {

    /** Fingerprints after one second, the last after two, so a loop takes seconds. */
    @Before
    public void shortSchedules() {
        shortSchedules(server.store);
    }

    /**
     * Static and taking a Store, so the same short schedule can be applied to any store, not only
     * this class's server.
     */
    static void shortSchedules(Store store) {
        Map<String, Object> vars = store.serverVars;
        vars.put("sp3_start_time", 1);
        vars.put("sp3_interval", 1);
        vars.put("sp2_start_time", 1);
        vars.put("sp2_interval", 1);
        vars.put("max_id_length", 2);
    }

    /** The device's microphone hears a tone of the given frequency (0: silence), in real time. */
    static void hear(final double hz) {
        // Each AudioRecord gets its own source, whose sample counter keeps the sine's phase
        // running across reads instead of restarting with every buffer.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                int rate = record.getSampleRate();
                // Writes 16-bit little-endian PCM, low byte first, at amplitude 8000 of the 32767
                // maximum. The bound i + 1 < size stops before an odd final byte, which is left
                // unwritten though size is still returned. With hz 0 every sample is sin(0), so
                // the buffer is all zeros.
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    short value = (short) (8000 * Math.sin(2 * Math.PI * hz * sample / rate));
                    data[offset + i] = (byte) value;
                    data[offset + i + 1] = (byte) (value >> 8);
                }
                try {
                    // Sleeps for as long as the audio lasts, so reads pace like a real microphone:
                    // 4096 bytes at 44100 Hz is 2048 samples, and 2048 * 1000 / 44100 gives 46 ms
                    // after integer division.
                    Thread.sleep(size / 2 * 1000L / rate);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread can still see it.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Opens the ID loop as the home screen's button does. */
    static IdLoopActivity startIdLoop() {
        // setup() takes the activity through create, start and resume before returning, so its
        // first screen is already showing.
        return Robolectric.buildActivity(IdLoopActivity.class, new Intent(application(), IdLoopActivity.class)).setup().get();
    }

    /** Lets the loop run until it hands off to its result screen, and answers that screen's intent. */
    static Intent resultOf(Activity loop) throws Exception {
        until("the ID loop ends", () -> {
            // Each check advances the main looper's clock by 100 ms and runs what became due, so
            // posted results reach the activity; the loop is done once it has called finish.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return loop.isFinishing();
        });
        // The result screen is only started here, not built; callers build it from this intent.
        return Shadows.shadowOf(loop).getNextStartedActivity();
    }

    @Test
    public void toneOfCatalogEpisodeOpensThatEpisode() throws Exception {
        Store.User viewer = signIn("viewer@example.com", "Vic", "Ewer");
        // A 440 Hz tone must end on EpisodeActivity for airing 5001 with sharing enabled. The
        // store's check-in with the episode's checkin id must belong to this user.
        hear(440);
        IdLoopActivity loop = startIdLoop();
        assertTrue(visibleTexts(loop).contains("Listening…"));

        Intent result = resultOf(loop);
        assertEquals(EpisodeActivity.class.getName(), result.getComponent().getClassName());
        Episode episode = (Episode) result.getSerializableExtra(EpisodeActivity.EPISODE_INTENT_KEY);
        assertEquals("Harbor Lights", episode.getTitle());
        assertEquals("The Fog Bell", episode.getEpisodeTitle());
        assertTrue(result.getBooleanExtra(EpisodeActivity.SHARE_ENABLED_INTENT_KEY, false));
        Store.Checkin checkin = server.store.checkins().stream()
                .filter(tag -> tag.id.equals(episode.getCheckinId())).findFirst().get();
        assertEquals(viewer, checkin.user);
        assertEquals("5001", checkin.episode.get("airing_id"));
        // The cache write is awaited rather than asserted at once.
        until("the tag is cached", () -> new CachedDataManager(application()).getLatestTaggedEpisode() != null);
    }

    @Test
    public void introOpensIntroScreenWhoseTryAgainRestartsTheLoop() throws Exception {
        signIn("viewer@example.com", "Vic", "Ewer");
        hear(2200);
        IdLoopActivity loop = startIdLoop();
        Intent result = resultOf(loop);
        IntroIdActivity intro = Robolectric.buildActivity(IntroIdActivity.class, result).setup().get();
        assertTrue(visibleTexts(intro).contains("DorvoBex"));
        assertTrue(visibleTexts(intro).contains(intro.getString(R.string.intro_message)));

        // Try again must start a new ID loop through the application and finish the intro screen.
        intro.findViewById(R.id.try_again).performClick();
        assertEquals(IdLoopActivity.class.getName(),
                Shadows.shadowOf(application()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void commercialOpensCommercialScreen() throws Exception {
        signIn("viewer@example.com", "Vic", "Ewer");
        // A 2640 Hz tone ends on the commercial screen and, unlike an episode match, leaves no
        // check-in in the store.
        hear(2640);
        Intent result = resultOf(startIdLoop());
        CommercialIdActivity commercial = Robolectric.buildActivity(CommercialIdActivity.class, result).setup().get();
        assertTrue(visibleTexts(commercial).contains(commercial.getString(R.string.commercial_match)));
        assertTrue(server.store.checkins().isEmpty());
    }

    @Test
    public void silenceEndsOnNoMatchScreen() throws Exception {
        signIn("viewer@example.com", "Vic", "Ewer");
        // Silence, all-zero samples, must end on the no-match screen.
        hear(0);
        Intent result = resultOf(startIdLoop());
        NoMatchActivity noMatch = Robolectric.buildActivity(NoMatchActivity.class, result).setup().get();
        assertTrue(visibleTexts(noMatch).contains(noMatch.getString(R.string.no_match_message)));
    }

    /** The live threads of java.util.Timer, which the level bars redraw from. */
    private static Set<Thread> timerThreads() {
        // java.util.Timer names its threads Timer-0, Timer-1 and so on. Only live ones are
        // collected, so a timer whose thread has ended drops out.
        Set<Thread> timers = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }

    @Test
    public void closedLoopStopsRedrawingItsBars() throws Exception {
        signIn("viewer@example.com", "Vic", "Ewer");
        hear(0);
        ActivityController<IdLoopActivity> loop = Robolectric.buildActivity(IdLoopActivity.class,
                new Intent(application(), IdLoopActivity.class)).setup();
        // Comparing the sets from before and after the first draw isolates the single timer thread
        // that drawing the bars starts, even if other timers are already running.
        Set<Thread> bars = timerThreads();
        loop.get().findViewById(R.id.color_bars).draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        Set<Thread> drawn = timerThreads();
        drawn.removeAll(bars);
        assertEquals(1, drawn.size());

        // Destroying the activity must end that thread; the end is awaited because the thread may
        // still be exiting when destroy returns.
        loop.pause().stop().destroy();
        until("the bars' timer ends", () -> !drawn.iterator().next().isAlive());
    }

    /** A device whose microphone can't be opened at any rate or channel count. */
    @Implements(AudioRecord.class)
    public static class ShadowNoMicrophone {
        /**
         * Replaces the native call behind AudioRecord.getMinBufferSize, so every size query
         * returns ERROR_BAD_VALUE.
         */
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            return AudioRecord.ERROR_BAD_VALUE;
        }
    }

    @Test
    @Config(shadows = ShadowNoMicrophone.class)
    public void deviceThatCannotRecordShowsRecordingError() throws Exception {
        signIn("viewer@example.com", "Vic", "Ewer");
        IdLoopActivity loop = startIdLoop();
        // The loop must show the recording-error alert. Pressing its positive button and idling
        // lets the activity finish.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(loop.getString(R.string.recording_error_title), Shadows.shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(loop.isFinishing());
    }
}
