/*
 * Shows the page named by the WEB_VIEW_URL extra in a WebView with JavaScript on, and checks each
 * link the page navigates to. A URL starting with LOGOUT_URL resets the saved login flag to 0,
 * starts LoginScreenActivity and finishes this activity, so SplashScreen sends the next start to
 * login. Every other URL is loaded by the WebView itself.
 */
package com.solvivia.lsoftlogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvivia.lsoftlogin.MyApplication;
import com.solvivia.lsoftlogin.R;
import com.solvivia.lsoftlogin.db.SharedPreferncesHelper;

public class WebViewActivity extends AppCompatActivity {
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(MyApplication.LOGOUT_URL)) {
                    //logged out of the portal, ask for a login again on the next start
                    SharedPreferncesHelper.setLoginSharedPref(0, WebViewActivity.this);
                    startActivity(new Intent(WebViewActivity.this, LoginScreenActivity.class));
                    finish();
                    // Returning true keeps the WebView from loading the logout URL.
                    return true;
                }
                return false;
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra(MyApplication.WEB_VIEW_URL));
    }
}
