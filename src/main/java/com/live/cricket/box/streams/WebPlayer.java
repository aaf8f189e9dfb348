package com.live.cricket.box.streams;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Shows the page of the "URL" extra (a stream or an embedded video page) in a full screen
 * WebView; links open inside it and its videos may go full screen. Back leaves full screen, then
 * goes back in the page history, then closes. No URL closes at once.
 */
public class WebPlayer extends Activity {

    private VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient webChromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("URL");
        if (url == null || url.trim().length() == 0) {
            finish();
            return;
        }

        // Built in code: the page fills the screen, and a full screen video is laid over it.
        FrameLayout root = new FrameLayout(this);
        webView = new VideoEnabledWebView(this);
        FrameLayout videoLayout = new FrameLayout(this);
        videoLayout.setVisibility(View.INVISIBLE);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(videoLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // JavaScript is on already (VideoEnabledWebView); embedded players also need DOM storage.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // With a WebViewClient set, links load in this WebView instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webChromeClient = new VideoEnabledWebChromeClient(webView, videoLayout, null, webView);
        webView.setWebChromeClient(webChromeClient);

        webView.loadUrl(url.trim());
    }

    @Override
    public void onBackPressed() {
        if (webView == null) {
            super.onBackPressed();
        } else if (!webChromeClient.onBackPressed()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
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
        }
        super.onDestroy();
    }
}
