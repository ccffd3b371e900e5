/*
 * Records audio on a background AsyncTask and feeds each buffer to two IStrinp instances, one for
 * the realtime catalog and one for the back catalog. On each pass it checks the two EventSchedules
 * against the current time from the injected date provider, and publishes to the Callback on the
 * UI thread whenever either IStrinp returns a fingerprint from cf. The loop ends when both
 * schedules report finished, the read fails, or the task is cancelled; the recorder and both
 * IStrinp instances are then released. capture must be called before the task runs, since the loop
 * reads the schedules and callback it stores.
 */
package com.dorvobex;

import android.media.AudioRecord;
import android.os.AsyncTask;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.internal.Nullable;
import com.dorvobex.audio.AudioRMSLevelProvider;
import com.dorvobex.guice.BackCatalog;
import com.dorvobex.guice.RealtimeCatalog;

import java.util.Date;

import sprintf.IStrinp;

/**
 * Records audio in the background and feeds it to the realtime and back catalog fingerprinters.
 * The Callback is called on the UI thread whenever a scheduled fingerprint is available.
 */
public class FingerprintService implements AudioRMSLevelProvider {

    public static interface Callback {
        public void onFingerprint(byte[] realtimeFingerprint, byte[] backCatalogFingerprint);
        public void onComplete();
    }

    public static final int SAMPLE_SIZE = 16;
    private static final String TAG = FingerprintService.class.getName();

    /**
     * Written by the background loop after every buffer and read by getLevel, which may run on
     * another thread.
     */
    private float audioRMSLevel;

    private Callback callback;
    private AudioRecord audioRecord;
    private IStrinp realtimeIStrinp;
    private IStrinp backCatalogIStrinp;
    private EventSchedule realtimeCatalogSchedule;
    private EventSchedule backCatalogSchedule;
    private Provider<Date> dateProvider;
    /**
     * Created once in the constructor; an AsyncTask can be executed only once, so each service
     * instance supports a single capture.
     */
    public GetAudio task;

    @Inject
    public FingerprintService(@Nullable AudioRecord audioRecord, @RealtimeCatalog IStrinp realtimeIStrinp,
                              @BackCatalog IStrinp backCatalogIStrinp, Provider<Date> dateProvider)
    {
        this.audioRecord = audioRecord;
        this.realtimeIStrinp = realtimeIStrinp;
        this.backCatalogIStrinp = backCatalogIStrinp;
        this.dateProvider = dateProvider;
        this.task = new GetAudio();
    }

    public float getLevel() {
        return audioRMSLevel;
    }

    /**
     * Stores the callback and schedules before executing the task, because doInBackground and the
     * progress and completion handlers read these fields.
     */
    public void capture(Callback callback, EventSchedule realtimeCatalogSchedule, EventSchedule backCatalogSchedule) {
        this.callback = callback;
        this.realtimeCatalogSchedule = realtimeCatalogSchedule;
        this.backCatalogSchedule = backCatalogSchedule;
        this.task.execute();
    }

    /**
     * Passing true also interrupts the worker thread; the loop checks isCancelled after each read,
     * and AsyncTask then runs onCancelled instead of onPostExecute.
     */
    public void cancel() {
        this.task.cancel(true);
    }

    public boolean canRecord() {
        return audioRecord != null;
    }

    private class GetAudio extends AsyncTask<Void, byte[], Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            audioRecord.startRecording();
            // The buffer size is tied to the sample rate; at 44100 Hz it is 4410 bytes, and every
            // later call uses the full buffer length.
            byte[] audioData = new byte[audioRecord.getSampleRate() / 10];
            int bytesRead = 0;
            do {
                bytesRead = audioRecord.read(audioData, 0, audioData.length);
                // A negative count from read ends recording, and so does a cancel, but only once
                // the current read returns.
                if(isCancelled() || bytesRead < 0) {
                    break;
                }
                // Both IStrinp instances get the same buffer, sample rate and sample size on every
                // pass, so the two catalogs see identical audio.
                realtimeIStrinp.ad(audioData, audioData.length, audioRecord.getSampleRate(), SAMPLE_SIZE);
                backCatalogIStrinp.ad(audioData, audioData.length, audioRecord.getSampleRate(), SAMPLE_SIZE);
                audioRMSLevel = calculateRMSLevel(audioData);
                byte[] realtimeCatalogFingerprint = null;
                byte[] backCatalogFingerprint = null;
                // One timestamp serves both schedule checks and the finish test, so all decisions
                // in a pass use the same time.
                Date date = dateProvider.get();

                if(realtimeCatalogSchedule.isItTime(date.getTime())) {
                    realtimeCatalogFingerprint = realtimeIStrinp.cf();
                }

                if(backCatalogSchedule.isItTime(date.getTime())) {
                    backCatalogFingerprint = backCatalogIStrinp.cf();
                }

                // Progress is published only when at least one fingerprint exists; the other slot
                // may still be null.
                if(realtimeCatalogFingerprint != null || backCatalogFingerprint != null) {
                    this.publishProgress(realtimeCatalogFingerprint, backCatalogFingerprint);
                }

                //finishing conditions
                if(backCatalogSchedule.isFinished(date.getTime()) && realtimeCatalogSchedule.isFinished(date.getTime())) {
                    break;
                }

            } while(true);

            // Cleanup runs after every way out of the loop, including cancellation and a failed
            // read, because each of them uses break.
            audioRecord.stop();
            audioRecord.release();

            realtimeIStrinp.delete();
            backCatalogIStrinp.delete();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            callback.onComplete();
        }

        @Override
        protected void onCancelled() {
            // Notify the callback even when cancelled.
            if (callback != null) callback.onComplete();
        }

        @Override
        protected void onProgressUpdate(byte[] ... fingerprints) {
            // publishProgress received the realtime fingerprint first and the back catalog
            // fingerprint second; either may be null.
            callback.onFingerprint(fingerprints[0], fingerprints[1]);
        }

        /**
         * Subtracts the mean from each byte, averages the squares, takes the square root and adds
         * 0.5. For bytes {2, -2}: sum 0, mean 0, squares 4 + 4 = 8, 8 / 2 = 4, root 2, result 2.5.
         */
        protected float calculateRMSLevel(byte[] audioData) {
            long lSum = 0;
            for(int i=0; i<audioData.length; i++)
                lSum = lSum + audioData[i];
            double dAvg = lSum / audioData.length;
            double sumMeanSquare = 0;
            for(int j=0; j<audioData.length; j++)
                sumMeanSquare += Math.pow(audioData[j]-dAvg, 2d);
            float rootMeanSquare = (float) Math.pow(sumMeanSquare / audioData.length, 0.5);
            return (float)(rootMeanSquare + 0.5);
        }
    }
}
