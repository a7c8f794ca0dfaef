/*
 * Shows a forum page in a WebView so the user can pass a browser check or log in on the web, then
 * collects the page's cookies when the Done menu item is pressed. In the default mode the cookies
 * and user agent go back to the caller as the activity result. In login mode they are stored on
 * the forum status and used for a cookie login, and the screen closes on success. Leaving the
 * screen wipes the WebView's cookies, history and cache.
 */
package com.syledor.tapatalkpro.net;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.LoginCallback;
import com.syledor.tapatalkpro.action.LoginEngine;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.ForumColors;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.LoadingDialog;
import com.syledor.tapatalkpro.util.RequestHeaderUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.net.URI;
import java.util.HashMap;

public class CloudFlareWebActivity extends BaseForumActivity {

	/**
	 * The forum answered with a web page (result reason 4098): a browser check stands in front
	 * of it. The page opens here; once passed, "done" hands its cookies back (extra "cookies").
	 * The forum's status is kept so the page is asked for with the forum's user agent.
	 */
	public static void startBrowserCheck(Activity activity, TapatalkForum forum, int requestCode) {
		// onCreate finds the status only through this manager by forum id, so a fresh one is saved
		// before the screen starts.
		ConversationManager manager = ConversationManager.getInstance();
		if (manager.getForumStatus(forum.getId()) == null) {
			manager.saveForumStatus(ForumStatus.initialForumStatus(activity, forum, ""));
		}
		Intent intent = new Intent(activity, CloudFlareWebActivity.class);
		intent.putExtra("title", forum.getName());
		intent.putExtra("url", forum.getUrl());
		// Sent as an int because onCreate reads it with getIntExtra, defaulting to 0.
		intent.putExtra("tapatalk_forum_id", forum.getId().intValue());
		activity.startActivityForResult(intent, requestCode);
	}

	private String url = null;
	private String title;
	private Toolbar toolbar;
	View loadingView;
	public WebView webView;
	ForumStatus forumStatus;

	private int retryCount = 0;
	String userAgent;
	private boolean loginForum = false;
	private String loginForumUrl;
	private LoadingDialog progressDialog;

	/**
	 * Only dismisses the login progress dialog, if one was created; both login callbacks call it
	 * before acting.
	 */
	public final void updateToolbarTheme() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		
		loadingView = findViewById(R.id.loading);
		loadingView.setVisibility(View.GONE);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setToolbar(toolbar);
		if (getIntent().hasExtra("title"))
		title = getIntent().getStringExtra("title");
		if (getIntent().hasExtra("url"))
		url = getIntent().getStringExtra("url");

		if (getIntent().hasExtra("login_forum_url"))
			loginForumUrl = getIntent().getStringExtra("login_forum_url");

		// login_forum switches the screen to loading login_forum_url and to logging in with the
		// cookies instead of returning them.
		loginForum = getIntent().getBooleanExtra("login_forum", false);

		int forumIds = getIntent().getIntExtra("tapatalk_forum_id",0);
		forumStatus = ConversationManager.getInstance().getForumStatus(forumIds);

		ActionBar  abar = getSupportActionBar();
		abar.setTitle(getString(R.string.loading));
		abar.setHomeButtonEnabled(true);
		abar.setDisplayHomeAsUpEnabled(true);
		abar.setDisplayShowTitleEnabled(true);
		invalidateOptionsMenu();
		// The forum's user agent is applied here, re-applied for each followed link, and read back
		// when the cookies are returned.
		userAgent = RequestHeaderUtil.getUserAgent(this, forumStatus);
		webView = (WebView) findViewById(R.id.webView);
		if (!ThemeSettings.isLightTheme(this)) {
			webView.setBackgroundResource(R.color.dark_bg_color);
		}
		webView.getSettings().setUserAgentString(userAgent);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingView.setVisibility(View.GONE);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				new StringBuilder("error code:").append(errorCode);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each followed link is loaded here with the forum's user agent re-applied,
				// keeping navigation inside this WebView.
				view.getSettings().setUserAgentString(userAgent);
				view.loadUrl(url);
				return false; // Event has not been consumed
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setUserAgentString(RequestHeaderUtil.getUserAgent(this, forumStatus));
		if (loginForum) {
			webView.loadUrl(loginForumUrl);
		} else {
			webView.loadUrl(url);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history first and closes the screen only when there is
		// none left.
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){

			if (webView.canGoBack()) {
				webView.goBack();
			}else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				finish();
				break;
			// Item id 0 is the Done entry added in onPrepareOptionsMenu.
			case 0:
				URI url_ = URI.create(url);
				// Cookies are collected only when the start URL has no query string; otherwise
				// Done does nothing and the screen stays open.
				if (StringUtils.isEmpty(url_.getQuery())) {
					CookieManager cookieManager = CookieManager.getInstance();
					String cookies = cookieManager.getCookie(url);
					// With no cookies for the URL, the item falls through to the default handling
					// and the screen stays open.
					if (StringUtils.isEmpty(cookies)) {
						return super.onOptionsItemSelected(item);
					}

					String[] cookiesList = cookies.split(";");
					new StringBuilder("All the cookies in a string:").append(cookies);
					WebSettings webSettings = webView.getSettings();
					String userAgentString = webSettings.getUserAgentString();
					// With two or fewer cookies nothing is returned and the screen stays open.
					if (cookiesList.length > 2) {
						HashMap<String, String> cookieMap = new HashMap<String, String>();

						for (int i = 0; i < cookiesList.length; i++) {
							// Each entry is split on '=': "a=1; b=2" gives keys "a" and " b"
							// (leading space kept) with values "1" and "2". An entry whose value
							// contains '=' yields more than two parts and is skipped.
							String[] cookieitem = cookiesList[i].split("=");
							if (cookieitem.length == 2) {
								cookieMap.put(cookieitem[0], cookieitem[1]);
							}
						}

						// In login mode the map replaces the status's cookies, a progress dialog
						// is shown, and LoginEngine logs in with them. Success marks the status
						// logged in, saves it, notifies for the forum and closes, while an error
						// shows a toast and leaves the screen open.
						if (loginForum) {
							forumStatus.cookies = cookieMap;
							if (progressDialog == null)
								progressDialog = new LoadingDialog(this, R.string.tapatalkid_progressbar);
							progressDialog.show();
							new LoginEngine(this, forumStatus).loginWithCookies(new LoginCallback() {

								@Override
								public void onSuccess(ForumStatus status) {
									updateToolbarTheme();
									forumStatus.setLogin(true);
									ConversationManager.getInstance().saveForumStatus(forumStatus);
									AppUtil.notifyLoginChanged(forumStatus.getId());
									finish();
								}

								@Override
								public void onError(int errorCode, String errorMessage, String errortype) {
									updateToolbarTheme();
									Toast.makeText(CloudFlareWebActivity.this, errorMessage,  Toast.LENGTH_LONG).show();
								}
							});
						} else {
							// Default mode returns the cookie map and the WebView's user agent,
							// under "cookies" and "useragent", with RESULT_OK.
							Intent intent = new Intent();
							intent.putExtra("cookies", cookieMap);
							intent.putExtra("useragent", userAgentString);
							this.setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Removing group 0 before adding keeps a single Done item each time the menu is prepared.
		menu.removeGroup(0);
		menu.add(0, 0, 3,  getString(R.string.done)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		ForumColors.getInstance().highlightTextView(this, 0);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Clears every cookie in the app's WebView cookie store, not only this forum's, plus this
		// WebView's history and cache, each time the screen stops.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		webView.clearHistory();
		webView.clearCache(true);
	}
	
}
