/*
 * Shows the privacy policy in a full-screen WebView with JavaScript enabled. A progress bar is
 * made visible when a page starts loading and hidden when it finishes.
 */
package com.prirara.remove.bg.android.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirara.remove.bg.android.R;

import androidx.appcompat.app.AppCompatActivity;

public class Privacy_Policy_Activity extends AppCompatActivity  {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_policy);

        // The WebView fills the layout from activity_privacy_policy.
        WebView webview = findViewById(R.id.webview);

        webview.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(getResources().getString(R.string.privacy_policy));
                return false;
            }
        });

        // onPageStarted and onPageFinished toggle progressBar1, so it is visible only while a page
        // is loading.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.progressBar1).setVisibility(View.GONE);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        // Loading starts here, which triggers onPageStarted and shows the progress bar.
        webview.loadUrl("https://policy.example/privacy");
    }
}
