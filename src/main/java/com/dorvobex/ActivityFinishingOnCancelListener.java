/*
 * Finishes the given activity whenever the dialog it is attached to is cancelled.
 */
package com.dorvobex;

import android.app.Activity;
import android.content.DialogInterface;

class ActivityFinishingOnCancelListener implements DialogInterface.OnCancelListener {
	private Activity activity;

	public ActivityFinishingOnCancelListener(Activity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialogInterface) {
		activity.finish();
	}
}
