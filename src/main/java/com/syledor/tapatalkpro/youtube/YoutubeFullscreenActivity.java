/*
 * onCreate takes one of two paths from the intent extras. Without a video id it tries to open the
 * watch page elsewhere and finishes at once; with one it builds a full-screen WebView in code and
 * loads the embed page. The lifecycle methods forward pause, resume and destroy to that WebView,
 * checking for null because the first path never creates it.
 */
package com.syledor.tapatalkpro.youtube;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays a YouTube video full screen: "youtube_url" is the video id, "url" its watch page. The
 * video plays in the embedded player; without an id the watch page is handed to another app.
 */
public class YoutubeFullscreenActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoId = getIntent().getStringExtra("youtube_url");
        String url = getIntent().getStringExtra("url");
        if (videoId == null || videoId.length() == 0) {
            openExternally(url);
            finish();
            return;
        }
        // Window features must be requested before setContentView, which is why this comes ahead
        // of building the view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Lets the autoplay=1 parameter start playback without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps pages the player navigates to inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The id is encoded so that characters such as ? or / stay inside the path segment instead
        // of changing the URL.
        webView.loadUrl("https://www.youtube.com/embed/" + Uri.encode(videoId) + "?autoplay=1&fs=1");
    }

    private void openExternally(String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
            // nothing can show the page
        }
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
