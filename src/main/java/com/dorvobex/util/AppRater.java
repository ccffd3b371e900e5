/*
 * Decides when to ask the user to rate the app, keeping its state in a private preferences file of
 * its own. Each appLaunched call adds one launch and records the first-launch time; after at least
 * 10 launches and 7 days since the first, it shows a dialog. Rating or declining sets a flag that
 * stops all further counting, while postponing shifts the first-launch time. The editor opened in
 * appLaunched is handed to the dialog, whose buttons commit it again later.
 */
package com.dorvobex.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dorvobex.R;

import java.util.Date;

public class AppRater {
	private final static String APP_RATER_KEY = "apprater";
	
	private final static String DONT_SHOW_AGAIN_KEY = "dontshowagain";
	private final static String LAUNCH_COUNT_KEY = "launch_count";
	private final static String DATE_FIRST_LAUNCH_KEY = "date_firstlaunch";

	private final static int LAUNCHES_UNTIL_PROMPT = 10;
	private final static int DAYS_UNTIL_PROMPT = 7;
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000; the L suffix makes the product a
	 * long.
	 */
	private final static long ONE_DAY = 24 * 60 * 60 * 1000L;

	private final Context context;
	private final Provider<Date> dateProvider;

    SharedPreferences prefs;

	@Inject
	public AppRater(Context context, Provider<Date> dateProvider) {
		this.context = context;
		this.dateProvider = dateProvider;
		this.prefs = context.getSharedPreferences(APP_RATER_KEY, Context.MODE_PRIVATE);
	}

	
	public void appLaunched() {
		if (prefs.getBoolean(DONT_SHOW_AGAIN_KEY, false)) {
			return;
		}

		Editor editor = prefs.edit();
	
		//Increment the launch counter
		long launchCount = prefs.getLong(LAUNCH_COUNT_KEY, 0) + 1;
		editor.putLong(LAUNCH_COUNT_KEY, launchCount);
	
		//Get the date of first launch.
		Long dateFirstLaunch = prefs.getLong(DATE_FIRST_LAUNCH_KEY, 0);
		// Zero is the default for a missing key, so it means no first launch has been recorded
		// yet.
		if (dateFirstLaunch == 0) {
			dateFirstLaunch = dateProvider.get().getTime();
			editor.putLong(DATE_FIRST_LAUNCH_KEY, dateFirstLaunch);
		}
	
		//Wait at least n days before opening
		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			// Example: with the first launch on day 0, a tenth launch on day 3 shows nothing; an
			// eleventh launch on day 7 has a count of 11 and a time of at least day 0 plus 7 days,
			// so the dialog opens.
			if (dateProvider.get().getTime() >= dateFirstLaunch + 
					(DAYS_UNTIL_PROMPT * ONE_DAY)) {
				showRateDialog(editor);
			}
		}
		
		// Runs as soon as showRateDialog returns, which is once the dialog is shown, so the launch
		// count is saved before any button is pressed.
		editor.commit();
	}
	
	public void showRateDialog(final Editor editor) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rate_dialog);
		
	    dialog.findViewById(R.id.no_thanks_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                editor.putBoolean(DONT_SHOW_AGAIN_KEY, true);
				editor.commit();
				dialog.dismiss();
			}
		});

	    dialog.findViewById(R.id.rate_later_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves the first-launch date to six days ago. The launch count is not reset, so the
				// prompt returns a day from now, when the seven-day check passes again.
				editor.putLong(DATE_FIRST_LAUNCH_KEY, dateProvider.get().getTime() - (DAYS_UNTIL_PROMPT - 1) * ONE_DAY);
				editor.commit();
				dialog.dismiss();
			}
		});

	    dialog.findViewById(R.id.rate_now_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
			    context.startActivity(intent);
                editor.putBoolean(DONT_SHOW_AGAIN_KEY, true);
				editor.commit();
				dialog.dismiss();
			}
		});
        dialog.show();        
	}
}
