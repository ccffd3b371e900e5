/*
 * Guice provider that probes for a working 16-bit PCM AudioRecord on the default source and
 * returns the first one that initializes, or null when none does.
 */
package com.dorvobex.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.google.inject.Provider;

public class AudioRecordProvider implements Provider<AudioRecord> {

	private final static int[] SAMPLE_RATES = new int[] { 8000, 11025, 22050, 44100 };
	private final static int AUDIO_SOURCE = MediaRecorder.AudioSource.DEFAULT;

	@Override
	public AudioRecord get() {
		return findAudioRecord();
	}

	private AudioRecord findAudioRecord() {
		// Rates are tried in ascending order with mono before stereo, so 8000 Hz mono wins
		// whenever it initializes.
		for (int rate : SAMPLE_RATES) {
			for (short channelConfig : new short[] { AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.CHANNEL_IN_STEREO }) {

				try {
					int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig,
							AudioFormat.ENCODING_PCM_16BIT);

					// With a minimum of N bytes the recorder gets 32N.
					if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
						// magical 32
						bufferSize *= 32;

						AudioRecord recorder = new AudioRecord(AUDIO_SOURCE, rate, channelConfig,
								AudioFormat.ENCODING_PCM_16BIT, bufferSize);

						if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
							return recorder;
						}
						// A recorder that failed to initialize is released so its resources are
						// freed before the next combination is tried.
						recorder.release();
					}
				} catch (Exception e) {
					// Do nothing
				}
			}
		}

		return null;
	}
}
