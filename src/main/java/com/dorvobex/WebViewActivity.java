/*
 * Shows the URL from the intent extra in a WebView, with JavaScript on and followed links kept
 * inside the view. For service hosts, it first asks the application for the current user's cookie
 * and stores it for that URL in the shared CookieManager. Other URLs load directly. A spinner
 * covers the load until a page finishes, and the options menu adds home and sign-out items.
 */
package com.dorvobex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.inject.Inject;
import com.dorvobex.user.User;

import java.util.Locale;
import java.util.regex.Pattern;

import roboguice.inject.InjectView;

public class WebViewActivity extends BaseActivity {

  /**
   * Matches service.example, the app's own domain (Build, TwitterWrapper), and any of its
   * subdomains. Pattern.matches needs the whole host to match, so a host like
   * "service.example.example.org" is rejected.
   */
  private static final String ANY_INTO_NOW_URL = "(.*\\.)?service\\.example";

  @InjectView(R.id.web_view) WebView webView;

  public static String URL_INTENT_KEY = "URL_String";

  @Inject DorvoBexApplication application;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.web_view);

    HomeActivity.attachHomeActivityToLogo(this);

    Intent intent = getIntent();

    final String webViewUrl = intent.getStringExtra(URL_INTENT_KEY);

    // The user's session cookie is handed only to dorvobex hosts. Other URLs load without it.
    if (!isDorvoBexUrl(webViewUrl)) {
      loadUrl(webViewUrl);
    } else {
      application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
        @Override
        public void onUser(User currentUser, String cookie, String deviceId) {
          CookieManager cookieManager = CookieManager.getInstance();
          cookieManager.setAcceptCookie(true);
          // The cookie is stored before loadUrl, so the first request for the page already carries
          // it.
          cookieManager.setCookie(webViewUrl, cookie);
          loadUrl(webViewUrl);
        }
      });
    }

  }

  private static boolean isDorvoBexUrl(String url) {
    String host = Uri.parse(url).getHost();
    return host != null && Pattern.matches(ANY_INTO_NOW_URL, host.toLowerCase(Locale.US));
  }

  private void loadUrl(String webViewUrl) {
    // The spinner is cancelable; cancelling goes to a listener built on this activity.
    final ProgressDialog progress = ProgressDialog.show(this, "", "Loading...", true, true, new ActivityFinishingOnCancelListener(this));

    webView.getSettings().setJavaScriptEnabled(true);

    webView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);

    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the link here and returning true keeps navigation inside this WebView instead of
        // handing it to another app.
        view.loadUrl(url);
        return true;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // Dismisses the spinner when a page finishes loading.
        progress.dismiss();
      }
    });

    webView.loadUrl(webViewUrl);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    HomeActivity.addHomeAndSignOutMenuItems(this, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Builds the intent that onCreate reads back through URL_INTENT_KEY.
   */
  public static Intent intentFor(Activity activity, String menuURL) {
    Intent intent = new Intent(activity, WebViewActivity.class);
    intent.putExtra(URL_INTENT_KEY, menuURL);
    return intent;
  }

  public static void start(Activity fromActivity, String menuURL) {
    fromActivity.startActivity(intentFor(fromActivity, menuURL));
  }
}
