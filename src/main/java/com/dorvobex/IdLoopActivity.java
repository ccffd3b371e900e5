/*
 * Listens through a FingerprintService and sends each captured fingerprint pair to the server to
 * identify what is playing. Each resume starts the loop: it reads the cookie, checks that
 * recording works, builds realtime and back-catalog EventSchedules from server vars, and starts
 * capture with CheckForMatch. The first successful response wins through matchFound, plays two
 * short UI steps, then opens the intro, commercial or episode screen. An error on the final
 * request leads to the no-match screen. onPause cancels capture and nulls the service, which late
 * callbacks check.
 */
package com.dorvobex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.ApiResponse;
import com.dorvobex.api.ApiResponseCallbacks;
import com.dorvobex.api.ShowWatchRequest;
import com.dorvobex.api.StubApiResponseCallbacks;
import com.dorvobex.env.Build;
import com.dorvobex.external.Amobee;
import com.dorvobex.models.ServerVars;
import com.dorvobex.show.Episode;
import com.dorvobex.user.User;
import com.dorvobex.views.ColorBarsView;

import java.util.Date;

import roboguice.inject.InjectView;

public class IdLoopActivity extends BaseActivity {
    @Inject
    ApiGateway apiGateway;
    @Inject
    DorvoBexApplication application;
    @Inject
    CachedDataManager cachedDataManager;
    /**
     * Set in startIdLoop and nulled in onPause. The success callback treats null as "activity
     * paused".
     */
    FingerprintService fingerprintService;
    @Inject
    Provider<FingerprintService> fingerprinterProvider;
    @Inject
    Provider<Date> dateProvider;

    @InjectView(R.id.color_bars) ColorBarsView colorBarsView;
    @InjectView(R.id.clock) View clock;
    @InjectView(R.id.id_loop_message) TextView idLoopMessage;

    private EventSchedule realtimeCatalogSchedule;
    private EventSchedule backCatalogSchedule;
    private String cookie;

    /**
     * Checked and set under a lock on the activity so that only the first successful response
     * proceeds. startNoMatch's delayed runnable also reads it, so no-match is not shown after a
     * match.
     */
    private boolean matchFound = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.id_loop);

        // The listening event and tag tracking fire only in production builds.
        if (Build.Env.PRODUCTION.equals(application.getBuild().getEnv())) {
            FlurryAgent.logEvent("id.listening", null);
            Amobee amobee = new Amobee(application);
            amobee.trackTag();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startIdLoop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels capture and nulls the field, so responses that arrive after the pause are
        // ignored.
        fingerprintService.cancel();
        fingerprintService = null;
    }

    private void startIdLoop() {
        application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
                public void onUser(User user, String theCookie, String deviceId) {
                    cookie = theCookie;
                    fingerprintService = fingerprinterProvider.get();
                    // When recording is unavailable, the dialog's button cancels the service and
                    // closes this screen without starting capture.
                    if (!fingerprintService.canRecord()) {
                        new AlertDialog.Builder(IdLoopActivity.this)
                                .setTitle(R.string.recording_error_title)
                                .setMessage(R.string.recording_error)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialogInterface, final int i) {
                                        fingerprintService.cancel();
                                        finish();
                                    }
                                }).show();
                    } else {
                        colorBarsView.setAudioRMSLevelProvider(fingerprintService);

                        // This may block until the server vars request completes.
                        ServerVars serverVars = application.getServerVars(IdLoopActivity.this);
                        long currentTime = dateProvider.get().getTime();
                        // Server values are multiplied by 1000 to match the millisecond clock from
                        // Date.getTime. For example, an interval of 5 becomes 5000.
                        realtimeCatalogSchedule = new EventSchedule(
                            currentTime,
                            serverVars.getRealtimeCatalogStartTime() * 1000,
                            serverVars.getRealtimeCatalogInterval() * 1000,
                            serverVars.getMaxIdLength() * 1000);
                        // Uses the same start time and max ID length as the realtime schedule, but
                        // its own start time and interval.
                        backCatalogSchedule = new EventSchedule(
                            currentTime,
                            serverVars.getBackCatalogStartTime() * 1000,
                            serverVars.getBackCatalogInterval() * 1000,
                            serverVars.getMaxIdLength() * 1000);
                        // Capture reports each fingerprint pair to CheckForMatch.onFingerprint.
                        fingerprintService.capture(new CheckForMatch(), realtimeCatalogSchedule, backCatalogSchedule);
                    }
                }
        });
    }

    /**
     * Puts the screen in its "sending" state, with the bars full and the clock hidden.
     */
    private void finishBars() {
        idLoopMessage.setText(R.string.sending);
        colorBarsView.displayMax();
        clock.setVisibility(View.GONE);
    }

    /**
     * Waits one second before showing no-match, and the runnable checks matchFound so a success
     * that lands in that window wins.
     */
    private void startNoMatch() {
        finishBars();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (!matchFound) {
                    NoMatchActivity.start(IdLoopActivity.this);
                    finish();
                }
            }
        }, 1000);
    }

    private class CheckForMatch implements FingerprintService.Callback {
        @Override
        public void onFingerprint(byte[] realtimeFingerprint, byte [] backCatalogFingerprint) {
            // True once the back-catalog schedule has finished at the current time. The request is
            // then flagged as the last one, and an error on it ends the loop.
            boolean lastRequest = backCatalogSchedule.isFinished(dateProvider.get().getTime());
            ShowWatchRequest showWatchRequest = new ShowWatchRequest(
                cookie, "1306532176", lastRequest, realtimeFingerprint, backCatalogFingerprint, deviceId);
            ApiResponseCallbacks<Episode.ResponseModel> callbacks = new StubApiResponseCallbacks<Episode.ResponseModel>(IdLoopActivity.this) {
                public void onSuccess(ApiResponse<Episode.ResponseModel> response) {
                    if (fingerprintService != null) { // Activity isn't paused.
                        // The check and the set happen together under the lock, so two successes
                        // arriving at once cannot both pass.
                        synchronized (IdLoopActivity.this) {
                            if (matchFound)
                                return;

                            matchFound = true;
                        }

                        finishBars();
                        fingerprintService.cancel();

                        final Episode episode = response.getPayload().getSuccessModel();
                        // Two 500 ms steps: first the message switches to "receiving", then about
                        // one second after the match the screen routes to the result.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                idLoopMessage.setText(R.string.receiving);
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    public void run() {
                                        finishBars();

                                        // Intro and commercial results neither use a try nor cache
                                        // the episode. Only a real episode decrements tries,
                                        // stores the raw response body and opens the episode
                                        // screen.
                                        if (episode.isIntro()) {
                                            IntroIdActivity.start(IdLoopActivity.this, episode);
                                        } else if (episode.isCommercial()) {
                                            startActivity(new Intent(IdLoopActivity.this, CommercialIdActivity.class));
                                        } else {
                                            application.getServerVars(IdLoopActivity.this).decrementTries();
                                            // The widget provider reads getLatestTaggedEpisode
                                            // from the same CachedDataManager.
                                            cachedDataManager.setLatestTaggedEpisodeJson(response.getResponseBody());
                                            EpisodeActivity.start(IdLoopActivity.this, episode, true);
                                        }

                                        // All three branches close this screen after starting the
                                        // result.
                                        finish();
                                    }
                                }, 500);
                            }
                        }, 500);
                    }
                }

                // Errors on earlier requests are ignored, so capture keeps going until a match or
                // the last request.
                public void onError(ApiResponse<Episode.ResponseModel> response) {
                    response.getPayload().getErrorModel();
                    if (lastRequest) {
                        startNoMatch();
                    }
                }
            };
            apiGateway.makeRequest(showWatchRequest, callbacks);
        };

        @Override
        public void onComplete() {
            // no-op
        }
    }
}
