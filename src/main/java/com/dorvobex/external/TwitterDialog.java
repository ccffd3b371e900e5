/*
 * Full-screen dialog whose WebView loads the build's Twitter URL with the application's request
 * cookie. The content view is set up only when requestCurrentUserAndCookie calls back, so the
 * dialog stays empty until then. The web view client, chrome client and JavaScript object are read
 * inside that callback, so they must be set before the dialog is shown.
 */
package com.dorvobex.external;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.inject.Inject;
import com.dorvobex.DorvoBexApplication;
import com.dorvobex.R;
import com.dorvobex.env.Build;
import com.dorvobex.user.User;

public class TwitterDialog extends Dialog {

	WebViewClient webViewClient;
	WebChromeClient webChromeClient;

	/**
	 * Exposed to page JavaScript as ON_Android; TwitterWrapper passes itself.
	 */
	private Object jsContext;

	private DorvoBexApplication application;

	private Build build;

	@Inject
	public TwitterDialog(Context context, DorvoBexApplication application, Build build) {
		super(context, android.R.style.Theme_Light_NoTitleBar);
		this.application = application;
		this.build = build;
	}

	public void setWebViewClient(WebViewClient client) {
		this.webViewClient = client;
	}

	public void setJsContext(Object jsContext) {
		this.jsContext = jsContext;
	}

	public void setWebChromeClient(WebChromeClient webChromeClient) {
		this.webChromeClient = webChromeClient;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All view setup waits for the current user and cookie.
		application.requestCurrentUserAndCookie(new DorvoBexApplication.GetCurrentUserCallback() {
			@Override
			public void onUser(User user, String requestCookie, String deviceId) {
				setContentView(R.layout.twitter_dialog);

				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				// The cookie is set for the same URL before loading, so the first request carries
				// it.
				cookieManager.setCookie(build.getTwitterUrl(), requestCookie);

				WebView webView = (WebView) findViewById(R.id.twitter_web_view);
				// JavaScript must be enabled for the page to reach the ON_Android interface.
				webView.getSettings().setJavaScriptEnabled(true);
				webView.addJavascriptInterface(jsContext, "ON_Android");
				webView.setWebViewClient(webViewClient);
				webView.setWebChromeClient(webChromeClient);
				webView.loadUrl(build.getTwitterUrl());
			}
		});
	}

}
