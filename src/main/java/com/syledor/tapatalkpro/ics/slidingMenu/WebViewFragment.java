/*
 * Shows one web page in a fragment. newInstance stores the url and title as arguments,
 * onCreateView builds a frame holding a web view with a centred spinner, and onActivityCreated
 * reads the arguments, sets the title and starts the load. The spinner follows the client's page
 * start and finish events, so it also tracks pages reached later inside the view. The two view
 * fields are valid only between onCreateView and onDestroyView, which destroys the web view.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.syledor.tapatalkpro.util.StringUtils;

/**
 * A web page inside a forum screen (ForumMenuActivity's page 667): the page at the url, with its
 * title in the action bar; links open in the same view.
 */
public final class WebViewFragment extends Fragment {
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * The values go into the argument Bundle rather than fields, so they are still there when the
     * framework recreates the fragment with its no-argument constructor.
     */
    public static Fragment newInstance(String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        webView = new WebView(inflater.getContext());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(inflater.getContext());
        // Added after the web view, so the frame draws it on top, centred over the page.
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String url = getArguments().getString("url");
        String title = getArguments().getString("title");
        // The title changes only when it is non-empty and the host is an AppCompatActivity that
        // has a support action bar; otherwise the current title stays.
        if (!StringUtils.isEmpty(title) && getActivity() instanceof AppCompatActivity
                && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // These callbacks fire for every page the view loads, so the spinner shows on each start
        // and hides on each finish.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                progressBar.setVisibility(View.GONE);
            }
        });
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            // With no url nothing loads and onPageFinished never runs, so the spinner has to be
            // hidden here or it would spin forever.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // The null check makes a repeated call harmless, and clearing the field keeps the
        // destroyed view from being used again.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
