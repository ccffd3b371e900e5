/*
 * Runs a Twitter sign-in inside TwitterDialog. authorize shows the dialog plus a cancelable
 * loading spinner, limits navigation to the service's and Twitter's domains, and exposes this
 * object to page JavaScript. The page then calls onPageComplete with JSON, which is parsed into
 * SearchFriends, marks the wrapper authorized, closes the spinner and dialog, and notifies the
 * listener once.
 */
package com.dorvobex.external;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dorvobex.models.SearchFriends;

import java.io.IOException;
import java.util.Locale;

import org.codehaus.jackson.map.ObjectMapper;

public class TwitterWrapper {

	public static final String TWITTER_PATTERN = ".*twitter.com.*";

	public static final String ANY_INTO_NOW_URL = ".*service.example.*";

	public static int MAX_PROGRESS = 75;

	private static final String TWITTER_DOMAIN = "twitter.com";

	private static final String INTO_NOW_DOMAIN = "service.example";

	public interface WebViewDialogListener {
		public abstract void onComplete();
	}

	/**
	 * Pairs the caller's listener with its dialog so completion notifies first and then dismisses.
	 */
	class TwitterWebViewHandler {
		final WebViewDialogListener listener;
		final TwitterDialog twitterDialog;

		public TwitterWebViewHandler(WebViewDialogListener listener, TwitterDialog dialog) {
			this.listener = listener;
			this.twitterDialog = dialog;
		}

		public void complete() {
			listener.onComplete();
			twitterDialog.dismiss();
		}
	}

	ProgressDialog loadingDialog;
	TwitterWebViewHandler webViewHandler;
	Provider<TwitterDialog> twitterDialogProvider;
	/**
	 * Set only by onPageComplete and never reset; it becomes true even when parsing fails.
	 */
	boolean authorized = false;
	SearchFriends searchFriends;
	static ObjectMapper MAPPER = new ObjectMapper();

	private Context context;

	@Inject
	public TwitterWrapper(Provider<TwitterDialog> twitterDialogProvider, Context context) {
		this.twitterDialogProvider = twitterDialogProvider;
		this.context = context;
	}

	public void authorize(final WebViewDialogListener listener) {
		// Each call builds a new dialog and replaces webViewHandler, so only the latest flow gets
		// completed.
		final TwitterDialog twitterDialog = twitterDialogProvider.get();
		twitterDialog.setJsContext(this);
		webViewHandler = new TwitterWebViewHandler(listener, twitterDialog);

		twitterDialog.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				CookieSyncManager.getInstance().sync();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isAllowedHost(url)) {
					view.loadUrl(url);
				}
				return true;
			}

		});

		twitterDialog.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// With MAX_PROGRESS 75, the spinner closes at progress 76, not at 75.
				if (newProgress > MAX_PROGRESS) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
			}
		});

		twitterDialog.show();

		// The spinner is shown after the dialog so it sits above it, and cancelling the spinner
		// cancels the Twitter dialog.
		loadingDialog = ProgressDialog.show(context, "", "Loading", true, true,
				new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						twitterDialog.cancel();
					}
				});
	}

	public void onPageComplete(String data) {
		try {
			// On a parse failure, searchFriends keeps its previous value (null the first time),
			// yet the flow still completes.
			searchFriends = MAPPER.readValue(data, SearchFriends.class);
		} catch (IOException e) {
			Log.i(TwitterWrapper.class.getName(), "Error deserializing find friends by twitter response", e);
		}
		authorized = true;

		if (loadingDialog != null) {
			loadingDialog.cancel();
		}

		if (webViewHandler != null) {
			webViewHandler.complete();
			// Nulled so a repeated page callback does not notify the listener or dismiss the
			// dialog twice.
			webViewHandler = null;
		}
	}

	public SearchFriends getFriends() {
		return searchFriends;
	}

	private static boolean isAllowedHost(String url) {
		// A null URL or a URL without a host is rejected.
		String host = url == null ? null : Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		// Locale.US keeps the lowercasing independent of the device locale, for example the
		// Turkish dotless i.
		host = host.toLowerCase(Locale.US);
		return isInDomain(host, INTO_NOW_DOMAIN) || isInDomain(host, TWITTER_DOMAIN);
	}

	private static boolean isInDomain(String host, String domain) {
		// Accepts the exact domain or any subdomain, but not a host that merely ends with the same
		// letters.
		return host.equals(domain) || host.endsWith("." + domain);
	}

	public boolean isAuthorized() {
		return authorized;
	}

}
