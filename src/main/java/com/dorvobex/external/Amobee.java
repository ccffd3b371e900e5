/*
 * Sends conversion-goal requests to a tracking server, one new thread per call, tagged with the
 * device ANDROID_ID and a goal id. Launch tracking reads a private preferences file: goal "9"
 * keeps being sent until a request returns HTTP 200, which stores FirstAppLaunch. After that,
 * launches send goal "1".
 */
package com.dorvobex.external;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.dorvobex.DorvoBexApplication;
import com.dorvobex.env.Build;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Amobee {

	private DorvoBexApplication context;

	/**
	 * Only whether this key is present matters; after an acknowledged launch the stored value is
	 * "true".
	 */
	private static final String FIRST_APP_LAUNCH = "FirstAppLaunch";

	public Amobee(DorvoBexApplication context) {
		this.context = context;
	}

	public void trackLaunch() {
		track("9");
	}

	public void trackTag() {
		track("5");
	}

	public void trackShare() {
		track("6");
	}

	public void trackFB() {
		track("7");
	}

	/**
	 * The caller returns at once, requests from separate calls are unordered, and failures are
	 * only printed.
	 */
	private void track(final String goalID) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String id = goalID;
				SharedPreferences prefs = null;

				// Only the launch goal reads preferences. On a launch after an acknowledged one
				// the key exists, so "9" becomes "1". For other goals prefs stays null, and the
				// save block below is skipped because it requires id "9".
				if (id.equals("9")) {
					prefs = context.getSharedPreferences("com.amobee", Context.MODE_PRIVATE);
					String trackingPref = prefs.getString(FIRST_APP_LAUNCH, null);

					if (trackingPref != null) {
						id = "1";
					}
				}
				String phoneId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				HttpClient httpClient = new DefaultHttpClient();
				// The URL goes through Build.onServer, so a dorvobex.server system property can
				// redirect it.
				String url = Build.onServer(String.format("http://conversion.amobee.com/conversiontrack-server/ctrequest?appid=%s&uid=%s&plat=and&goal=%s",
					"YOUR_AMOBEE_APP_ID", phoneId, id));
				HttpGet httpGet = new HttpGet(url);

				// If execute throws, response stays null and the acknowledgment is not stored, so
				// the next launch sends "9" again.
				HttpResponse response = null;
				try {
					response = httpClient.execute(httpGet);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Each call creates its own client, so its connection manager is shut down here.
				httpClient.getConnectionManager().shutdown();

				// Remember the first launch only once the server acknowledged it
				if (id.equals("9") && response != null && response.getStatusLine() != null) {
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						SharedPreferences.Editor editPrefs = prefs.edit();
						editPrefs.putString(FIRST_APP_LAUNCH, Boolean.TRUE.toString());
						editPrefs.commit();
					}
				}
			}
		}).start();
	}
}
